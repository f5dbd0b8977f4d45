/*
 * Maps each key to a list of values and keeps the keys in first-insertion order in a separate
 * list, so groups can be read by key or by position. keys and valuesByKey must stay in step: put
 * adds to keys only when a key is new, and clear empties both. Changing the map through getMap or
 * the list through getKeys can break this, and then getValuesAt or getTotalCount can return null
 * or throw.
 */
package com.gardelia.qiaoliantong.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiValueMap<K, V> {

  List<K> keys;
  HashMap<K, List<V>> valuesByKey;

  public MultiValueMap() {
    keys = new ArrayList<>();
    valuesByKey = new HashMap<>();
  }

  /**
   * Returns null for an unknown key rather than an empty list.
   */
  public List<V> getValues(Object key) {
    if (valuesByKey.containsKey(key)) {
      return valuesByKey.get(key);
    }
    return null;
  }

  /**
   * Returns null for an index outside 0 to getKeyCount() - 1.
   */
  public List<V> getValuesAt(int index) {
    if (index >= 0 && index < keys.size()) {
      return getValues(keys.get(index));
    }
    return null;
  }

  public List<K> getKeys() {
    return keys;
  }

  /**
   * Direct access to the underlying map; changes made through it bypass the key list,
   * so prefer the methods above.
   * @return map
   */
  public HashMap<K, List<V>> getMap() {
    return valuesByKey;
  }

  public int getKeyCount() {
    return keys.size();
  }

  /**
   * Sums the sizes of all value lists, which needs every listed key to have a map entry.
   */
  public int getTotalCount() {
    int total = 0;
    for (int i = 0; i < getKeyCount(); i++) {
      total += getValuesAt(i).size();
    }
    return total;
  }

  /**
   * For example, put("a",1), put("b",2), put("a",3) leaves keys [a, b] with a mapped to [1, 3].
   */
  public void put(K key, V value) {
    List<V> values = getValues(key);
    if (values == null) {
      keys.add(key);
      values = new ArrayList<>();
      values.add(value);
      valuesByKey.put(key, values);
    } else {
      values.add(value);
    }
  }

  public void clear() {
    keys.clear();
    valuesByKey.clear();
  }

  /**
   * dest is cleared, then receives src's keys and map entries. The value lists are shared with
   * src, so a later put on an existing key in either map changes both.
   */
  public static <K, V> void copyFrom(MultiValueMap<K, V> dest, MultiValueMap<K, V> src) {
    dest.clear();
    dest.getKeys().addAll(src.getKeys());
    dest.getMap().putAll(src.getMap());
  }
}
