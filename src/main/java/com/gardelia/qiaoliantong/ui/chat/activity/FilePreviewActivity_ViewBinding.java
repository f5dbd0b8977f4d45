/*
 * Binds FilePreviewActivity's views. The constructor looks up each view by id in the source view
 * and assigns it to the matching field of the activity, and unbind sets those fields back to null.
 * The target is kept only between the two calls, so each binding can be unbound once.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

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

public class FilePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the same fields; set to null as the first step of unbinding.
   */
  private FilePreviewActivity target;

  @UiThread
  public FilePreviewActivity_ViewBinding(FilePreviewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not in the layout or the view is not of the
    // given class. The quoted field name identifies which binding failed.
    target.mPreviewFileTypeIv = Utils.findRequiredViewAsType(source, R.id.previewFileTypeIv, "field 'mPreviewFileTypeIv'", ImageView.class);
    target.mPriviewFileNameTv = Utils.findRequiredViewAsType(source, R.id.priviewFileNameTv, "field 'mPriviewFileNameTv'", TextView.class);
    target.mFileDownloadContainer = Utils.findRequiredViewAsType(source, R.id.fileDownloadContainer, "field 'mFileDownloadContainer'", LinearLayout.class);
    target.mFileDownloadPb = Utils.findRequiredViewAsType(source, R.id.fileDownloadPb, "field 'mFileDownloadPb'", ProgressBar.class);
    target.mFileDownloadStopIv = Utils.findRequiredViewAsType(source, R.id.fileDownloadStopIv, "field 'mFileDownloadStopIv'", ImageView.class);
    target.mFileDownloadProgressTv = Utils.findRequiredViewAsType(source, R.id.fileDownloadProgressTv, "field 'mFileDownloadProgressTv'", TextView.class);
    target.mFileDownloadContinueBtn = Utils.findRequiredViewAsType(source, R.id.fileDownloadContinueBtn, "field 'mFileDownloadContinueBtn'", Button.class);
    target.mPreviewFileOpenContainer = Utils.findRequiredViewAsType(source, R.id.previewFileOpenContainer, "field 'mPreviewFileOpenContainer'", LinearLayout.class);
    target.mFileDownloadOpenBtn = Utils.findRequiredViewAsType(source, R.id.fileDownloadOpenBtn, "field 'mFileDownloadOpenBtn'", Button.class);
    target.mOverdueContainer = Utils.findRequiredViewAsType(source, R.id.overdueContainer, "field 'mOverdueContainer'", LinearLayout.class);
    target.mTypeNameContainer = Utils.findRequiredViewAsType(source, R.id.typeNameContainer, "field 'mTypeNameContainer'", LinearLayout.class);
    target.mFileDownloadShareBtn = Utils.findRequiredViewAsType(source, R.id.fileDownloadShareBtn, "field 'mFileDownloadShareBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilePreviewActivity target = this.target;
    // A second call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to its views.
    target.mPreviewFileTypeIv = null;
    target.mPriviewFileNameTv = null;
    target.mFileDownloadContainer = null;
    target.mFileDownloadPb = null;
    target.mFileDownloadStopIv = null;
    target.mFileDownloadProgressTv = null;
    target.mFileDownloadContinueBtn = null;
    target.mPreviewFileOpenContainer = null;
    target.mFileDownloadOpenBtn = null;
    target.mOverdueContainer = null;
    target.mTypeNameContainer = null;
    target.mFileDownloadShareBtn = null;
  }
}
