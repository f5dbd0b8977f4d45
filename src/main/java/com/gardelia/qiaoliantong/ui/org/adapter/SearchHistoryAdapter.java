/*
 * Shows saved search keywords, one row per SearchHis, in a layout whose text and delete views are
 * bound when the holder is set up. A click on the text or the delete area passes the clicked view
 * and the row's position to the adapter's item click listener, which decides what to do. The
 * adapter itself only displays the keyword.
 */
package com.gardelia.qiaoliantong.ui.org.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.SearchHis;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;

/**
 * 描述：搜索历史记录数据适配器
 */

public class SearchHistoryAdapter extends FilterableRecyclerAdapter<SearchHis> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder {


        @BindView(R.id.tvItemSearchHis)
        TextView mTvItemSearchHis;
        @BindView(R.id.rlDelHis)
        RelativeLayout mRlDelHis;

        @Override
        public void onBindItem(Object data, int position) {
            showHistory((SearchHis) data, position);
        }

        public ViewHolder(ViewGroup parent) {
            super(R.layout.my_item_search_his, parent);
        }

        @Override
        public void initView() {
            // showHistory writes to mTvItemSearchHis, which stays null until this call fills it,
            // so binding must happen before any item is shown.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {

        }

        public void showHistory(SearchHis searchHis, int position) {
            mTvItemSearchHis.setText(searchHis.getKeyWorld());
        }

        @OnClick({R.id.tvItemSearchHis, R.id.rlDelHis})
        public void onViewClicked(View view) {

            // Both views route here. The listener receives the view itself, so it can check the
            // view or its id to tell a delete from a selection.
            switch (view.getId()) {
                case R.id.rlDelHis:
                    itemClickListener.onItemClick(mRlDelHis, position);
                    break;
                case R.id.tvItemSearchHis:
                    itemClickListener.onItemClick(mTvItemSearchHis, position);
                    break;
            }
        }
    }
}
