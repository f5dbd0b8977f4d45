package com.gardelia.qiaoliantong.core.orm.meta;

import java.lang.reflect.Method;

/**
 * Holds the reflected facts about one mapped field. ClassMapping.scanFields fills each flag from
 * the field's annotations and type, and binds the accessor Methods. Every flag defaults to false,
 * so a flag that was never set means the field lacked that annotation or property.
 */
public class FieldMeta {
  private String name;             //属性名
  private Class type;            //属性类型
  private boolean key;             //主键
  private boolean parent;          //父键
  /**
   * Filled from DbTypes.elementTypeOf for every field, including fields that are not arrays.
   */
  private Class elementType;     //数组类型对应的类型
  /**
   * Set by either the Relation or the Cascade annotation.
   */
  private boolean reference;       //是否是一个引用
  private boolean eager;           //是否热加载
  private boolean complex;         //是否是一个复合对象
  private boolean array;           //是否是一个数组
  /**
   * Only ever set to true together with array, when the element type is complex.
   */
  private boolean arrayOfComplex;  //是否是一个复合对象的数组
  /**
   * Bound to a setX method that takes the exact field type, and getter to the matching no-argument
   * getX method.
   */
  private Method setter;
  private Method getter;

  public FieldMeta() {

  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Class getType() {
    return type;
  }

  public void setType(Class type) {
    this.type = type;
  }

  public void setKey(boolean key) {
    this.key = key;
  }

  public void setParent(boolean parent) {
    this.parent = parent;
  }

  public Class getElementType() {
    return elementType;
  }

  public void setElementType(Class elementType) {
    this.elementType = elementType;
  }

  public void setReference(boolean reference) {
    this.reference = reference;
  }

  public boolean isReference() {
    return reference;
  }

  public void setEager(boolean eager) {
    this.eager = eager;
  }

  public boolean isEager() {
    return eager;
  }

  public void setComplex(boolean complex) {
    this.complex = complex;
  }

  public boolean isComplex() {
    return complex;
  }

  public void setArray(boolean array) {
    this.array = array;
  }

  public boolean isArray() {
    return array;
  }

  public void setArrayOfComplex(boolean arrayOfComplex) {
    this.arrayOfComplex = arrayOfComplex;
  }

  public boolean isArrayOfComplex() {
    return arrayOfComplex;
  }

  public Method getSetter() {
    return setter;
  }

  public void setSetter(Method setter) {
    this.setter = setter;
  }

  public Method getGetter() {
    return getter;
  }

  public void setGetter(Method getter) {
    this.getter = getter;
  }
}
