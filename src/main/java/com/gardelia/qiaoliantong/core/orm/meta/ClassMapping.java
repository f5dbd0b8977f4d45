/*
 * Builds, by reflection, the mapping metadata for one class. Each non-static declared field gets a
 * FieldMeta with its type, its annotation flags, its complex and array flags, and its bound getter
 * and setter. The mapping also records the names of the id, parent and sequence fields. Everything
 * is computed once in the constructor, and MappingCache stores the result per class.
 */
package com.gardelia.qiaoliantong.core.orm.meta;

import com.gardelia.qiaoliantong.core.orm.annotation.Cascade;
import com.gardelia.qiaoliantong.core.orm.annotation.Eager;
import com.gardelia.qiaoliantong.core.orm.annotation.ParentKey;
import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import com.gardelia.qiaoliantong.core.orm.annotation.Relation;
import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;
import com.gardelia.qiaoliantong.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class ClassMapping {
  private Class mappedClass;

  private List<String> fieldNames;
  private ConcurrentHashMap<String, FieldMeta> fieldInfos;

  /**
   * idField, parentField and sequenceField each hold the first field with that annotation, or null
   * when none is annotated.
   */
  private String idField;
  private String parentField;
  private String sequenceField;
  /**
   * True when every non-static field is complex or an array of complex, including the case of a
   * class with none at all.
   */
  private boolean onlyComplexFields;

  public ClassMapping(Class cls) {
    this.mappedClass = cls;
    this.fieldNames = new Vector<>();
    this.fieldInfos = new ConcurrentHashMap<>();
    this.scanFields();
  }

  private void scanFields() {
    // getDeclaredFields skips inherited fields and returns them in no guaranteed order, and
    // fieldNames keeps that order.
    Field[] fields = this.mappedClass.getDeclaredFields();
    boolean flag = true;
    try {
      for (int i = 0; i < fields.length; ++i) {
        Field field = fields[i];

        if (Modifier.isStatic(field.getModifiers())) continue;

        // 设置字段键
        if (this.idField == null && field.isAnnotationPresent(PrimaryKey.class) == true) {
          // A later field with the same annotation is not taken as idField, though its own
          // FieldMeta is still flagged as key.
          this.idField = field.getName();
        }

        //设置父字段
        if (this.parentField == null && field.isAnnotationPresent(ParentKey.class) == true) {
          this.parentField = field.getName();
        }

        //设置sequence字段
        if (this.sequenceField == null && field.isAnnotationPresent(Sequence.class) == true) {
          this.sequenceField = field.getName();
        }

        // Static fields never reach this point, so they get no name entry and no FieldMeta.
        this.fieldNames.add(field.getName());

        FieldMeta fieldMeta = new FieldMeta();
        fieldMeta.setName(field.getName());
        fieldMeta.setType(field.getType());

        if (field.isAnnotationPresent(PrimaryKey.class)) {
          fieldMeta.setKey(true);
        }
        if (field.isAnnotationPresent(ParentKey.class)) {
          fieldMeta.setParent(true);
        }
        if (field.isAnnotationPresent(Relation.class)) {
          fieldMeta.setReference(true);
        }
        if (field.isAnnotationPresent(Cascade.class)) {
          // Relation and Cascade set the same reference flag, so a field cannot be told apart by
          // which of the two it carries.
          fieldMeta.setReference(true);
        }
        if (field.isAnnotationPresent(Eager.class)) {
          fieldMeta.setEager(true);
        }
        if (DbTypes.isComplexType(field.getType())) {
          fieldMeta.setComplex(true);
        }
        // The element type is recorded for every field, not only for arrays.
        fieldMeta.setElementType(DbTypes.elementTypeOf(field));
        if (field.getType().isArray()) {
          fieldMeta.setArray(true);
          if (DbTypes.isComplexType(fieldMeta.getElementType())) {
            fieldMeta.setArrayOfComplex(true);
          }
        }
        if (fieldMeta.isComplex() || fieldMeta.isArrayOfComplex()) {

        } else {
          // One plain field is enough to clear the flag for the whole class.
          flag = false;
        }
        this.bindGetter(fieldMeta);
        this.bindSetter(fieldMeta);
        this.fieldInfos.put(field.getName(), fieldMeta);

      }

      // Stored only after every field has been scanned. If an accessor is missing, the exception
      // below leaves the mapping unbuilt.
      this.onlyComplexFields = flag;
    } catch (Exception e) {
      LogUtils.error(e.getMessage(), e);
      // A missing getter or setter makes the constructor throw, so no mapping exists for that
      // class.
      throw new RuntimeException("can't find method ", e);
    }


  }

  private void bindGetter(FieldMeta fieldMeta) throws NoSuchMethodException {

    // JavaBean naming with the first letter uppercased, so field name looks up getName. An isName
    // getter for a boolean is not found.
    String methodStr = String.format("get%s%s", fieldMeta.getName().substring(0, 1).toUpperCase(), fieldMeta.getName().substring(1));
    Method method = this.mappedClass.getDeclaredMethod(methodStr);
    fieldMeta.setGetter(method);
  }

  private void bindSetter(FieldMeta fieldMeta) throws NoSuchMethodException {
    String methodStr = String.format("set%s%s", fieldMeta.getName().substring(0, 1).toUpperCase(), fieldMeta.getName().substring(1));
    // The setter must take exactly the declared field type. A setter taking a boxed or wider type
    // is not matched.
    Method method = this.mappedClass.getDeclaredMethod(methodStr, fieldMeta.getType());
    fieldMeta.setSetter(method);
  }

  public Class getMappedClass() {
    return this.mappedClass;
  }

  public String getIdField() {
    return this.idField;
  }

  /**
   * Returns the internal list itself, so changes made by callers alter this mapping.
   */
  public List<String> getFieldNames() {
    return this.fieldNames;
  }

  public String getParentField() {
    return this.parentField;
  }

  public String getSequenceField() {
    return this.sequenceField;
  }

  public FieldMeta getFieldInfo(String fieldName) {
    return this.fieldInfos.get(fieldName);
  }

}
