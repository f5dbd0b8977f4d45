package com.gardelia.fb.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Inflates its layout, then finds its views and sets its listeners once; bind runs on every
 * rebind.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(int layoutRes, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        findViews();
        setListeners();
    }

    public abstract void findViews();

    public abstract void setListeners();

    public abstract void bind(T item, int position);
}
