// Stand-in for db4o's ObjectField (no registry here serves db4o): queries scan the objects kept
// in memory, so an index changes nothing.
package com.db4o.config;

public class ObjectField {
    public void indexed(boolean flag) {
    }
}
