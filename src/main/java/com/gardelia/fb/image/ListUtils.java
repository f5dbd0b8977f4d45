/*
 * Provides a predicate interface and a helper that strips, in place, the trailing run of list
 * elements that match it.
 */
package com.gardelia.fb.image;

import java.util.List;

public class ListUtils {
    public interface Predicate<T> {
        boolean test(T t);
    }

    // 移除尾部满足条件的元素，返回移除的起始位置。
    public static <T> int removeMatchingTail(List<T> list, Predicate<T> predicate) {
        // E.g. [a, b, c, d] with c and d matching stops at 1, removes positions 3 and 2, and
        // returns 2; with no trailing match, or an empty list, nothing is removed and -1 is
        // returned.
        int index = list.size() - 1;
        while (index >= 0 && predicate.test(list.get(index))) {
            index--;
        }
        index++;
        if (index < list.size()) {
            for (int i = list.size() - 1; i >= index; i--) {
                list.remove(i);
            }
        } else {
            index = -1;
        }
        return index;
    }
}
