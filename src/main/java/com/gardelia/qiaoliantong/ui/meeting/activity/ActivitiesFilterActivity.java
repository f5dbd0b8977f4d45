/*
 * Builds a filter screen from the locally cached index of meeting activities, offering domestic
 * province tags, foreign country tags and a single history tag. onCreate binds the views and calls
 * initView, which runs three steps in order. loadTags collects the distinct provinces and
 * countries, groups them by first letter, sorts the groups and feeds flat tag lists to three
 * adapters. updateContainerVisibility hides any section that has no tags. bindTagClickListeners
 * opens a result screen for a place tag or the history list for the time tag, passing the tag text
 * as an extra.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.FirstPageMeetingActsManager;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.MeetingActMMap;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.meeting.adapter.FilterTagAdapter;
import com.gardelia.qiaoliantong.utils.MultiValueMap;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivitiesFilterActivity extends BaseActivity {

    @BindView(R.id.domesticTagFL)
    TagFlowLayout mDomesticTagFL;
    @BindView(R.id.domesticContainer)
    LinearLayout mDomesticContainer;
    @BindView(R.id.foreignTagFL)
    TagFlowLayout mForeignTagFL;
    @BindView(R.id.foreignContainer)
    LinearLayout mForeignContainer;
    @BindView(R.id.timeTagFL)
    TagFlowLayout mTimeTagFL;
    @BindView(R.id.timeContainer)
    LinearLayout mTimeContainer;
    private FirstPageMeetingActsManager meetingActsManager;
    /**
     * provinces and countries hold each place once, in first-seen order; they serve as the
     * duplicate check and decide section visibility. The two maps hold the same names grouped by
     * initial key.
     */
    private List<String> provinces = new ArrayList<>();
    private List<String> countries = new ArrayList<>();
    private MultiValueMap<String, String> provinceMap = new MultiValueMap<String, String>();
    private MultiValueMap<String, String> countryMap = new MultiValueMap<String, String>();


    /**
     * Flattened, sorted tag texts; each list is handed to its adapter once, in loadTags.
     */
    private List<String> domesticTags = new ArrayList<>();
    private List<String> foreignTags = new ArrayList<>();
    private List<String> timeTags = new ArrayList<>();
    FilterTagAdapter domesticAdapter;
    FilterTagAdapter foreignAdapter;
    FilterTagAdapter timeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_activities_filter);
        // Must come before initView, because loadTags sets adapters on the bound TagFlowLayouts.
        ButterKnife.bind(this);
        initView();
    }

    void initView() {
        setCenterTitle(R.string.activities_filter_title, true);
        // 加载标签数据
        loadTags();

        // 控制标签容器显示/隐藏
        updateContainerVisibility();
        // 绑定点击事件
        bindTagClickListeners();
    }

    void loadTags() {
        meetingActsManager = new FirstPageMeetingActsManager();
        List<MeetingAct> meetingActs = meetingActsManager.loadIndexData();
        for (MeetingAct act: meetingActs) {
            // Acts without an mmap add no tag at all.
            MeetingActMMap map = act.getInfo().getMmap();
            if (map != null) {
                // Only a country equal to "中国" goes to the province list; any other value,
                // including null, goes to the country list.
                if ("中国".equals(map.getCountry())) {
                    // The contains check is a linear scan, so a place seen on many acts becomes
                    // one tag and is grouped once.
                    if (!provinces.contains(map.getProvince())) {
                        provinces.add(map.getProvince());
                        // 按省份首字母分组
                        String key = StringUtils.getFirstLetter(map.getProvince(), "#");
                        provinceMap.put(key, map.getProvince());
                    }
                } else {
                    if (!countries.contains(map.getCountry())) {
                        countries.add(map.getCountry());
                        // 按国家首字母分组
                        String key = StringUtils.getFirstLetter(map.getCountry(), "#");
                        countryMap.put(key, map.getCountry());
                    }
                }
            }
        }
        // Sorting the keys orders the groups; the loops below then append each group's values in
        // that key order, so the tags follow the initial order.
        sortByInitial(provinceMap);
        sortByInitial(countryMap);
        for (String key: provinceMap.getKeys()) {
            domesticTags.addAll(provinceMap.getValues(key));
        }
        for (String key: countryMap.getKeys()) {
            foreignTags.addAll(countryMap.getValues(key));
        }
        // The time section always has exactly this one tag, so updateContainerVisibility leaves
        // mTimeContainer alone.
        timeTags.add("历史");

        // Adapters are built after the lists are complete.
        domesticAdapter = new FilterTagAdapter(domesticTags, this);
        mDomesticTagFL.setAdapter(domesticAdapter);
        foreignAdapter = new FilterTagAdapter(foreignTags, this);
        mForeignTagFL.setAdapter(foreignAdapter);
        timeAdapter = new FilterTagAdapter(timeTags, this);
        mTimeTagFL.setAdapter(timeAdapter);
    }

    void updateContainerVisibility() {
        // The dedup lists are non-empty exactly when the matching tag lists are, so either can
        // drive visibility.
        if (provinces.size() > 0)
            mDomesticContainer.setVisibility(View.VISIBLE);
        else
            mDomesticContainer.setVisibility(View.GONE);
        if (countries.size() > 0)
            mForeignContainer.setVisibility(View.VISIBLE);
        else
            mForeignContainer.setVisibility(View.GONE);
    }

    void bindTagClickListeners() {
        mDomesticTagFL.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View parentView, int position, FlowLayout parent) {
                // The tag text is read back from the adapter at the clicked position and passed on
                // as the filter value.
                String item = (String)mDomesticTagFL.getAdapter().getItem(position);
                Intent intent = new Intent(ActivitiesFilterActivity.this, ActivitiesFilterResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("province", item);
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
            }
        });
        mForeignTagFL.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View parentView, int position, FlowLayout parent) {
                String item = (String)mForeignTagFL.getAdapter().getItem(position);

                Intent intent = new Intent(ActivitiesFilterActivity.this, ActivitiesFilterResultActivity.class);
                Bundle bundle = new Bundle();
                // Country tags are sent under the same "province" key, so the result screen
                // handles countries through the same extra.
                bundle.putString("province", item);
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
            }
        });
        mTimeTagFL.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View parentView, int position, FlowLayout parent) {
                String item = (String)mTimeTagFL.getAdapter().getItem(position);
                Intent intent = new Intent(ActivitiesFilterActivity.this, HistoryActivitiesListActivity.class);
                Bundle bundle = new Bundle();
                // The history tag uses the key "other" and opens HistoryActivitiesListActivity
                // instead of the result screen.
                bundle.putString("other", item);
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
            }
        });
    }

    // 按首字母排序，字母在前
    private void sortByInitial(MultiValueMap<String, String> map) {
        // A raw Comparator, so compare receives Objects and casts them; every key must be a
        // String.
        Collections.sort(map.getKeys(), new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareInitials((String)o1, (String)o2);
            }

            public int compareInitials(String one, String two) {
                // Only the first char of each key is compared, so every key must be non-empty or
                // charAt throws.
                char first = one.charAt(0);
                char second = two.charAt(0);
                // Keys whose initial passes StringUtils.isLetter come before those that do not,
                // whatever their char codes.
                if (StringUtils.isLetter(first) && !StringUtils.isLetter(second)) {
                    return -1;
                } else if (!StringUtils.isLetter(first) && StringUtils.isLetter(second)) {
                    return 1;
                }
                // When both or neither initial counts as a letter, char codes decide: 'A' (65)
                // against 'C' (67) gives -2, so A sorts first.
                return first - second;
            }
        });
    }

}
