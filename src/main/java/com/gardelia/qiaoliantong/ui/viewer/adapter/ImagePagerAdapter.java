/*
 * Generic ViewPager adapter that keeps its own list of items and leaves page building and URL
 * extraction to subclasses. Each page view serves as its own key. The adapter acts as the click
 * and long-click listener for the pages and forwards both to an optional ItemActionListener.
 */
package com.gardelia.qiaoliantong.ui.viewer.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.gardelia.qiaoliantong.glide.ImageUrlHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class ImagePagerAdapter<T> extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {
    private List<T> items = new ArrayList<>();

    private ItemActionListener listener;
    private final Activity activity;

    public ImagePagerAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The items are copied into the adapter's own list instead of keeping the caller's list, and
     * null simply clears it.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (null != items) this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE makes the ViewPager drop and rebuild every page after notifyDataSetChanged, so
     * the pages match the new item list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(position);
        container.addView(view);
        return view;
    }


    public abstract View createPage(int position);

    public abstract String getUrl(T data);

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Positions at or past the end return null instead of throwing, but a negative position still
     * throws from List.get.
     */
    public T getItem(int position) {
        if (position >= items.size())
            return null;
        return items.get(position);
    }

    public String getItemUrl(int position) {
        T item = getItem(position);
        // When there is no item at the position, null is passed to ImageUrlHelper.resolveUrl.
        String url = item == null ? null : getUrl(item);
        return ImageUrlHelper.resolveUrl(url);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface ItemActionListener {
        void onItemClick();

        void onItemLongClick();
    }

    @Override
    public void onClick(View v) {
        if (null != listener)
            listener.onItemClick();
    }

    @Override
    public boolean onLongClick(View v) {
        if (null != listener) {
            listener.onItemLongClick();
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    public Activity getActivity() {
        return activity;
    }
}
