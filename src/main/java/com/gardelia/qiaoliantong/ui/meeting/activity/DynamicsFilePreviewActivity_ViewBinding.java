/*
 * Connects DynamicsFilePreviewActivity to its layout. The constructor looks up each of the twelve
 * views by id inside source and writes it into the matching @BindView field. unbind later sets
 * those fields back to null. ButterKnife.bind(this) in the activity's onCreate runs after
 * setContentView, so every id here must exist in that layout.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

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

public class DynamicsFilePreviewActivity_ViewBinding implements Unbinder {
  private DynamicsFilePreviewActivity target;

  @UiThread
  public DynamicsFilePreviewActivity_ViewBinding(DynamicsFilePreviewActivity target,
      View source) {
    // The target is kept so that unbind can clear the same activity's fields.
    this.target = target;

    // A view that is missing or of another class makes the lookup fail at once. The quoted field
    // text only names the field in that error.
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
    DynamicsFilePreviewActivity target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call throws instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to the layout's views.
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
