package com.gardelia.qiaoliantong.selection;

/**
 * Reports an item moved between two list positions.
 */
public interface ItemMoveListener {
    void onItemMoved(int fromPosition, int toPosition);
}
