/*
 * GridView that grows to show every row when its height is wrap_content, and that reports touches
 * landing on no item. Measuring swaps the height spec, and touch dispatch checks the touched point
 * against item positions before GridView handles the event as usual.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 添加了判断是否点击在空白处的GridView
 */
public class GridViewEx extends GridView {
    private OnNoItemClickListener noItemClickListener;

    public void setOnNoItemClickListener(OnNoItemClickListener noItemClickListener) {
        this.noItemClickListener = noItemClickListener;
    }

    public GridViewEx(Context context) {
        super(context);
    }

    public GridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // A huge AT_MOST size lets GridView measure all rows instead of one; shifting by two
            // keeps the size within the bits MeasureSpec leaves beside its mode.
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = pointToPosition(x, y);
        //判断点击的位置是不是空白位置
        if (position == AdapterView.INVALID_POSITION) {
            //判断是不是按下的时候
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Only the down event fires the callback, so one touch on a gap such as the area
                // below the last row gives a single call; the event still reaches GridView
                // afterwards.
                if (noItemClickListener != null)
                    noItemClickListener.onNoItemClick();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnNoItemClickListener {
        void onNoItemClick();
    }

}
