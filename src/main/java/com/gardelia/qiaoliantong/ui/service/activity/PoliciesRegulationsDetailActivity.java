/*
 * Shows one policy's HTML body in a web view, picked by the "id" extra of the starting intent. The
 * policy is read first from the local Db4o store. Only when that record exists but has an empty
 * body is the body fetched remotely, and the result is rendered on the main thread. The loaded
 * policy stays in a field so the share menu can pass it on.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Policy;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.RxUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.widget.WebViewEx;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PoliciesRegulationsDetailActivity extends BaseActivity {

  @BindView(R.id.web)
  WebViewEx mWeb;

  String policyId;
  Policy   policy;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qlt_activity_policies_regulations_detail);
    ButterKnife.bind(this);

    // Without extras, policyId stays null and is passed that way to the local lookup.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      policyId = bundle.getString("id");
    }

    initView();
  }

  void initView() {
    setCenterTitle(R.string.alliance_detail_title, true);
    showPolicy();
  }

  void loadPolicyRemote() {

    // The request runs on the io scheduler and delivers on the main thread, so the web view can be
    // touched. It is dropped when the activity is destroyed, and errors go to the shared error
    // action.
    RemoteSyncApi.loadPolicy(policyId).compose(this.<Policy>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Policy>() {
          @Override
          public void call(Policy policy) {
            onPolicyLoaded(policy);
          }

          void onPolicyLoaded(Policy policy) {
            // A null result or a null body leaves the web view unchanged.
            if (policy != null
                && policy.getBody() != null) {
              mWeb.loadDataWithBaseURL(null, policy.getBody(), "text/html", "utf-8", null);

            }
          }
        }, RxUtils.ERROR_ACTION);
  }

  void showPolicy() {

    policy = Db4oManager.getSession().policyManager.loadFirst(policyId);

    mWeb.getSettings().setJavaScriptEnabled(true);
    mWeb.removeJavascriptInterface("adrimagelistener");

    // When no local record is found, nothing is rendered and no remote load is made.
    if (policy != null) {
      if (StringUtils.isEmpty(policy.getBody())) {
        loadPolicyRemote();
      } else {
        mWeb.loadDataWithBaseURL(null, policy.getBody(), "text/html", "utf-8", null);
      }
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.qlt_share_menu, menu);
    return true;

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every menu item leads to sharing, because the item id is not checked.
    sharePolicy();
    return true;
  }

  private void sharePolicy() {
    doShare(894, 2, policy);
  }
}
