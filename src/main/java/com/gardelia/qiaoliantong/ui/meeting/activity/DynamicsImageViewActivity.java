/*
 * Shows the pictures of one meeting news item in a three-column grid. The item is loaded by the id
 * in the "other" extra, and the screen title is the item's formatted time. Tapping a picture opens
 * DynamicsAllImageViewActivity with the item id, the tapped position and a time range.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.MeetingActNews;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.meeting.adapter.DynamicsImageAdapter;
import com.gardelia.qiaoliantong.utils.DateUtils;
import com.gardelia.qiaoliantong.widget.recyclerdecor.GridItemDecoration;

import java.util.Arrays;

public class DynamicsImageViewActivity extends BaseActivity {
    @BindView(R.id.dynamicsImageRv)
    RecyclerView mDynamicsImageRv;

    String newsId;
    MeetingActNews news;
    DynamicsImageAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_dynamics_image_view);
        ButterKnife.bind(this);
        Bundle extras=getIntent().getExtras();
        if(extras!=null){
            // This screen reads the id from the "other" key, not "id" or "actNewsId".
            newsId=extras.getString("other");
        }
        initViews();
    }

    void initViews(){
        loadImageList();
        setItemClickListener();
    }

    void loadImageList(){
        GridLayoutManager layoutManager=new GridLayoutManager(this,3);
        mDynamicsImageRv.setLayoutManager(layoutManager);
        // A vertical grid of 3 columns fills rows left to right, so seven pictures take three
        // rows.
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mDynamicsImageRv.addItemDecoration(new GridItemDecoration(this, R.drawable.common_white_divider,8));
        adapter=new DynamicsImageAdapter(this);
        mDynamicsImageRv.setAdapter(adapter);
        news=Db4oManager.getSession().meetingActNewsManager.loadFirst(newsId);
        setCenterTitle(news==null?"":DateUtils.formatDateAndTime(news.getCt()),true);
        String[] coverUrls=news==null?null:news.getCoverURLs();
        // If the item is missing or has no cover list, the grid stays empty.
        if(coverUrls!=null){
            adapter.addItems(Arrays.asList(coverUrls));
        }
    }

    void setItemClickListener(){
        adapter.setOnItemClickListener(new FilterableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Begin and end are both the item's own time, so the range passed on covers only
                // this one moment.
                long beginCt=news.getCt();
                long endCt=news.getCt();
                Intent intent=new Intent(DynamicsImageViewActivity.this, DynamicsAllImageViewActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("other",news.getId());
                // The position is the grid position of the tapped picture.
                bundle.putInt("index",position);
                bundle.putLong("begin_ct",beginCt);
                bundle.putLong("end_ct",endCt);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
