/*
 * FrameLayout that switches between empty, error, loading and content children by index, showing
 * one at a time. When built from XML with attributes, the constructor inflates the empty, error
 * and loading layouts as children 0, 1 and 2 before the XML children are added. The first XML
 * child therefore becomes index 3, the content. After inflation every child but the last is
 * hidden, and retry views in the empty and error layouts forward clicks to one shared listener.
 * The show methods and setView all go through showView.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.R;

public class LoadingLayout extends FrameLayout {
    /**
     * Read at click time by the retry handlers, so it can be set or replaced after inflation.
     */
    private View.OnClickListener retryClickListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public void setOnRetryClickListener(View.OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }

    private void initAttributes(AttributeSet attrs) {
        // Without attributes, as with the one-argument constructor, no state layouts are added and
        // indices 0 to 2 do not point at them.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.LoadingLayout);
            if (typedArray != null) {
                int loading = typedArray.getResourceId(2, R.layout.common_loading_view);
                int error = typedArray.getResourceId(1, R.layout.common_error_view);
                int empty = typedArray.getResourceId(0, R.layout.common_empty_view);

                LayoutInflater inflater = LayoutInflater.from(getContext());
                // This order fixes the indices used by showEmpty, showError and showLoading;
                // changing it would make them show the wrong view.
                inflater.inflate(empty, this, true);
                inflater.inflate(error, this, true);
                inflater.inflate(loading, this, true);

                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stops before the last child and leaves it as is; with one XML child that is the content,
        // so the layout starts on its content.
        for (int i = 0; i < getChildCount() - 1; ++i) {
            View child = getChildAt(i);
            child.setVisibility(GONE);
        }

        setEmptyViewClickListener(findViewById(R.id.viewEmptyRetry));
        View errorRetryView = findViewById(R.id.viewErrorRetry);
        if (errorRetryView != null) {
            errorRetryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (retryClickListener != null) {
                        retryClickListener.onClick(view);
                    }
                }
            });
        }
    }

    private void setEmptyViewClickListener(View emptyRetryView){
        if(emptyRetryView != null) {
            emptyRetryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (retryClickListener != null) {
                        retryClickListener.onClick(view);
                    }
                }
            });
        }
    }

    public void showEmpty(boolean animation) {
        showView(0, animation);
    }

    public void showEmpty() {
        showEmpty(false);
    }

    public void showError(boolean animation) {
        showView(1, animation);
    }

    public void showError() {
        showError(false);
    }

    public void showLoading(boolean animation) {
        showView(2, animation);
    }

    public void showLoading() {
        showLoading(false);
    }

    public void showContent(boolean animation) {
        showView(3, animation);
    }

    public void showContent() {
        showContent(false);
    }


    private void showView(int viewIndex, boolean animation) {
        for (int i = 0; i < getChildCount(); ++i) {
            View childView = getChildAt(i);
            if (i == viewIndex) {
                // Only children whose visibility actually changes are animated; children already
                // in the target state, or INVISIBLE, are left alone. E.g. showError(true) while
                // the content shows fades in child 1 and fades out child 3.
                if (childView.getVisibility() == GONE) {
                    if (animation) {
                        childView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
                    } else {
                        // Cancels any fade still running on the child so it does not play over the
                        // immediate switch.
                        childView.clearAnimation();
                    }
                    childView.setVisibility(VISIBLE);
                }
            } else {
                if (childView.getVisibility() == VISIBLE) {
                    if (animation) {
                        childView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
                    } else {
                        childView.clearAnimation();
                    }
                    childView.setVisibility(GONE);
                }
            }
        }
    }

    public void setView(int viewIndex, @LayoutRes int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        setView(viewIndex, view);
    }

    public void setView(int viewIndex, View view) {
        // Index 3, the content, cannot be replaced; only the three state views can.
        if (viewIndex >= 3 || viewIndex < 0) {
            throw new IllegalArgumentException();
        }

        // Any viewEmptyRetry inside the new view forwards clicks to the retry listener, whichever
        // state it replaces.
        setEmptyViewClickListener(view.findViewById(R.id.viewEmptyRetry));
        // throws if no child is currently visible
        getViewType();
        // Removing and re-adding at the same index keeps every other child's index stable, and
        // showView then makes the new view the visible one at once.
        removeViewAt(viewIndex);
        addView(view, viewIndex);
        showView(viewIndex, false);
    }

    public void setLoadingView(@LayoutRes int layoutId) {
        setView(2, layoutId);
    }

    public void setLoadingView(View view) {
        setView(2, view);
    }

    public void setEmptyView(@LayoutRes int layoutId) {
        setView(0, layoutId);
    }

    public void setEmptyView(View view) {
        setView(0, view);
    }

    public void setErrorView(@LayoutRes int layoutId) {
        setView(1, layoutId);
    }

    public void setErrorView(View view) {
        setView(1, view);
    }

    public int getViewType() {
        // Returns the index of the first VISIBLE child; after a show call that is the shown one.
        for (int i=0; i<getChildCount(); ++i){
            View view = getChildAt(i);
            if(view.getVisibility() == VISIBLE) {
                return i;
            }
        }
        throw new NullPointerException();
    }
}
