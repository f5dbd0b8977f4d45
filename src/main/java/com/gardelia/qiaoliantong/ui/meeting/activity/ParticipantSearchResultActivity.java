/*
 * Shows the attendees of one meeting activity that match a search, optionally limited to a group,
 * and opens a tapped user's profile after a login check. onCreate reads the search words, activity
 * id, group id and search type from the intent. It then builds the list with an adapter created
 * for that type and attaches listeners. The base class loads data through getLoadObservable and
 * hands the result to onDataLoaded, which fills the adapter and adds the end-of-list footer. A
 * click stores its position and calls handlerLoginOperation, after which loginAfterOperation reads
 * that position to start UserProfileActivity.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesUser;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.base.activity.BaseRetryLoadNetDataActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.ui.meeting.adapter.ParticipantsAdapter2;
import com.gardelia.qiaoliantong.widget.LoadingLayout;
import com.gardelia.qiaoliantong.widget.recyclerdecor.ListDividerDecoration;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

import java.util.List;

import rx.Observable;

public class ParticipantSearchResultActivity extends BaseRetryLoadNetDataActivity<List<MeetingActAttendeesUser>> {
    //region 变量定义

    @BindView(R.id.rvView)
    RecyclerViewWithHeaderAndFooter mRvView;
    @BindView(R.id.loadingLayoutView)
    LoadingLayout mLoadingLayoutView;

    //搜索关键字
    private String searchWords;

    //当前活动id
    private String actId;

    //当前群组id
    private String groupId;

    //搜索类型
    private int searchType;
    ParticipantsAdapter2 resultAdapter;
    /**
     * Position of the last tapped row, read later by loginAfterOperation, possibly only after a
     * login screen returns.
     */
    int clickedPosition;
    //endregion

    //region 系统方法重写
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qlt_activity_participant_search_result);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 159 is the one the item click passes to handlerLoginOperation; on return with
        // RESULT_OK or 1 the same login operation is repeated.
        if ((resultCode == RESULT_OK || resultCode == 1) && requestCode == 159) {//用户登录成功
            handlerLoginOperation(true, 9, 159);
        }
    }
    //endregion

    //region 方法定义

    /**
     * 有数据时在列表底部显示没有更多的提示
     *
     * @param data
     */
    private void showFooter(List<MeetingActAttendeesUser> data) {
        // Empty results get no footer, so the "no more" tip only follows actual rows.
        if (!CheckUtils.isEmptyList(data)) {
            View footerView = LayoutInflater.from(this).inflate(R.layout.qlt_activity_participants_footer_view, null);
            TextView tvFooter = footerView.findViewById(R.id.tvFooter);
            tvFooter.setText(R.string.no_more_tip);
            mRvView.addFooterView(footerView);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setCenterTitle(R.string.activity_search_result_title, true);
        readIntentArgs();
        setupRecyclerView();
        setListeners();
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        mLoadingLayoutView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state again and reloads through the base class's
                // loadData.
                mLoadingLayoutView.showLoading();
                loadData();
            }
        });
        resultAdapter.setOnItemClickListener(new FilterableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                clickedPosition = position;
                handlerLoginOperation(true, 9, 159);
            }
        });
    }

    /**
     * 登录后打开所点击用户的资料页
     */
    @Override
    protected void loginAfterOperation(boolean isLoggedIn, int requestCode) {
        Intent intent = new Intent(this, UserProfileActivity.class);
        Bundle bundle = new Bundle();
        //用户id
        bundle.putInt("user_id", resultAdapter.getItem(clickedPosition).getUser().getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 读取传递过来的数据
     */
    private void readIntentArgs() {
        Intent intent = getIntent();
        // Without an intent all search fields keep their defaults: null strings and type 0.
        if (CheckUtils.isEmpty(intent)) return;
        Bundle bundle = intent.getExtras();
        searchWords = bundle.getString("search_words");
        actId = bundle.getString("actId");
        // groupId falls back to an empty string and type to 1 when they are absent from the
        // extras.
        groupId = bundle.getString("groupId", "");
        searchType = bundle.getInt("type", 1);
    }

    /**
     * 创建RecyclerView
     */
    private void setupRecyclerView() {
        // searchType is given to the adapter at construction, so readIntentArgs must run before
        // this.
        resultAdapter = new ParticipantsAdapter2(searchType);
        mRvView.setAdapter(resultAdapter);
        mRvView.setLayoutManager(new LinearLayoutManager(this));
        mRvView.addItemDecoration(new ListDividerDecoration(this, R.drawable.content_divider_with_margin, 1, false));
    }
    //endregion

    //region 实现父类方法
    /**
     * 获取加载数据
     *
     * @return
     */
    @Override
    public Observable getLoadObservable() {
        // One network search combining the activity id, search words and group id.
        return RemoteSyncApi.searchMeetingActAttendeeUsers(actId, searchWords, groupId);
    }

    /**
     * 获取刷新数据
     *
     * @return
     */
    @Override
    public Observable getRefreshObservable() {
        // No separate refresh request is built for this screen.
        return null;
    }

    /**
     * 得到数据后进行展示
     *
     * @param data
     */
    @Override
    public void onDataLoaded(List<MeetingActAttendeesUser> data) {
        resultAdapter.setItems(data);
        showFooter(data);
    }


    /**
     * 是否要重新加载
     *
     * @return
     */
    @Override
    protected boolean shouldRefreshOnCreate() {
        return false;
    }
    //endregion
}
