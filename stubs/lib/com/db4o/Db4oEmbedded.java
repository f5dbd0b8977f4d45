// Stand-in for the db4o embedded object database (com.db4o; no registry here serves it): keeps
// the stored objects in memory, one store per database file path for the life of the process,
// so closing and reopening a file finds the same objects (by identity) and the same ids.
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;
import com.db4o.internal.EmbeddedContainer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Db4oEmbedded {
    private static final Map<String, EmbeddedContainer.Store> FILES = new HashMap<>();

    public static EmbeddedConfiguration newConfiguration() {
        return new EmbeddedConfiguration();
    }

    public static ObjectContainer openFile(EmbeddedConfiguration config, String databaseFileName) {
        String path = new File(databaseFileName).toURI().normalize().getPath();
        EmbeddedContainer.Store store;
        synchronized (FILES) {
            store = FILES.get(path);
            if (store == null) {
                store = new EmbeddedContainer.Store();
                FILES.put(path, store);
            }
        }
        return new EmbeddedContainer(store, config);
    }
}
