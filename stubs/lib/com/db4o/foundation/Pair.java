// Stand-in for db4o's foundation Pair (no registry here serves db4o): two values.
package com.db4o.foundation;

public class Pair<TFirst, TSecond> {
    public TFirst first;
    public TSecond second;

    public Pair(TFirst first, TSecond second) {
        this.first = first;
        this.second = second;
    }
}
