/*
 * Keeps a list of values stored as an array field on one persisted entity: the single stored
 * instance when the mapped class has no id field, or otherwise the instance found by primary key.
 * The constructor reads the class mapping once to find the sequence field that holds the array,
 * the class of its elements, and the optional id field. Loads fetch the entity through BaseManager
 * and turn its array into a list. Saves build a fresh entity by reflection, set the key and the
 * array, store it through BaseManager's replace or createOrUpdate, and return the list read back
 * from the stored entity.
 */
package com.gardelia.qiaoliantong.bll.entitymanager.base;

import com.gardelia.qiaoliantong.core.orm.meta.ClassMapping;
import com.gardelia.qiaoliantong.core.orm.meta.FieldMeta;
import com.gardelia.qiaoliantong.core.orm.meta.MappingCache;
import com.gardelia.qiaoliantong.utils.GenericArray;
import com.gardelia.qiaoliantong.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the stored entity type and V is the element type of its index-data array.
 */
public class BaseIndexDataManager<T, V> extends BaseManager<T> {
    /**
     * The mapping's sequence field, whose value is read and written as an array of V.
     */
    private FieldMeta mDataIndexFieldInfo;
    /**
     * Element class used to allocate a typed array when saving.
     */
    private Class mIndexDataClazz;
    /**
     * Null when the mapping has no id field; every call then works on the singleton and any key
     * passed in is ignored.
     */
    private FieldMeta mPrimaryKeyFieldIndex;

    public BaseIndexDataManager(Class clazz) {
        super(clazz);
        ClassMapping classMapping = MappingCache.findMapping(clazz);
        // Construction fails at once for a class without a sequence field, so the later methods
        // can use mDataIndexFieldInfo without null checks.
        if (classMapping.getSequenceField() == null) {
            throw new RuntimeException("can not find data index field");
        } else {
            mDataIndexFieldInfo = classMapping.getFieldInfo(classMapping.getSequenceField());
            mIndexDataClazz = MappingCache.findMapping(mDataIndexFieldInfo.getElementType()).getMappedClass();
        }

        if (classMapping.getIdField() != null) {
            mPrimaryKeyFieldIndex = classMapping.getFieldInfo(classMapping.getIdField());
        }
    }

    public List<V> removeIndexData(Object vx) {
        return removeIndexData(null, vx);
    }

    /**
     * Reads, edits and writes back the whole array; if data is not present the list is unchanged
     * but still saved.
     */
    public List<V> removeIndexData(Object key, Object data) {
        List<V> indexList = loadIndexData(key);

        // List.remove drops only the first element equal to data, so loading [a, b, a] and
        // removing a saves [b, a].
        indexList.remove(data);

        return saveIndexData(key, indexList);
    }

    public List<V> loadIndexData() {
        return loadIndexData(null);
    }

    public List<V> loadIndexData(Object key) {
        // With an id field, a key is required to pick the entity.
        if (mPrimaryKeyFieldIndex != null && key == null) {
            throw new NullPointerException("primary key is null");
        }
        T entity = null;
        if (mPrimaryKeyFieldIndex == null) {
            entity = loadSingleton();
        } else {
            entity = loadFirst(key);
        }
        return getIndexDataFieldValue(entity);
    }

    /**
     * Replaces the stored array as a whole rather than merging, so the result holds exactly
     * indexList in its order; a null list stores an empty array.
     */
    public List<V> saveIndexData(Object key, List<V> indexList) {
        if (mPrimaryKeyFieldIndex != null && key == null) {
            throw new NullPointerException("primary key is null");
        }

        indexList = indexList == null ? new ArrayList<V>() : indexList;

        T entity = null;
        try {
            // build a fresh entity carrying the key and the index data array, then store it
            Class aClass = Class.forName(mClazz.getName());
            // Needs an accessible no-argument constructor on the entity class; any failure lands
            // in the catch below.
            entity = (T) aClass.newInstance();

            if (mPrimaryKeyFieldIndex != null) {
                mPrimaryKeyFieldIndex.getSetter().invoke(entity, key);
            }

            // The array is created with the element class so the reflective setter receives an
            // array of the field's element type.
            GenericArray<V> genericArray = new GenericArray<V>(mIndexDataClazz, indexList.size());
            for (int i = 0; i < indexList.size(); i++) {
                genericArray.setItem(i, indexList.get(i));
            }

            // Casting to Object passes the array as one argument instead of spreading it as
            // varargs.
            mDataIndexFieldInfo.getSetter().invoke(entity, (Object) genericArray.getItems());

            T savedEntity = null;
            if (mPrimaryKeyFieldIndex == null) {
                savedEntity = createOrUpdateSingleton(entity);
            } else {
                savedEntity = createOrUpdate(entity);
            }

            return getIndexDataFieldValue(savedEntity);
        } catch (Throwable e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public List<V> saveIndexData(List<V> indexList) {

        return saveIndexData(null, indexList);
    }

    private List<V> getIndexDataFieldValue(T entity) {
        // No stored entity yields an empty list rather than null.
        if (entity == null) {
            return new ArrayList<>();
        }
        try {
            Object[] invoke = (Object[]) mDataIndexFieldInfo.getGetter().invoke(entity);
            return ListUtils.arrayToList((V[]) invoke);
        } catch (Throwable e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
