// Stand-in for db4o's logging Logger (no registry here serves db4o): the level name for a line.
package com.db4o.internal.logging;

public class Logger {
    public static String levelToString(Level level) {
        return String.valueOf(level);
    }
}
