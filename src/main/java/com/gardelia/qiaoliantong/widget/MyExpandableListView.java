/*
 * ExpandableListView that calls a listener just before a collapsed group is expanded by a click.
 * The click's flat position is decoded into a packed position. For a collapsed group header with a
 * listener set, the listener runs first, and the click then goes on with the group's refreshed
 * flat position.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView {
    private OnBeforeGroupExpandListener beforeGroupExpandListener;
    public MyExpandableListView(Context context) {
        super(context);
        init();
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        long lExpandablePos = getExpandableListPosition(position);
        int iType = getPackedPositionType(lExpandablePos);
        // Child rows and already expanded groups fall through unchanged, so only an expansion
        // triggers the listener.
        if(iType == PACKED_POSITION_TYPE_GROUP)
        {
            int iGroupPos = getPackedPositionGroup(lExpandablePos);
            if(!isGroupExpanded(iGroupPos) && beforeGroupExpandListener != null)
            {
                beforeGroupExpandListener.onBeforeGroupExpand(iGroupPos);

                // the listener may change the list, so look up the group's flat position again
                long lPackedPos = getPackedPositionForGroup(iGroupPos);
                // E.g. group 2 sits at flat position 5; if the listener collapses a group above it
                // with two shown children, group 2 moves to 3 and super receives 3.
                position = getFlatListPosition(lPackedPos);
            }
        }
        return super.performItemClick(view, position, id);
    }
    public interface OnBeforeGroupExpandListener{
        void onBeforeGroupExpand(int iGroupPos);
    }

    public void setBeforeGroupExpandListener(OnBeforeGroupExpandListener beforeGroupExpandListener) {
        this.beforeGroupExpandListener = beforeGroupExpandListener;
    }

    private void init(){
    }
}
