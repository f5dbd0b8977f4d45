/*
 * Shows the signed-in user's profile page: name, description, avatar, a job row and a menu of rows
 * that each open another screen or action. onFragmentCreateView sets the layout and binds the
 * views, onInitFragmentData reads the settings badge and the locally stored user, and each resume
 * redraws from that cached user and then asks the server for a fresh copy. The field user is
 * shared by the click handlers, refreshUserInfo and the server callback, which replaces it. The
 * bindings are released in onDestroyView, which is also when the server subscription ends.
 */
package com.gardelia.qiaoliantong.ui.me.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gardelia.fb.FeedBack;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.share.AppShareImpl;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Setting;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.UserJob;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.base.fragment.LazyLoadFragment;
import com.gardelia.qiaoliantong.ui.common.activity.CommonWebActivity;
import com.gardelia.qiaoliantong.ui.common.activity.InfoEditActivity;
import com.gardelia.qiaoliantong.ui.me.activity.MyFavoriteActivity;
import com.gardelia.qiaoliantong.ui.me.activity.MyQrActivity;
import com.gardelia.qiaoliantong.ui.me.activity.OrgJobActivity;
import com.gardelia.qiaoliantong.ui.me.activity.PersonalInformationActivity;
import com.gardelia.qiaoliantong.ui.preference.activity.PreferenceActivity;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.CircularImageView;
import com.gardelia.qiaoliantong.widget.DrawerMenuItem;
import com.trello.rxlifecycle.android.FragmentEvent;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The view fields below are filled by the binding made in onFragmentCreateView and are null again
 * after onDestroyView.
 */
public class MeFragment extends LazyLoadFragment {
    @BindView(R.id.proIconIv)
    CircularImageView mProIconIv;
    @BindView(R.id.nameTv)
    TextView mNameTv;
    @BindView(R.id.descriptionTv)
    TextView mDescriptionTv;
    /**
     * Job row shown only to users whose type is 0; what a click opens depends on how many jobs the
     * user has.
     */
    @BindView(R.id.userJobContainer)
    DrawerMenuItem mUserJobContainer;
    /**
     * Job row for users of any other type; its text comes from the user's own org and title, and a
     * click opens OrgJobActivity.
     */
    @BindView(R.id.outUserJobContainer)
    DrawerMenuItem mOutUserJobContainer;
    /**
     * 二维码
     */
    @BindView(R.id.myQrContainer)
    DrawerMenuItem mMyQrContainer;

    /**
     * 我的收藏
     */
    @BindView(R.id.myFavoriteView)
    DrawerMenuItem mMyFavoriteView;

    @BindView(R.id.functionalityView)
    DrawerMenuItem mFunctionalityView;
    @BindView(R.id.helpAndFeedBackView)
    DrawerMenuItem mHelpAndFeedBackView;
    @BindView(R.id.shareView)
    DrawerMenuItem mShareView;
    /**
     * Shows a badge when the new-version flag or the set-password flag is on, as worked out in
     * refreshSettingBadge.
     */
    @BindView(R.id.settingView)
    DrawerMenuItem mSettingView;

    /**
     * Returned by ButterKnife.bind and used in onDestroyView to clear the bindings, so it must be
     * set before that runs.
     */
    private Unbinder unbinder;
    /**
     * Host activity captured in onInitFragmentData; click handlers build intents with it, and
     * onUserJobClick casts it to BaseActivity.
     */
    private Context context;
    /**
     * Starts as the local database copy and is replaced by each server result; while it is null,
     * refreshUserInfo and onUserJobClick do nothing.
     */
    User user;

    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        super.onFragmentCreateView(savedInstanceState);
        setContentLayout(R.layout.qlt_fragment_me);
        // Views are looked up inside contentContainer, and the unbinder is kept so onDestroyView
        // can undo the binding.
        unbinder = ButterKnife.bind(this, contentContainer);
    }

    @Override
    public void onInitFragmentData() {
        super.onInitFragmentData();
        context = getActivity();
        // The badge depends only on preferences and the settings record, so it can be drawn before
        // any user is loaded.
        refreshSettingBadge();
        // Local copy only; onFragmentResume fetches a fresher one through loadUserFromServer.
        user = Db4oManager.getSession().userManager.loadMe();
    }

    /**
     * One handler for all menu rows; a row gets a listener only if its id is listed here, and each
     * case starts a single screen or action.
     */
    @OnClick({R.id.myInformationContainer, R.id.myFavoriteView, R.id.shareView, R.id.helpAndFeedBackView, R.id.functionalityView, R.id.settingView, R.id.userJobContainer, R.id.outUserJobContainer, R.id.myQrContainer})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myInformationContainer:
                Intent intentInfo = new Intent(context, PersonalInformationActivity.class);
                startActivity(intentInfo);
                break;
            case R.id.myFavoriteView:
                Intent intent = new Intent(context, MyFavoriteActivity.class);
                startActivity(intent);
                break;
            case R.id.shareView:
                ((BaseActivity) getActivity()).doShare(
                        126, 2,
                        new AppShareImpl(true));
                break;
            case R.id.helpAndFeedBackView:
                // The uid is sent as a string under user_id; if building the JSON fails, the error
                // is only logged and the feedback screen still opens.
                try {
                    JSONObject parames = new JSONObject();
                    parames.put("user_id", "" + Db4oManager.getSession().userManager.getMeUid());
                    FeedBack.setExtraJson(parames);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FeedBack.start(context);
                break;
            case R.id.functionalityView:
                Intent webIntent = new Intent(context, CommonWebActivity.class);
                webIntent.putExtra("title", getString(R.string.functionality_intro));
                // The page address is AppConfig.WEB_BASE_URL followed by a fixed path; the title
                // comes from string resources.
                webIntent.putExtra("url", AppConfig.WEB_BASE_URL + "/m/funcIntroduce");
                startActivity(webIntent);
                break;
            case R.id.settingView:
                startActivity(new Intent(context, PreferenceActivity.class));
                break;
            case R.id.myQrContainer:
                Intent intentQr = new Intent(context, MyQrActivity.class);
                startActivity(intentQr);
                break;
            case R.id.userJobContainer:
                onUserJobClick();
                break;
            case R.id.outUserJobContainer:
                startActivity(new Intent(context, OrgJobActivity.class));
                break;
        }
    }

    /**
     * Chooses the screen by job count: no user or no jobs does nothing, more than one opens the
     * full list in OrgJobActivity, and exactly one opens InfoEditActivity. For example, a user
     * with the single job A gets an edit form seeded with A's title and id.
     */
    private void onUserJobClick() {
        if (user == null) return;
        UserJob[] userJobs = user.getUserJobs();
        if (userJobs != null && userJobs.length > 0) {
            if (userJobs.length > 1) {
                startActivity(new Intent(context, OrgJobActivity.class));
            } else {
                // Started through the host activity's startActivityForResult, so the result with
                // request code 110 goes to the activity's onActivityResult, not this fragment's;
                // the casts assume the host is a BaseActivity.
                Intent intent = new Intent(context, InfoEditActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("infoOriginValue", userJobs[0].getTitle());
                mBundle.putString("id", userJobs[0].getId());
                mBundle.putInt("edit_type", 11);
                mBundle.putBoolean("banEmpty", false);
                intent.putExtras(mBundle);
                ((BaseActivity) context).startActivityForResult(intent, 110);
                ((BaseActivity) context).startUpDownAnimation();
            }
        }
    }

    @Override
    public void onFragmentResume(int firstVisible) {
        super.onFragmentResume(firstVisible);
        // Draws the cached user at once, then fetches; when the fetch succeeds, the view is drawn
        // again.
        refreshUserInfo();
        loadUserFromServer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields and click listeners, so no view field may be used after this.
        unbinder.unbind();
    }

    /**
     * The badge is on if either flag is on: the new-version preference, which defaults to false,
     * or the set-password flag of the settings record, which counts as false when there is no
     * settings record.
     */
    private void refreshSettingBadge() {
        SharedPreferences sharedPref = PreferenceUtils.getPreferences();
        boolean isShowNewVersion = sharedPref.getBoolean("pref_show_new_version", false);
        Setting setting = Db4oManager.getSession().settingManager.loadSingleton();
        boolean isShowSetPwd = ValidationUtils.isEmptyObject(setting) ? false : setting.getIsShowSetPwd();
        mSettingView.setShowUpdate(isShowNewVersion || isShowSetPwd);
    }

    private void refreshUserInfo() {
        // getResources below needs an attached fragment, and every line needs a user, so either
        // missing ends the redraw.
        if (!isAdded() || user == null) {
            return;
        }
        // The badge is worked out again on every redraw, not only at init.
        refreshSettingBadge();
        mNameTv.setText(Db4oManager.getSession().userManager.getUserShowName(user));
        mDescriptionTv.setText(
                StringUtils.isBlank(user.getDesc())
                        ? getResources().getString(R.string.tip_of_null_describe)
                        : user.getDesc());
        AvatarImageLoader.loadDefaultAvatarForFragment(this, mProIconIv, user.getIcon());
        // Type 0 shows the job-list row and hides the other one; any other type does the reverse,
        // so only one job row is visible after this block.
        if (user.getTp() == 0) {
            mOutUserJobContainer.setVisibility(View.GONE);
            // A null job array hides the row, but an empty array keeps it visible with a prompt
            // title.
            if (user.getUserJobs() == null) {
                mUserJobContainer.setVisibility(View.GONE);
            } else {
                mUserJobContainer.setVisibility(View.VISIBLE);
                UserJob[] userJobs = user.getUserJobs();
                // Only the first job is shown, as institution and title joined by two spaces; for
                // example, institution X and title Y gives "X  Y".
                if (userJobs.length > 0) {
                    UserJob userJob = user.getUserJobs()[0];
                    mUserJobContainer.setTitleColor(R.color.common_text_color);
                    mUserJobContainer.setTitle(String.format("%s  %s",
                            userJob.getInstitutions(),
                            userJob.getTitle()));
                } else {
                    mUserJobContainer.setTitleColor(R.color.common_title_color);
                    mUserJobContainer.setTitle(R.string.org_job_title);
                }
            }
        } else {
            mUserJobContainer.setVisibility(View.GONE);
            mOutUserJobContainer.setVisibility(View.VISIBLE);
            // The prompt is shown only when both org and title are blank; otherwise both go into
            // the two-space format.
            if (StringUtils.isBlank(user.getOrg())
                    && StringUtils.isBlank(user.getTitle())) {
                mOutUserJobContainer.setTitleColor(R.color.common_title_color);
                mOutUserJobContainer.setTitle(R.string.org_job_title);
            } else {
                mOutUserJobContainer.setTitleColor(R.color.common_text_color);
                mOutUserJobContainer.setTitle(String.format("%s  %s", user.getOrg(), user.getTitle()));
            }
        }
    }

    /**
     * On success the server copy replaces user and the page is redrawn; on failure the page keeps
     * its content if a user is cached and shows the empty state if none is.
     */
    private void loadUserFromServer() {
        // The subscription ends at DESTROY_VIEW, and results are delivered on the main thread because
        // the callbacks touch views.
        RemoteSyncApi.loadMyUserInfo().compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<User>() {
            @Override
            public void call(User user) {
                onUserLoaded(user);
            }

            public void onUserLoaded(User mUser) {
                // A result that arrives after the fragment is detached is dropped without touching
                // views or user.
                if (!isAdded()) {
                    return;
                }
                user = mUser;
                // Clears any loading or empty state before redrawing with the new user.
                getLoadingLayout().showContent();
                refreshUserInfo();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onUserLoadFailed(throwable);
            }

            public void onUserLoadFailed(Throwable mThrowable) {
                // With a cached user, a failed fetch keeps showing the cached profile.
                if (ValidationUtils.isEmptyObject(user)) {
                    getLoadingLayout().showEmpty();
                } else {
                    getLoadingLayout().showContent();
                }
            }
        });
    }
}
