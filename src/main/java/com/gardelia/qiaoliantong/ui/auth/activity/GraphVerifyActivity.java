/*
 * Shows the picture of the Captcha passed in and hands the typed answer to that same Captcha,
 * whose callbacks either close the screen or reset the form; the extra must be present, since
 * every load and check goes through it.
 */
package com.gardelia.qiaoliantong.ui.auth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.sms.Captcha;
import com.gardelia.sms.SmsCallback;

/**
 * The picture captcha the SMS service asks for before it sends a code (extra "captcha"). A tap on
 * the picture loads a new one; a right answer makes the service send the code and returns
 * RESULT_OK to RegisterMobileInputActivity (request 145), a wrong one shows the next picture.
 */
public class GraphVerifyActivity extends BaseActivity {
    ImageView mCaptchaIv;
    EditText mCaptchaEt;
    Captcha captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_graph_verify);
        setCenterTitle(R.string.graph_verify_title, true);
        captcha = getIntent().getParcelableExtra("captcha");
        mCaptchaIv = findViewById(R.id.captchaIv);
        mCaptchaEt = findViewById(R.id.captchaEt);
        mCaptchaIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refresh runs first so that the URL read by loadCaptchaImage comes from the
                // renewed captcha.
                captcha.refresh();
                loadCaptchaImage();
            }
        });
        findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCaptcha();
            }
        });
        loadCaptchaImage();
    }

    void loadCaptchaImage() {
        // Nothing is written to the disk cache, so a picture loaded again from the same URL is not
        // served from disk.
        Glide.with(this).load(captcha.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).into(mCaptchaIv);
    }

    void verifyCaptcha() {
        startProgressBar(R.string.common_waiting);
        // Spaces are stripped from the answer first, so " ab 12 " is sent as "ab12"; the progress
        // bar opened just above is closed in both callbacks.
        captcha.verify(StringUtils.removeSpaces(mCaptchaEt.getText().toString()), new SmsCallback() {
            @Override
            public void onSuccess() {
                closeProgressBar();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Captcha captchaDo, boolean captchaDirty, int code, Throwable throwable) {
                closeProgressBar();
                ToastUtils.showToast(GraphVerifyActivity.this, R.string.val_code_error);
                mCaptchaEt.setText("");
                // A new picture is loaded only when the callback reports captchaDirty; otherwise
                // the same picture stays for another try with the emptied field.
                if (captchaDirty) {
                    loadCaptchaImage();
                }
            }
        });
    }
}
