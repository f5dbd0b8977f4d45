/*
 * Shows a swipeable pager of full-screen chat images, one page per URL in the urls list, built on
 * demand by createItemView. Each page loads its image through GlideImageLoader while its progress
 * bar is shown, closes the hosting activity on a tap, and on a long press offers a dialog whose
 * first entry calls saveListener. appendUrls and prependUrls only change the list, so the pager
 * sees new pages after notifyDataSetChanged, and getItemPosition then has every page rebuilt.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.glide.GlideImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.selection.ConfirmCallback;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatImageAdapter extends PagerAdapter {
    /**
     * Page positions are indexes into this list, so prependUrls shifts every existing page's
     * position by the number of URLs added.
     */
    private List<String> urls = new ArrayList<>();
    private Context context;
    private ConfirmCallback saveListener;

    public ChatImageAdapter(Context context, ConfirmCallback saveListener) {
        this.context = context;
        this.saveListener = saveListener;
    }

    public String getUrl(int position){
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return urls.get(position);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createItemView(position);
        container.addView(view);
        return view;
    }

    // Forces every page to be recreated when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private View createItemView(int position) {
        // Inflating with a null parent ignores the layout's root layout attributes;
        // container.addView in instantiateItem gives the view default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_item_chat_image, null);
        SubsamplingScaleImageView imageView = view.findViewById(R.id.iv);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        String url = urls.get(position);
        // Only onLongPress is overridden, so the detector reacts to long presses and leaves taps,
        // drags and zooms to the image view.
        GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                new AlertDialog.Builder(context).setItems(R.array.save_to_local, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first dialog entry does anything; picking any other entry just
                        // closes the dialog.
                        switch (which) {
                            case 0:
                                // onConfirm gets no URL or position, so a listener that needs the
                                // image has to find it itself, for example through getUrl with the
                                // pager's current item.
                                saveListener.onConfirm();
                                break;
                        }
                    }
                }).create().show();
            }
        });
        // The cast requires the adapter's context to be a BaseActivity, otherwise the first tap
        // throws ClassCastException.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).finish();
            }
        });

        GlideImageLoader.loadUri(imageView, progressBar, ImageUrlHelper.resolveUri(url));
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On the down event the detector returns false with SimpleOnGestureListener's
                // default onDown, so the image view's own touch handling and the click listener
                // above still run.
                return gestureDetector.onTouchEvent(event);
            }
        });
        return view;
    }

    public void appendUrls(List<String> urls) {
        this.urls.addAll(urls);
    }

    public void prependUrls(List<String> urls) {
        this.urls.addAll(0, urls);
    }
}
