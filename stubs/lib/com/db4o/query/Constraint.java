// Stand-in for db4o's SODA Constraint (no registry here serves db4o): all constraints of a query
// must hold; and()/or() join two of them into one.
package com.db4o.query;

public interface Constraint {
    Constraint and(Constraint with);

    Constraint or(Constraint with);

    Constraint equal();

    Constraint greater();

    Constraint smaller();

    Constraint not();
}
