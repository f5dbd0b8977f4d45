/*
 * Shows the signed-in user's organisation and job info in one of two layouts, chosen by the user's
 * tp value. When tp is not 2, the user's UserJob array is copied into a drag-sortable list whose
 * order can be rearranged and then sent with SaveJobsCommand from the accept menu item. When tp is
 * 2, the org and title appear as two tappable rows that open InfoEditActivity for editing. The
 * User loaded once in setupContent is shared state that the menu, the click listener and
 * onActivityResult all read, so setupContent must run before any of them.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobeta.android.dslv.DragSortListView;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.cmd.SaveJobsCommand;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.UserJob;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.common.activity.InfoEditActivity;
import com.gardelia.qiaoliantong.ui.me.adapter.OrgJobAdapter;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrgJobActivity extends BaseActivity {

    @BindView(R.id.orgJobLv)
    DragSortListView mOrgJobLv;
    @BindView(R.id.inOrgJobContainer)
    LinearLayout mInOrgJobContainer;
    @BindView(R.id.outOrgJobContainer)
    LinearLayout mOutOrgJobContainer;
    @BindView(R.id.orgView)
    LinearLayout mOrgView;
    @BindView(R.id.orgTv)
    TextView mOrgTv;
    @BindView(R.id.jobView)
    LinearLayout mJobView;
    @BindView(R.id.jobTv)
    TextView mJobTv;
    /**
     * Created only in the tp-not-2 branch of setupContent and stays null otherwise.
     */
    OrgJobAdapter jobAdapter;
    OrgJobActivity.OrgJobClickListener clickListener;
    /**
     * Loaded from the local session in setupContent and never reloaded in this class, so later
     * redraws read this same object.
     */
    User user;
    MenuItem acceptMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_org_job);
        ButterKnife.bind(this);
        initView();
    }

    void initView() {
        setCenterTitle(R.string.org_job_title, true);

        setupContent();
        setupClickListeners();
    }

    void setupContent() {
        // This must run before onCreateOptionsMenu and the click listener, because both
        // dereference user.
        user = Db4oManager.getSession().userManager.loadMe();
        if (user.getTp() != 2) {
            mOutOrgJobContainer.setVisibility(View.GONE);
            mInOrgJobContainer.setVisibility(View.VISIBLE);

            jobAdapter = new OrgJobAdapter(this);
            // The copy is a new ArrayList, so dragging reorders this list and not the User's own
            // array; a null job array yields an empty list rather than a crash.
            List<UserJob> userJobList = new ArrayList<>();
            if (user.getUserJobs() != null) {
                userJobList.addAll(Arrays.asList(user.getUserJobs()));
            }
            jobAdapter.setItems(userJobList);
            mOrgJobLv.setAdapter(jobAdapter);

            mOrgJobLv.setDragEnabled(true);
            // The drop callback gives list positions: dragging the first row onto the third gives
            // from 0 and to 2. The resulting adapter order is exactly what submitOrgJob later
            // sends.
            mOrgJobLv.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    jobAdapter.moveItem(from, to);
                }
            });

        } else {
            mOutOrgJobContainer.setVisibility(View.VISIBLE);
            mInOrgJobContainer.setVisibility(View.GONE);

            showOrgAndJob();
        }
    }

    /**
     * Each row falls back to a placeholder string in gray when its value is blank, and shows the
     * actual value in black otherwise.
     */
    void showOrgAndJob() {
        mOrgTv.setText(StringUtils.isBlank(user.getOrg())
                ? getResources().getString(R.string.setting_org_title)
                : user.getOrg());
        mOrgTv.setTextColor(StringUtils.isBlank(user.getOrg())
                ? getResources().getColor(R.color.light_b4_gray_color)
                : getResources().getColor(R.color.black));

        mJobTv.setText(StringUtils.isBlank(user.getTitle())
                ? getResources().getString(R.string.setting_job_title)
                : user.getTitle());

        mJobTv.setTextColor(StringUtils.isBlank(user.getTitle())
                ? getResources().getColor(R.color.light_b4_gray_color)
                : getResources().getColor(R.color.black));
    }

    void setupClickListeners() {
        clickListener = new OrgJobClickListener();
        mOrgView.setOnClickListener(clickListener);
        mJobView.setOnClickListener(clickListener);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.org_job_opt_menu, menu);
        acceptMenuItem = menu.findItem(R.id.acceptMenu);
        // Index 0 of the inflated menu is hidden when tp is 2, the same case in which jobAdapter
        // stays null, so the save path is offered only when a job list exists.
        if (menu != null) {
            MenuItem menuItem = menu.getItem(0);
            if (menuItem != null) {
                if (user.getTp() == 2) {
                    menuItem.setVisible(false);
                } else {
                    menuItem.setVisible(true);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.acceptMenu) {
            onAcceptClick();
        }
        // Returns true for every item without calling the superclass, so any other menu item is
        // consumed here with no action.
        return true;
    }

    void onAcceptClick() {
        submitOrgJob(false);
    }

    /**
     * Sends the adapter's current, possibly reordered, list. Success and failure both close the
     * progress bar and finish the screen; failure also shows a generic toast first.
     */
    private void submitOrgJob(boolean finish) {
        List<UserJob> userJobList = jobAdapter.getItems();
        startProgressBar(R.string.wait_for_moment);
        new SaveJobsCommand(this, new CommandCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                closeProgressBar();
                OrgJobActivity.this.finish();
            }

            @Override
            public void onFailure(boolean request, FailureReason reason) {
                closeProgressBar();
                ToastUtils.showToast(MyApp.appContext, R.string.common_fail);
                OrgJobActivity.this.finish();
            }


            @Override
            public void onCancel() {

            }
        }, null, userJobList).enqueue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results change nothing.
        if (resultCode == RESULT_OK) {
            // Code 110 rebuilds the job list from the user's job array. Every other code, such as
            // 109 and 111 from the row clicks, redraws the org and title rows from the same user
            // object.
            if (requestCode == 110) {
                List<UserJob> userJobList = new ArrayList<>();
                userJobList.addAll(Arrays.asList(user.getUserJobs()));

                jobAdapter.setItems(userJobList);
            } else {
                showOrgAndJob();
            }

        }
    }

    private class OrgJobClickListener implements View.OnClickListener {

        /**
         * Kept as a field, so it holds the last value set; both registered views assign it before
         * it is used.
         */
        int editType = -1;

        @Override
        public void onClick(View v) {
            String originValue = null;
            int requestCode = -1;
            // The org row maps to edit type 1 and request 109, and the job row to edit type 2 and
            // request 111; the request code decides which branch onActivityResult takes.
            if (v == mOrgView) {
                editType = 1;
                originValue = user.getOrg();
                requestCode = 109;
            } else if (v == mJobView) {
                editType = 2;
                originValue = user.getTitle();

                requestCode = 111;
            }

            Intent intent = new Intent(OrgJobActivity.this, InfoEditActivity.class);
            Bundle bundle = new Bundle();
            // A null current value is sent as an empty string, so the editor always receives a
            // string.
            bundle.putString("infoOriginValue", originValue == null ? "" : originValue);
            String emptyTip = null;
            if (!StringUtils.isBlank(emptyTip)) {
                bundle.putString("emptyTip", emptyTip);
            }
            bundle.putInt("edit_type", editType);
            // Empty input is not banned for either field on this screen.
            bundle.putBoolean("banEmpty", false);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
            startUpDownAnimation();
        }
    }
}
