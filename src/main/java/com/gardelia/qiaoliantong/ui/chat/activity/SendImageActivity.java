/*
 * Previews the image named by the launching intent's data URI and, when the send menu item is
 * chosen, hands that same URI back to the caller as an OK result. If the preview cannot be
 * decoded, it shows a failure toast and closes without setting a result.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.ImageFileUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

public class SendImageActivity extends BaseActivity {

    @BindView(R.id.imageIv)
    ImageView mImageIv;

    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_send_image);
        ButterKnife.bind(this);
        initView();
    }

    void initView() {
        setCenterTitle(R.string.select_image, true);

        imageUri = getIntent().getData();
        // 400 dp as converted by DensityUtils.dpToPx, passed as the size to the sampled decoder.
        int imageSize = DensityUtils.dpToPx(SendImageActivity.this, 400.0F);
        try {
            Bitmap bitmap = ImageFileUtils.decodeSampledBitmapFromUri(imageUri, imageSize, MyApp.context);
            mImageIv.setImageBitmap(bitmap);
        } catch (Exception e) {
            ToastUtils.showToast(MyApp.context, R.string.common_fail);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send_opt_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.sendMenu) {
            returnResult();
        }
        return true;
    }

    /**
     * The result carries the original URI, not the decoded preview, so the caller decides how to
     * read or send the image.
     */
    void returnResult() {
        Intent intent = new Intent();
        intent.setData(imageUri);
        setResult(RESULT_OK, intent);
        finish();
    }
}
