/*
 * Draws a vertical column of text labels centred in the view and turns touches on it into
 * selection callbacks. onDraw sets the row height on the first draw and paints each label,
 * highlighting the row held in touchedIndex. dispatchTouchEvent maps the touch Y to a row using
 * the same centring offset, reports that row to the listener, stores it and invalidates, so the
 * highlight follows the finger. The labels come from setCharArr.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.DisplayUtils;

public class AssortView extends View {
    private OnAssortTouchListener listener;

    Paint paint = new Paint();
    /**
     * Row under the finger during a gesture, or -1 when none, which leaves every label in the
     * normal colour.
     */
    int touchedIndex = -1;
    private String[] charArr = new String[]{};
    /**
     * Stays -1 until the first onDraw sets it to a 27th of the view height; setCharArr does not
     * change it.
     */
    private int itemHeight = -1;

    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setTextSize(DisplayUtils.spToPx(getContext(), 12.0F));
    }

    public AssortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnAssortTouchListener(OnAssortTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Consumes every event by returning true, so this view receives the whole gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float Y = event.getY();
        float X = event.getX();
        // Subtracts the top gap of the centred column, then divides by the row height. Example:
        // height 540 gives itemHeight 20; with 26 labels the gap is (540-520)/2 = 10, so Y = 55
        // gives (55-10)/20 = 2.25, which truncates to row 2.
        int touchedIndex = (int) ((Y - (getHeight() - itemHeight * charArr.length) / 2) / itemHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null && touchedIndex >= 0 && touchedIndex < charArr.length) {
                    listener.onSelect(charArr[touchedIndex]);
                }
                this.touchedIndex = touchedIndex;
                break;
            case MotionEvent.ACTION_MOVE:
                // On a move, onSelect fires only when the finger enters a different valid row, not
                // for each move event.
                if (listener != null && this.touchedIndex != touchedIndex && touchedIndex >= 0 && touchedIndex < charArr.length) {
                    listener.onSelect(charArr[touchedIndex]);
                }
                this.touchedIndex = touchedIndex;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onRelease();
                }
                // Clearing the row removes the highlight on the redraw below.
                this.touchedIndex = -1;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = this.getHeight();
        int width = this.getWidth();
        if (itemHeight == -1) {
            itemHeight = (int) (height / 27);
        }
        for (int i = 0; i < charArr.length; i++) {
            Rect lineRect = new Rect(0, itemHeight * i, width, itemHeight * i + itemHeight);
            // Baseline of the row's own rect, shifted down by the same gap used in
            // dispatchTouchEvent, so drawn rows line up with touched rows.
            int baseline = DisplayUtils.getBaselineY(lineRect.top, lineRect.bottom, paint) + (height - itemHeight * charArr.length) / 2;
            paint.setTextAlign(Paint.Align.CENTER);
            if (touchedIndex == i) {
                paint.setColor(getResources().getColor(R.color.base_red_bg));
            } else {
                paint.setColor(getResources().getColor(R.color.tab_bar_gray));
            }
            canvas.drawText(charArr[i], lineRect.centerX(), baseline, paint);
        }

    }

    /**
     * onSelect receives the label of the touched row; onRelease fires when the gesture ends or is
     * cancelled.
     */
    public interface OnAssortTouchListener {
        void onSelect(String value);

        void onRelease();
    }

    public String[] getCharArr() {
        return charArr;
    }

    public void setCharArr(String[] charArr) {
        this.charArr = charArr;
        invalidate();
    }
}
