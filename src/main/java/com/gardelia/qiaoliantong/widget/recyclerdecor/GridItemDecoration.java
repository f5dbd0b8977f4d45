/*
 * Reserves size pixels to the right of and below each item and fills that gap with a drawable.
 * getItemOffsets makes the space. For each laid-out child, onDraw paints one strip down its right
 * edge and one along its bottom edge.
 */
package com.gardelia.qiaoliantong.widget.recyclerdecor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Paints a divider of the given width to the right of and below every grid cell.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int size;

    public GridItemDecoration(Context context, int dividerId, int size) {
        divider = ContextCompat.getDrawable(context, dividerId);
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same offsets apply to every item, including the last column and the last row, so a
        // gap also appears at the outer right and bottom edges.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs size pixels past the child's bottom, so it also covers the
            // corner square where the two strips meet.
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size);
            divider.draw(c);
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size);
            divider.draw(c);
        }
    }
}
