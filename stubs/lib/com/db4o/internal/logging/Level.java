// Stand-in for db4o's logging Level (no registry here serves db4o): a named log level.
package com.db4o.internal.logging;

public class Level {
    private final String name;

    public Level(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
