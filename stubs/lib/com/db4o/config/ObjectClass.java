// Stand-in for db4o's ObjectClass (no registry here serves db4o). Objects are kept live in
// memory, so activation and update cascades need no work; cascadeOnDelete makes deleting an
// object delete the objects its fields reference.
package com.db4o.config;

public class ObjectClass {
    private boolean cascadeOnDelete;

    public ObjectField objectField(String fieldName) {
        return new ObjectField();
    }

    public void cascadeOnActivate(boolean flag) {
    }

    public void cascadeOnUpdate(boolean flag) {
    }

    public void cascadeOnDelete(boolean flag) {
        cascadeOnDelete = flag;
    }

    public boolean cascadesOnDelete() {
        return cascadeOnDelete;
    }
}
