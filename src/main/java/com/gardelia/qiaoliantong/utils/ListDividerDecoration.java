/*
 * RecyclerView decoration for vertical lists. getItemOffsets reserves dividerHeight of space below
 * items, and onDraw paints the divider drawable into that gap across the parent's width minus its
 * horizontal padding. drawLast controls only whether onDraw paints below the last adapter item.
 */
package com.gardelia.qiaoliantong.utils;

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
    private boolean drawLast;
    public ListDividerDecoration(Context context, int dividerId, int dividerHeight, boolean drawLast) {
        divider = ContextCompat.getDrawable(context, dividerId);
        this.dividerHeight = dividerHeight;
        this.drawLast = drawLast;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        int count = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // With drawLast false, the last item and children with no adapter position (pos -1)
            // get no divider painted.
            if(!drawLast) {
                int pos = parent.getChildAdapterPosition(child);
                if (pos == -1) {
                    continue;
                } else {
                    if (pos == count - 1) {
                        continue;
                    }
                }
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Drawn just below the child's bottom margin, which is where getItemOffsets added its
            // gap.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        if (pos == -1) return;

        int hight = 0;
        // Space is added only between two adjacent items whose view types are both non-negative
        // and never below the last item; e.g. an item before or of a negative view type gets 0.
        if (pos != (count - 1)) {
            int viewType = parent.getAdapter().getItemViewType(pos);
            int afterVieType = parent.getAdapter().getItemViewType(pos + 1);
            if(viewType >= 0 && afterVieType >= 0) {
                hight = dividerHeight;
            }
        }
        outRect.set(0, 0, 0, hight);
    }
}
