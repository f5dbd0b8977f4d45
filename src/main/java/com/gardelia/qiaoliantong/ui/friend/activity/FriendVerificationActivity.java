/*
 * Sends a friend verification message to the user whose id arrives in the "user_id" extra.
 * Choosing the send menu item trims the typed text, shows a progress bar and calls the remote API.
 * On success it records that user in the discover list with a status chosen from the reply, shows
 * a toast, broadcasts a refresh action and finishes the screen. On error it only closes the
 * progress bar and shows a failure toast.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Discover;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import rx.functions.Action1;

public class FriendVerificationActivity extends BaseActivity {
    @BindView(R.id.messageEt)
    EditText mMessageEt;

    int userId;
    UserManager userManager = new UserManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_friend_verification);

        ButterKnife.bind(this);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // With no extras, userId stays 0 and the request is sent with that id.
            userId = bundle.getInt("user_id");
        }

        initTitle();
    }

    void initTitle() {
        setCenterTitle(R.string.friend_val_title, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.send_opt_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sendMenu) {
            sendVerification();
        }

        // Returns true for every item, so selections other than send are also treated as handled.
        return true;
    }

    /**
     * 发送验证
     */
    void sendVerification() {
        // Only leading and trailing whitespace is removed; an empty message is still sent.
        String message = mMessageEt.getText().toString().trim();
        startProgressBar(R.string.wait_for_moment);
        RemoteSyncApi.requestFriend(userId, message).compose(applyCompose()).subscribe(new Action1<String>() {
            @Override
            public void call(String v) {
                handleResult(v);
            }

            private void handleResult(String v) {
                closeProgressBar();

                User user = userManager.loadFirst(userId);
                // A reply of exactly "pending" records the user with status 1; any other reply,
                // including an empty or null one, records status 3.
                if (!StringUtils.isEmpty(v) && v.equals("pending")) {
                    Db4oManager.getSession().discoverManager.addDiscoverUser(user, Discover.STATUS_WAITING);
                } else {
                    Db4oManager.getSession().discoverManager.addDiscoverUser(user, Discover.STATUS_IS_FRIEND);
                }

                ToastUtils.showToast(FriendVerificationActivity.this, R.string.friend_val_success);

                // Other screens registered for this action can refresh after the request succeeds.
                Intent intent = new Intent("android.intent.action.BUTTON_REFRESH");
                sendBroadcast(intent);

                finishActivity(true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                handleError(e);
            }

            private void handleError(Throwable e) {
                closeProgressBar();
                ToastUtils.showToast(FriendVerificationActivity.this, R.string.common_fail);
            }
        });
    }
}
