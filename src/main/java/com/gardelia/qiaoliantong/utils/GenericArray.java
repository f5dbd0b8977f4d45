/*
 * Creates a T[] of a fixed length by reflection from the element class, which a plain generic new
 * T[] cannot do. getItems returns the backing array itself, so writes made through it and through
 * setItem see each other.
 */
package com.gardelia.qiaoliantong.utils;

import java.lang.reflect.Array;

public class GenericArray<T> {

    private T[] items;

    @SuppressWarnings("unchecked")
    public GenericArray(Class<T> clazz, int cap) {
        this.items = (T[]) Array.newInstance(clazz, cap);
    }

    public T[] getItems() {
        return items;
    }

    public void setItem(int idx, T item) {
        items[idx] = item;
    }
}
