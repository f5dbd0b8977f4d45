// Stand-in for db4o's ObjectContainer (no registry here serves db4o); see Db4oEmbedded.
package com.db4o;

import com.db4o.ext.ExtObjectContainer;
import com.db4o.query.Query;

public interface ObjectContainer {
    void store(Object obj);

    void delete(Object obj);

    Query query();

    void commit();

    boolean close();

    ExtObjectContainer ext();
}
