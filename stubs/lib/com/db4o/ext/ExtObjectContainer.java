// Stand-in for db4o's ExtObjectContainer (no registry here serves db4o): the stable id of a
// stored object (0 when not stored) and the object stored under an id (null when none).
package com.db4o.ext;

import com.db4o.ObjectContainer;

public interface ExtObjectContainer extends ObjectContainer {
    long getID(Object obj);

    Object getByID(long id);
}
