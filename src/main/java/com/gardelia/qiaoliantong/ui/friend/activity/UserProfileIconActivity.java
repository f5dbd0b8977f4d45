package com.gardelia.qiaoliantong.ui.friend.activity;

import android.os.Bundle;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.glide.GlideImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;

/**
 * 用户头像大图: shows the avatar whose url arrives in the "icon" extra.
 */
public class UserProfileIconActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_personal_picture);
        setCenterTitle(R.string.person_picture, true);
        GlideImageLoader.loadUri((SubsamplingScaleImageView) findViewById(R.id.icon_iv), (ProgressBar) findViewById(R.id.progressBar),
                ImageUrlHelper.resolveUri(getIntent().getStringExtra("icon")));
    }
}
