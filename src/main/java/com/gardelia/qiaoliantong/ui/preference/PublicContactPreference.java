/*
 * A switch whose state comes from the stored user's public-contact flag rather than shared
 * preferences. Each change is sent to the server as a privacy profile update. The switch flips at
 * once. When the reply arrives, the switch is set to the server's value; on error it goes back to
 * the last confirmed value and shows a failure toast. Only one update is in flight at a time, and
 * it is cancelled when the preference detaches.
 */
package com.gardelia.qiaoliantong.ui.preference;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PublicContactPreference extends SwitchPreference implements Preference.OnPreferenceChangeListener {

    /**
     * Last value confirmed by the server or loaded from the stored user; the switch falls back to
     * it on error.
     */
    private boolean publicContact;

    private Subscription subscription;

    public PublicContactPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    public PublicContactPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public PublicContactPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PublicContactPreference(Context context) {
        super(context);

        init();
    }

    private void init() {
        setOnPreferenceChangeListener(this);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        User me = Db4oManager.getSession().userManager.loadMe();
        // With no stored user, the switch starts off.
        publicContact = ValidationUtils.isEmptyObject(me) ? false : me.isPublicContact();
        setChecked(publicContact);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Drops the reply of an earlier, still-pending update, so a stale result cannot overwrite
        // this one.
        cancelSubscription();

        User.ProfileBuilder profileBuilder = new User.ProfileBuilder();

        // Checked maps to privacy 1 and unchecked to 0.
        profileBuilder.privacy((boolean) newValue ? 1 : 0);

        subscription = RemoteSyncApi.updateProfile(profileBuilder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        onSuccess( user);
                    }

                    public void onSuccess(User user) {
                        publicContact = user.isPublicContact();
                        setChecked(publicContact);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError( Throwable e) {
                        setChecked(publicContact);
                        ToastUtils.showToast(getContext(), R.string.common_fail);
                    }
                });

        // Returning true lets the switch change right away, before the server answers.
        return true;
    }

    private void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription= null;
        }
    }

    @Override
    public void onDetached() {
        cancelSubscription();

        super.onDetached();
    }

    @Override
    protected boolean shouldPersist() {
        // Keeps the switch out of shared preferences, so the server and the stored user decide its
        // state.
        return false;
    }
}
