// Stand-in for db4o's SODA Query (no registry here serves db4o): constrain the root to a class,
// descend into fields to constrain or order them, then execute.
package com.db4o.query;

import com.db4o.ObjectSet;

public interface Query {
    Constraint constrain(Object constraint);

    Query descend(String fieldName);

    Query orderAscending();

    Query orderDescending();

    <T> ObjectSet<T> execute();
}
