/*
 * Lists the cached index meeting activities that match the place name passed in the "province"
 * extra, and uses that name as the screen title. onCreate binds the views, reads the extra, then
 * initRecycler sets a vertical layout and calls loadMeetings to attach and fill the adapter.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.home.adapter.ActivitiesAdapter;

import java.util.List;

public class ActivitiesFilterResultActivity extends BaseActivity {

    @BindView(R.id.activitiesRv)
    RecyclerView mActivitiesRv;
    /**
     * Stays null when the intent carries no extras or no "province" key.
     */
    private String province;
    LinearLayoutManager layoutManager;
    ActivitiesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_activities_filter_result);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            province = bundle.getString("province");
        }
        setCenterTitle(province, true);

        initRecycler();
    }

    void initRecycler() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mActivitiesRv.setLayoutManager(layoutManager);

        loadMeetings();
    }

    void loadMeetings() {
        adapter = new ActivitiesAdapter();
        mActivitiesRv.setAdapter(adapter);

        // Reads the same index data through the shared Db4oManager session rather than a new
        // manager.
        List<MeetingAct> meetingActs = Db4oManager.getSession().firstPageMeetingActsManager.loadIndexData();
        // With no place name the adapter is attached but never given data, so the list stays
        // empty.
        if (province != null) {
            adapter.setItems(MeetingAct.getProvinceList(meetingActs, province));
        }
    }
}
