/*
 * Supplies the integer ids added and removed during a selection.
 */
package com.gardelia.qiaoliantong.selection;

import java.util.List;

public interface IdListSource {
    List<Integer> getAddedIds();

    List<Integer> getRemovedIds();
}
