/*
 * Expands each group from index 0 up to groupCount - 1 in the given list view.
 */
package com.gardelia.qiaoliantong.utils;

import android.widget.ExpandableListView;

public class ExpandableListUtils {

    public static void expandGroups(ExpandableListView listView, int groupCount) {
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }
}
