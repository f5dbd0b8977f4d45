package com.gardelia.qiaoliantong.core.orm.meta;

import java.lang.reflect.Field;

/**
 * Type rules of the mapping. "Complex" types are values that are copied as they are: primitives,
 * and the JDK's and the platform's classes (String, boxed numbers, collections, maps...). Every
 * other class is an entity that is saved as a record of its own.
 */
public class DbTypes {

  public static boolean isComplexType(Class cls) {
    if (cls.isArray()) {
      return isComplexType(cls.getComponentType());
    }
    String name = cls.getName();
    return cls.isPrimitive() || cls.isEnum() || name.startsWith("java.") || name.startsWith("javax.")
        || name.startsWith("android.");
  }

  /**
   * The element type of an array field, otherwise the field's own type.
   */
  public static Class elementTypeOf(Field field) {
    Class type = field.getType();
    return type.isArray() ? type.getComponentType() : type;
  }
}
