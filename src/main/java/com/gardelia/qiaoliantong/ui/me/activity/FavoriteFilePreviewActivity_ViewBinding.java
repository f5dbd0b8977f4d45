/*
 * Fills the ten view fields of FavoriteFilePreviewActivity from the inflated layout, and clears
 * them again on unbind. The constructor looks up each id as a required view of the expected widget
 * type, so a layout that lacks one of these ids, or gives it another widget type, fails while
 * binding rather than later. No click listeners are set here; the activity's setupClickListeners
 * attaches them itself after binding. unbind may run only once, since it nulls target and throws
 * on the next call.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class FavoriteFilePreviewActivity_ViewBinding implements Unbinder {
  private FavoriteFilePreviewActivity target;

  @UiThread
  public FavoriteFilePreviewActivity_ViewBinding(FavoriteFilePreviewActivity target,
      View source) {
    // Kept only so unbind can reach the same activity later.
    this.target = target;

    // The string argument names the field in the error message raised when the view is missing or
    // has the wrong type.
    target.mPreviewFileTypeIv = Utils.findRequiredViewAsType(source, R.id.previewFileTypeIv, "field 'mPreviewFileTypeIv'", ImageView.class);
    target.mPriviewFileNameTv = Utils.findRequiredViewAsType(source, R.id.priviewFileNameTv, "field 'mPriviewFileNameTv'", TextView.class);
    target.mFileDownloadContainer = Utils.findRequiredViewAsType(source, R.id.fileDownloadContainer, "field 'mFileDownloadContainer'", LinearLayout.class);
    target.mFileDownloadPb = Utils.findRequiredViewAsType(source, R.id.fileDownloadPb, "field 'mFileDownloadPb'", ProgressBar.class);
    target.mFileDownloadProgressTv = Utils.findRequiredViewAsType(source, R.id.fileDownloadProgressTv, "field 'mFileDownloadProgressTv'", TextView.class);
    target.mFileDownloadContinueBtn = Utils.findRequiredViewAsType(source, R.id.fileDownloadContinueBtn, "field 'mFileDownloadContinueBtn'", Button.class);
    target.mPreviewFileOpenContainer = Utils.findRequiredViewAsType(source, R.id.previewFileOpenContainer, "field 'mPreviewFileOpenContainer'", LinearLayout.class);
    target.mFileDownloadOpenBtn = Utils.findRequiredViewAsType(source, R.id.fileDownloadOpenBtn, "field 'mFileDownloadOpenBtn'", Button.class);
    target.mFileDownloadMessageTv = Utils.findRequiredViewAsType(source, R.id.fileDownloadMessageTv, "field 'mFileDownloadMessageTv'", TextView.class);
    target.mFileDownloadShareBtn = Utils.findRequiredViewAsType(source, R.id.fileDownloadShareBtn, "field 'mFileDownloadShareBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteFilePreviewActivity target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views; any use after this point
    // sees null.
    target.mPreviewFileTypeIv = null;
    target.mPriviewFileNameTv = null;
    target.mFileDownloadContainer = null;
    target.mFileDownloadPb = null;
    target.mFileDownloadProgressTv = null;
    target.mFileDownloadContinueBtn = null;
    target.mPreviewFileOpenContainer = null;
    target.mFileDownloadOpenBtn = null;
    target.mFileDownloadMessageTv = null;
    target.mFileDownloadShareBtn = null;
  }
}
