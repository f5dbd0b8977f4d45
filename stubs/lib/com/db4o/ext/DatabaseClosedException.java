// Stand-in for db4o's DatabaseClosedException (no registry here serves db4o): thrown by any call
// on a container after close().
package com.db4o.ext;

public class DatabaseClosedException extends RuntimeException {
}
