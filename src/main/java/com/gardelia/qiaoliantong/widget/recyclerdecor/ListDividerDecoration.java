/*
 * Draws a fixed-height drawable strip below each visible RecyclerView child, across the parent's
 * width inside its padding. getItemOffsets reserves that height under every item, and onDraw
 * paints into that gap starting at the child's bottom margin edge. With includeLast false, the
 * adapter's last item gets no strip.
 */
package com.gardelia.qiaoliantong.widget.recyclerdecor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerHeight;
    private boolean includeLast;


    public ListDividerDecoration(Drawable drawable, int height, boolean include) {
        divider = drawable;
        dividerHeight = height;
        includeLast = include;
    }



    public ListDividerDecoration(Context context, int drawableId, int height, boolean includeLast) {
        divider = ContextCompat.getDrawable(context,drawableId);
        dividerHeight = height;
        this.includeLast = includeLast;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // With includeLast false, the child at position adapterItemCount - 1 (say 9 of 10 items)
        // is skipped, as is any child with no adapter position.
        int adapterItemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!includeLast) {
                int adapterPosition = parent.getChildAdapterPosition(child);
                if (adapterPosition == RecyclerView.NO_POSITION
                        || adapterPosition == adapterItemCount - 1) {
                    continue;
                }
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is reserved for every item, the last included, so with includeLast false the last
        // gap stays but is left blank.
        outRect.set(0, 0, 0, dividerHeight);
    }
}
