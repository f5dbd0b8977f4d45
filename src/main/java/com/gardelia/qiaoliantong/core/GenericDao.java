/*
 * Provides data access over the db4o object container for one entity class: find, save and delete,
 * either by type or by a named field. Saving walks an object graph using ClassMapping metadata
 * from MappingCache. saveNested looks up an already stored object by its id field and copies each
 * mapped field onto it through getters and setters. It recurses into nested objects, and into
 * arrays through assignRelation, before storing the result. saveReplacing does the same copy but
 * keeps only one stored instance of the entity. Every method works on the container returned by
 * Db4oManager.getContainer().
 */
package com.gardelia.qiaoliantong.core;

import com.db4o.ObjectSet;
import com.db4o.query.Query;
import com.gardelia.qiaoliantong.core.orm.meta.ClassMapping;
import com.gardelia.qiaoliantong.core.orm.meta.FieldMeta;
import com.gardelia.qiaoliantong.core.orm.meta.MappingCache;
import com.gardelia.qiaoliantong.utils.GenericArray;
import com.gardelia.qiaoliantong.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GenericDao<T> {
    /**
     * The class given here constrains every query and is kept unchecked as Class<T>.
     */
    public GenericDao(Class entityClass) {
        this.entityClass = entityClass;
    }

    protected Class<T> entityClass;

    /**
     * Copies every stored instance of the entity class into a new list, which is empty when
     * nothing is stored.
     */
    public List<T> findAll() {
        Query q = Db4oManager.getContainer().query();
        q.constrain(this.entityClass);
        ObjectSet<T> rel = q.execute();
        List<T> ret = new ArrayList<>();
        //noinspection unchecked
        ret.addAll(rel);
        return ret;
    }

    /**
     * Returns whichever instance the query yields first, or null when none is stored; no ordering
     * is applied.
     */
    public T findFirst() {
        Query q = Db4oManager.getContainer().query();
        q.constrain(this.entityClass);
        ObjectSet<T> rel = q.execute();
        if (rel.hasNext()) {
            return rel.next();
        }
        return null;
    }

    /**
     * Uses the field the mapping marks as id and throws when the class has none; the result is the
     * first match from findByField, or null.
     */
    public T findByPrimaryKey(Object key) {
        ClassMapping cm = MappingCache.findMapping(this.entityClass);
        if (cm.getIdField() == null) {
            throw new RuntimeException("can not find primary key");
        }

        return findByField(cm.getIdField(), key);
    }

    /**
     * Constrains the named field to equal v and returns the first match or null; fieldName must
     * name a stored field of the entity.
     */
    public T findByField(String fieldName, Object v) {
        Query q = Db4oManager.getContainer().query();
        q.constrain(this.entityClass);
        q.descend(fieldName).constrain(v);
        ObjectSet<T> rel = q.execute();
        if (rel.hasNext()) {
            return rel.next();
        }
        return null;
    }

    /**
     * Both save paths go through saveNested, so an object whose id value matches a stored one
     * updates it instead of adding another.
     */
    public T save(T data) {
        return this.saveGraph(data, false);
    }

    public T saveGraph(T data, boolean noSkipGetterForSet) {
        return (T) this.saveNested(data, this.entityClass, noSkipGetterForSet);
    }

    public T replace(T data) {
        return this.saveReplacing(data, false);
    }

    /**
     * Treats the entity class as holding at most one stored instance. It keeps the first one
     * found, deletes any others, and copies data onto that instance, or onto a new instance when
     * none exist.
     */
    public T saveReplacing(T data, boolean noSkipGetterForSet) {
        try {
            ClassMapping cm = MappingCache.findMapping(this.entityClass);
            Query q = Db4oManager.getContainer().query();
            q.constrain(this.entityClass);
            ObjectSet<T> rel = q.execute();
            T rret = null;
            // keep the first stored instance and delete the rest
            for (; rel.hasNext(); ) {
                if (rret == null) {
                    rret = rel.next();
                } else {
                    Db4oManager.getContainer().delete(rel.next());
                }
            }
            boolean hasSaved = true;

            if (rret == null) {
                rret = (T) this.entityClass.newInstance();
                hasSaved = false;
            }

            T ret = rret;

            // With a parent field and noSkipGetterForSet false, equal non-null parent values on
            // data and on the stored instance end the save early, so both returning 7 skips the
            // copy and the store.
            String specialPK = cm.getParentField();
            if (noSkipGetterForSet) {
                specialPK = null;
            }

            Object pvalue = null;
            Object npvalue = null;
            if (specialPK != null) {
                FieldMeta pf = cm.getFieldInfo(specialPK);
                pvalue = pf.getGetter().invoke(data);
                if (hasSaved) {
                    npvalue = pf.getGetter().invoke(ret);
                }
            }

            boolean sameValue = false;
            if (pvalue != null && npvalue != null) {
                if (pvalue.equals(npvalue)) {
                    sameValue = true;
                } else {
                    LogUtils.debug("not same v");
                }
            }

            if (sameValue) {
                return ret;
            }

            List<String> ks = cm.getFieldNames();
            for (int i = 0; i < ks.size(); i ++) {
                FieldMeta f = cm.getFieldInfo(ks.get(i));
                // Fields marked eager are copied only onto new instances, so an update keeps their
                // stored values.
                if (hasSaved && f.isEager()) {
                    continue;
                }

                Object fv = null;
                try {
                    fv = f.getGetter().invoke(data);
                } catch (NullPointerException e) {
                    // treat a failing getter as a null value
                    fv = null;
                }

                // Complex fields and arrays of complex values are set as they are, without being
                // saved as separate records through saveNested.
                if (f.isComplex() || f.isArrayOfComplex()) {
                    f.getSetter().invoke(ret, fv);
                    continue;
                }

                if (f.isArray()) {
                    assignRelation(ret, fv, f, noSkipGetterForSet);
                } else {
                    // For a reference field, the object the target currently holds is deleted
                    // before the new value is saved, so the old related record does not remain in
                    // the container.
                    if (f.isReference()) {
                        // clear it first
                        Object dd = f.getGetter().invoke(ret);
                        if (dd != null) {
                            Db4oManager.getContainer().delete(dd);
                        }
                    }

                    // A non-null value is saved recursively under the field's declared type, and
                    // the stored instance is set on the target.
                    if (fv != null) {
                        Object dret = saveNested(fv, f.getType(), noSkipGetterForSet);
                        f.getSetter().invoke(ret, dret);
                    } else {
                        // Wrapping null in an Object[] passes one null argument to the reflective
                        // setter, not an empty argument list.
                        f.getSetter().invoke(ret, new Object[]{null});
                    }
                }
            }
            // Storing happens only after all fields are set; any exception, including reflection
            // failures, is rethrown as a RuntimeException carrying the cause.
            Db4oManager.getContainer().store(ret);
            return ret;
        } catch (Exception e) {
            throw new RuntimeException("save fail:" + e.getMessage(), e);
        }
    }

    /**
     * Deletes every stored instance whose field equals v; when nothing matches, nothing is
     * deleted.
     */
    public void deleteByField(String fieldName, Object v) {
        Query q = Db4oManager.getContainer().query();
        q.constrain(this.entityClass);
        q.descend(fieldName).constrain(v);
        ObjectSet<T> rel = q.execute();
        for (; rel.hasNext(); ) {
            Db4oManager.getContainer().delete(rel.next());
        }
    }

    public void deleteByPrimaryKey(Object key) {
        ClassMapping cm = MappingCache.findMapping(this.entityClass);
        if (cm.getIdField() == null) {
            throw new RuntimeException("can not find primary key");
        }

        // Throws the same way as findByPrimaryKey when no id field is mapped.
        deleteByField(cm.getIdField(), key);
    }

    /**
     * Deletes every stored instance of the entity class.
     */
    public void deleteAll(){
        Query q = Db4oManager.getContainer().query();
        q.constrain(this.entityClass);
        ObjectSet<T> rel = q.execute();
        for (; rel.hasNext(); ) {
            Db4oManager.getContainer().delete(rel.next());
        }
    }

    /**
     * Does the same lookup as findByField but for any class, so saveNested can find an already
     * stored object of a nested type.
     */
    private Object findFirstByField(Class clazz, String fieldName, Object v) {
        Query q = Db4oManager.getContainer().query();
        q.constrain(clazz);
        q.descend(fieldName).constrain(v);
        ObjectSet rel = q.execute();
        if (rel.hasNext()) {
            return rel.next();
        }
        return null;
    }

    /**
     * Saves one object of class clazz and returns the stored instance for linking into its parent.
     * With an id field, the stored object that has the same id value is reused and updated. With
     * no id field, or no match, a new instance is created each time.
     */
    private Object saveNested(Object tada, Class clazz, boolean noSkipGetterForSet) {
        try {
            ClassMapping cm = MappingCache.findMapping(clazz);
            Object rrret = null;
            String primaryKey = cm.getIdField();
            boolean hasSaved = true;

            if (primaryKey == null) {
                rrret = clazz.newInstance();
                hasSaved = false;
            } else {
                FieldMeta df = cm.getFieldInfo(primaryKey);
                Object dv = df.getGetter().invoke(tada);
                rrret = findFirstByField(clazz, primaryKey, dv);
                if (rrret != null) {
                    hasSaved = true;
                } else {
                    rrret = clazz.newInstance();
                    hasSaved = false;
                }
            }

            // From here on the copy logic matches saveReplacing, but it runs against the instance
            // chosen by id.
            Object ret = rrret;

            String specialPK = cm.getParentField();
            if (noSkipGetterForSet) {
                specialPK = null;
            }

            Object pvalue = null;
            Object npvalue = null;
            if (specialPK != null) {
                FieldMeta pf = cm.getFieldInfo(specialPK);
                pvalue = pf.getGetter().invoke(tada);
                if (hasSaved) {
                    npvalue = pf.getGetter().invoke(ret);
                }
            }

            boolean sameValue = false;
            if (pvalue != null && npvalue != null) {
                if (pvalue.equals(npvalue)) {
                    sameValue = true;
                } else {
                    LogUtils.debug("not same v");
                }
            }

            if (sameValue) {
                return ret;
            }

            List<String> ks = cm.getFieldNames();
            for (int i = 0; i < ks.size(); i ++) {
                FieldMeta f = cm.getFieldInfo(ks.get(i));
                // On an already stored object, eager fields are left untouched.
                if (hasSaved && f.isEager()) {
                    continue;
                }
                Object fv = null;
                try {
                    fv = f.getGetter().invoke(tada);
                } catch (NullPointerException e) {
                    // treat a failing getter as a null value
                    fv = null;
                }
                if (f.isComplex() || f.isArrayOfComplex()) {
                    f.getSetter().invoke(ret, fv);
                    continue;
                }

                if (f.isArray()) {
                    assignRelation(ret, fv, f, noSkipGetterForSet);
                } else {
                    if (f.isReference()) {
                        // clear it first
                        Object dd = f.getGetter().invoke(ret);
                        if (dd != null) {
                            Db4oManager.getContainer().delete(dd);
                        }
                    }

                    if (fv != null) {
                        // Nested values are saved first, so the parent ends up holding the stored
                        // instance rather than the caller's object.
                        Object dret = saveNested(fv, f.getType(), noSkipGetterForSet);
                        f.getSetter().invoke(ret, dret);
                    } else {
                        // The Object[] wrapper makes the setter receive a single null argument.
                        f.getSetter().invoke(ret, new Object[]{null});
                    }
                }
            }
            // Each object in the graph is stored by its own call, child objects before their
            // parents.
            Db4oManager.getContainer().store(ret);
            return ret;
        } catch (Exception e) {
            throw new RuntimeException("save fail:" + e.getMessage(), e);
        }
    }

    /**
     * Saves each element of an array field through saveNested and sets the field to an array built
     * from the results. Null elements, and elements whose save returns null, are skipped, so three
     * elements with one null give a two-element array. A null new value clears the field when it
     * held something.
     */
    private void assignRelation(Object destObj, Object newVal, FieldMeta field, boolean noSkipGetterForSet) throws Exception {
        Object oldVal = field.getGetter().invoke(destObj);

        Class elemType = field.getElementType();
        ClassMapping ecls = MappingCache.findMapping(elemType);
        ClassMapping ecm = ecls;
        boolean needDelete = false;
        Object[] oldValOfStatic = null;

        Class elemOuterType = ecm.getMappedClass();

        // When the elements have no id field and the field is a reference, the old array is
        // remembered for deletion, because saveNested creates fresh copies of such elements.
        if (ecls.getIdField() == null && field.isReference() && oldVal != null) {
            needDelete = true;
            oldValOfStatic = ((Object[]) oldVal);
        }

        if (newVal == null) {
            if (oldVal != null) {
                field.getSetter().invoke(destObj, new Object[]{null});
            }
        } else {
            Object[] newVals = (Object[]) newVal;
            ArrayList ret = new ArrayList();
            for (int i = 0; i < newVals.length; i++) {
                Object item = newVals[i];
                if (item == null) {
                    LogUtils.warn("care: find save data null");
                    continue;
                }

                Object dest = saveNested(item, elemOuterType, noSkipGetterForSet);

                if (dest == null) {
                    LogUtils.warn("care: find save data null");
                    continue;
                }
                ret.add(dest);
            }

            // The collected elements are copied into a GenericArray of the mapped element class,
            // whose items are passed to the setter as one argument.
            GenericArray ar = new GenericArray(elemOuterType, ret.size());
            for (int i = 0; i < ret.size(); i++) {
                ar.setItem(i, ret.get(i));
            }

            field.getSetter().invoke(destObj, new Object[]{ar.getItems()});
        }

        if (needDelete) {
            // store the new relation, then delete the previously referenced elements
            Db4oManager.getContainer().store(destObj);
            // Old elements are deleted only after the parent is stored with the new array; null
            // entries in the old array are just logged.
            for (int i = 0; i < oldValOfStatic.length; i++) {
                Object item = oldValOfStatic[i];
                if (item == null) {
                    LogUtils.warn("care: delete find fail, data is null");
                } else {
                    Db4oManager.getContainer().delete(item);
                    LogUtils.debug("delete, because always clear: " + elemOuterType.getName());
                }
            }
        }
    }
}
