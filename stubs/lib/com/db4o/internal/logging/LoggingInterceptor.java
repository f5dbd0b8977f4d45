// Stand-in for db4o's LoggingInterceptor (no registry here serves db4o): receives log calls.
package com.db4o.internal.logging;

public interface LoggingInterceptor {
    void log(Level level, String message, Object[] args);
}
