/*
 * Lists org news items in a RecyclerView, with each row an OrgNewsView. Binding casts the item to
 * OaManageNews and hands it, with the userId given to the adapter, to that view, which does all
 * display and click handling itself.
 */
package com.gardelia.qiaoliantong.ui.org.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.gardelia.qiaoliantong.entity.OaManageNews;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.org.view.OrgNewsView;

public class OrgNewsAdapter extends FilterableRecyclerAdapter<OaManageNews> {

    /**
     * Passed unchanged to every bound row, so the row can forward it when a topic is opened.
     */
    private int userId;

    public OrgNewsAdapter(int userId) {
        this.userId = userId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrgNewsViewHolder(parent);
    }

    public class OrgNewsViewHolder extends BaseViewHolder {
        @Override
        public void onBindItem(Object data, int position) {
            bindNews((OaManageNews) data, position);
        }

        public OrgNewsViewHolder(ViewGroup parent) {
            super(new OrgNewsView(parent.getContext()), parent);
        }

        @Override
        public void initView() {

        }

        @Override
        public void initListener() {
            // The row is built in code rather than inflated into the list, so it has no layout
            // params of its own; this makes it fill the list's width and take its content's
            // height.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
        }

        public void bindNews(OaManageNews news, int position) {
            if (itemView instanceof OrgNewsView) {
                ((OrgNewsView) itemView).setNews(news, userId);
            }
        }
    }
}
