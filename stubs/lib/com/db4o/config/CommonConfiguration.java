// Stand-in for db4o's CommonConfiguration (no registry here serves db4o): the per-class settings.
package com.db4o.config;

import java.util.HashMap;
import java.util.Map;

public class CommonConfiguration {
    private final Map<Object, ObjectClass> classes = new HashMap<>();

    public ObjectClass objectClass(Object clazz) {
        ObjectClass objectClass = classes.get(clazz);
        if (objectClass == null) {
            objectClass = new ObjectClass();
            classes.put(clazz, objectClass);
        }
        return objectClass;
    }

    /**
     * The settings of clazz, or null when none were made.
     */
    public ObjectClass find(Class clazz) {
        return classes.get(clazz);
    }
}
