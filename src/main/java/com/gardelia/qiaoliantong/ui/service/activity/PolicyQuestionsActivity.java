/*
 * Shows policy question channels as tabs over a ViewPager, one page per channel. When offline,
 * channel data comes from the cached singleton in the local store, and a remote request is made in
 * every case. Each arrival of data resizes the pager adapter and rebuilds the tabs. A saved tab
 * index waits in pendingTabIndex until the next channel data arrives; it is then used to refresh
 * nearby pages and reselect the tab. A user-change broadcast triggers a fresh channel load.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.PolicyChannel;
import com.gardelia.qiaoliantong.entity.PolicyChannelData;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.service.adapter.PolicyQuestionPagerAdapter;
import com.gardelia.qiaoliantong.ui.service.list.PolicyCateListFragment;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.utils.NetworkUtils;
import com.gardelia.qiaoliantong.utils.RxUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.PolicyTabHelper;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 政策答疑
 */
public class PolicyQuestionsActivity extends BaseActivity {

  @BindView(R.id.tlPolicy)
  TabLayout                      mTlPolicy;
  @BindView(R.id.vpPolicy)
  ViewPager                      mVpPolicy;
  PolicyTabHelper                tabHelper;
  PolicyQuestionPagerAdapter     pagerAdapter;
  /**
   * Kept so it can be written into the saved state; it is replaced on every channel load.
   */
  public PolicyChannel[]         channels;
  /**
   * -1 means there is no tab to restore; any other value is a saved page index waiting for channel
   * data.
   */
  private int                    pendingTabIndex = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_activity_policy_question);
    ButterKnife.bind(this);
    init();
  }

  private void init() {

    // Registers for the user-change action handled in handleReceiver. Tabs must be set up before
    // loadChannels, because showChannels uses the adapter and the tab helper.
    registerReceiver(new String[] {"com.gardelia.qiaoliantong.CHANGE_USER_REFRESH"});
    setCenterTitle(R.string.policy_question, true);
    initTabs();
    loadChannels();
  }

  private void initTabs() {
    tabHelper = new PolicyTabHelper(mTlPolicy, new ArrayList<>());
    pagerAdapter = new PolicyQuestionPagerAdapter(getSupportFragmentManager());
    mVpPolicy.setAdapter(pagerAdapter);
    mTlPolicy.setupWithViewPager(mVpPolicy);
    // This listener and the next keep page swipes and tab clicks in sync in both directions.
    mVpPolicy.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTlPolicy));
    mTlPolicy.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mVpPolicy));
  }

  private void loadChannels() {
    PolicyChannelData channelData = Db4oManager.getSession().policyChannelDataManager.loadSingleton();

    // Cached channels are shown only while offline and only when the cached array is non-empty.
    // The remote request below is made either way, and its result is shown when it arrives.
    if (!NetworkUtils.isNetworkAvailable()) {
      if (channelData != null
          && !ValidationUtils.isEmptyArray(channelData.getData())) {
        showChannels(channelData);
      }
    }
    RemoteSyncApi.loadPolicyChannel().compose(this.<PolicyChannelData>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<PolicyChannelData>() {
          @Override
          public void call(PolicyChannelData policyChannelData) {
            handleChannels(policyChannelData);
          }

          void handleChannels(PolicyChannelData policyChannelData) {
            showChannels(policyChannelData);
          }
        }, RxUtils.ERROR_ACTION);
  }

  private void showChannels(PolicyChannelData policyChannelData) {
    channels = policyChannelData.getData();
    // The page count follows the channel array length, so 5 channels give 5 pages.
    pagerAdapter.setCount(policyChannelData.getData().length);
    tabHelper.updateChannels(ListUtils.arrayToList(policyChannelData.getData()));

    // Example: a restored index of 3 refreshes pages 2, 3 and 4, then selects page 3. Resetting to
    // -1 keeps later loads from doing this again.
    if (pendingTabIndex != -1) {
      for (int i = pendingTabIndex - 1; i < pendingTabIndex + 2; i++) {
        refreshFragment(i);
      }
      mVpPolicy.setCurrentItem(pendingTabIndex);
      pendingTabIndex = -1;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menuSearch) {
      Intent intent = new Intent(this, SearchPolicyActivity.class);
      startActivity(intent);
    }
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.qlt_home_menu, menu);
    final MenuItem menuAction = menu.findItem(R.id.menuAction);
    menuAction.setVisible(false);
    return true;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saves the channel array and the current page so that onRestoreInstanceState can set
    // pendingTabIndex.
    outState.putSerializable("state_channel_array", channels);
    outState.putInt("current_index", mVpPolicy.getCurrentItem());
    super.onSaveInstanceState(outState); //保存当前选中的tab索引
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      channels = (PolicyChannel[]) savedInstanceState.getSerializable("state_channel_array");
      pendingTabIndex = savedInstanceState.getInt("current_index");
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void handleReceiver(Context context, Intent intent) {
    super.handleReceiver(context, intent);
    // A blank action is ignored; only the user-change action reloads the channels.
    if (!StringUtils.isBlank(intent.getAction()) && intent.getAction().equals("com.gardelia.qiaoliantong.CHANGE_USER_REFRESH")) {
      loadChannels();
    }
  }

  private void refreshFragment(int i) {
    // Looks up the page's fragment by a tag built from the pager id and the position. Positions
    // with no fragment under that tag are skipped by the null check, and any fragment found is
    // cast to PolicyCateListFragment.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPolicy + ":" + i);
    if (fragment != null) {
      ((PolicyCateListFragment) fragment).refresh(true);
    }
  }
}
