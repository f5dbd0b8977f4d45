// Stand-in for db4o's Platform4 (no registry here serves db4o): the helpers the bundled
// PrintWriterLoggerInterceptor calls.
package com.db4o.internal;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Platform4 {
    public static Date now() {
        return new Date();
    }

    public static String format(Date date, boolean showTime) {
        return new SimpleDateFormat(showTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").format(date);
    }

    public static void printStackTrace(Throwable t, PrintWriter out) {
        t.printStackTrace(out);
    }
}
