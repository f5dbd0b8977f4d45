/*
 * Shows an advertisement image whose URL comes from the "advertise" intent extra, with
 * R.drawable.splash passed as the fallback. It then moves to HomeActivity either when the user
 * taps the text or when a three-second timer fires. Both paths go through goToHome, which cancels
 * the timer, starts HomeActivity and finishes this screen.
 */
package com.gardelia.qiaoliantong.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.ActivityUtils;
import com.gardelia.qiaoliantong.utils.RxUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AdvertiseActivity extends BaseActivity {
    @BindView(R.id.tvAdvertise)
    TextView mTvAdvertise;
    @BindView(R.id.ivAdvertise)
    ImageView mIvAdvertise;
    private Subscription advertiseSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.initWindow(this);
        setContentView(R.layout.my_activity_advertise);
        ButterKnife.bind(this);
        showAdvertise();
    }

    private void showAdvertise() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("advertise");
        AvatarImageLoader.loadImageWithSize(MyApp.appContext, mIvAdvertise, url, R.drawable.splash, 1);
        // interval emits after 3 seconds and would keep repeating. goToHome unsubscribes on the
        // first tick, and bindUntilEvent also ends the timer when the activity is destroyed.
        advertiseSubscription = Observable.interval(3, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        goToHome();
                    }
                }, RxUtils.ERROR_ACTION);
    }

    @OnClick(R.id.tvAdvertise)
    public void onViewClicked() {
        goToHome();
    }

    private void goToHome() {
        // After a tap, this stops the pending tick from opening HomeActivity a second time. The
        // field is assigned in onCreate, so it is set before any click can arrive.
        if (!advertiseSubscription.isUnsubscribed()) {
            advertiseSubscription.unsubscribe();
        }
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        startFadeAnimation();
    }
}
