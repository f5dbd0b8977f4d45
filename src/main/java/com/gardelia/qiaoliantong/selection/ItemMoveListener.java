package com.gardelia.qiaoliantong.selection;

/**
 * Reports a step into a tree node: the tree (0 org, 1 alliance) and the node id (0 the root).
 */
public interface ItemMoveListener {
    void onItemMoved(int treeType, int nodeId);
}
