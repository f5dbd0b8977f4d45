/*
 * Writes one log line per call to a PrintWriter, made of a timestamp, the bracketed level, the
 * message and its arguments, followed by the stack trace of each Throwable argument. Throwable
 * arguments are first replaced in place by their simple class names, and the originals are kept
 * for the traces printed after the line.
 */
package com.db4o.internal.logging;

import com.db4o.internal.Platform4;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrintWriterLoggerInterceptor implements LoggingInterceptor{
	
	private PrintWriter out;

	public PrintWriterLoggerInterceptor(PrintWriter out) {
		this.out = out;
	}

	public void log(Level level, String message, Object[] args) {
		// This must run before formatLine, because it rewrites args in place and formatLine then
		// prints them. The caller's array is changed too.
		List<Throwable> extract = translateArguments(args);
		out.println(formatLine(Platform4.now(), level, message, args));
		if (extract != null) {
			for (Throwable t : extract) {
				Platform4.printStackTrace(t, out);
			}
		}
	}

	private List<Throwable> translateArguments(Object[] args) {
		List<Throwable> extract = null; 

		if (args == null) {
			return null;
		}
		for (int i = 0; i < args.length; i++) {
			Object obj = args[i];
			if (obj instanceof Throwable) {
				Throwable t = (Throwable) obj;
				args[i] = t.getClass().getSimpleName();
				if(extract == null){
					extract = new ArrayList<Throwable>();
				}
				extract.add(t);
			}
		}
		
		return extract;
	}
	

	public static String formatLine(Date date, Level level, String message, Object[] args) {
		return
			Platform4.format(date, true) + " " +
			formatMessage(level, message, args);
	}

	/**
	 * For args {"a", 3} the result is "[level] msg(a, 3)". A null args drops the parentheses, and
	 * an empty array gives "()".
	 */
	public static String formatMessage(Level level, String message, Object[] args) {
		String params = "";
		if(args != null){
			for (Object arg : args){
				if (params.length() > 0){
					params += ", ";
				}
				params += arg;
			}
		}
		return 
			"[" + Logger.levelToString(level) + "] " +
			formatMethodName(message) +
			(args == null ? "" : ("(" + params + ")"));
	}

	private static String formatMethodName(String methodName) {
		return methodName;
	}
}
