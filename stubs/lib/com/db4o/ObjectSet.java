// Stand-in for db4o's ObjectSet (no registry here serves db4o): the query result, a list that
// can also be walked with hasNext()/next().
package com.db4o;

import java.util.Iterator;
import java.util.List;

public interface ObjectSet<T> extends List<T>, Iterator<T> {
}
