/*
 * Builds the pages of an emoticon picker for a ViewPager, with 20 emoticons per page, so the page
 * count follows from the number of grid code points. Each page is a seven-column grid backed by an
 * EmoticonGridAdapter of 21 cells. Taps become either an emoticon code point or a delete request
 * for the registered listener.
 */
package com.gardelia.qiaoliantong.chatui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.chatui.render.EmoticonData;

public class EmoticonPagerAdapter extends PagerAdapter {
    /**
     * Despite its name this holds a pixel width: the screen width divided by 7, used as each
     * grid's column width.
     */
    private int columnCount;
    private int pageCount;
    private Context context;

    /**
     * Optional receiver of taps; while it is null, taps are ignored.
     */
    private OnEmoticonClickListener listener;

    public void setListener(OnEmoticonClickListener listener) {
        this.listener = listener;
    }

    public interface OnEmoticonClickListener {

        void onEmoticonClick(int code);

        void onDeleteClick();

    }

    public EmoticonPagerAdapter(Context context) {
        this.context = context;
        columnCount = (int) (this.context.getResources().getDisplayMetrics().widthPixels / 7);
        // Twenty emoticons per page, rounded up, so 45 code points need 3 pages.
        pageCount = (int) Math.ceil(EmoticonData.getGridCodePoints().length * 1.0 / 20);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.myapp_adapter_view_emoticon_pager, null);
        container.addView(view);
        GridView gridView = view.findViewById(R.id.emoticonGv);
        // The page index is stored on the grid so the click handler can read it back; the
        // handler's own position parameter is the cell, not the page.
        gridView.setTag(position);
        gridView.setColumnWidth(columnCount);
        gridView.setNumColumns(7);
        // 21 cells are 20 emoticons plus the delete cell, which matches the 20 used by pageCount
        // and by the click arithmetic below.
        gridView.setAdapter(new EmoticonGridAdapter(position, 21));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pageIndex = (Integer) parent.getTag();
                // Cell 20 is the last of the 21 and is always the delete cell.
                if (position == 20) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                } else {
                    if (listener != null) {
                        // Uses the same indexing as the grid adapter, so page 1 cell 3 is index
                        // 23. The bounds check drops taps on empty cells of the last page.
                        int index = pageIndex * 20 + position;
                        if (index <= EmoticonData.getGridCodePoints().length - 1) {
                            listener.onEmoticonClick(EmoticonData.getGridCodePoints()[index]);
                        }
                    }
                }
            }
        });

        return view;
    }
}
