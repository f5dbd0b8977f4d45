/*
 * Base for RecyclerView holders that inflate or take their item view, run subclass setup hooks
 * once at construction, and record the current item and position before handing them to
 * onBindItem.
 */
package com.gardelia.qiaoliantong.ui.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected int position;
    protected T item;

    /**
     * initView and initListener run inside this constructor, before the subclass's own field
     * initializers and constructor body, so those hooks must not rely on subclass fields.
     */
    public BaseViewHolder(int layoutId, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        initView();
        initListener();
    }

    public BaseViewHolder(View itemView, ViewGroup parent) {
        super(itemView);
        initView();
        initListener();
    }

    public void bindItem(T item, int position) {
        this.position = position;
        this.item = item;
        onBindItem(item, position);
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化监听器
     */
    public abstract void initListener();

    /**
     * 绑定数据到ViewHolder
     */
    public abstract void onBindItem(T item, int position);

}
