package com.gardelia.qiaoliantong.core.orm.meta;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Lazily builds and keeps one ClassMapping per class for the whole process, keyed by the class
 * name.
 */
public class MappingCache {
  public static ConcurrentHashMap<String, ClassMapping> mappings;

  static {
    // 初始化类映射
    mappings = new ConcurrentHashMap<>();
  }

  /**
   * On a miss the mapping is built and stored. If the ClassMapping constructor throws, nothing is
   * stored, so the next call tries again.
   */
  public static ClassMapping getMapping(Class cls) {
    String clsName = cls.getName();
    if (mappings.containsKey(clsName)) {
      return mappings.get(clsName);
    } else {
      ClassMapping mapping = new ClassMapping(cls);
      mappings.put(clsName, mapping);
      return mapping;
    }
  }

  /**
   * Same lookup as getMapping.
   */
  public static ClassMapping findMapping(Class cls) {
    return getMapping(cls);
  }
}
