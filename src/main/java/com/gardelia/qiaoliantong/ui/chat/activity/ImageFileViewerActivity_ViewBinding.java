/*
 * Connects the image view and progress bar of the viewer layout to the activity's fields, and
 * clears them again on unbind.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gardelia.qiaoliantong.R;

public class ImageFileViewerActivity_ViewBinding implements Unbinder {
  private ImageFileViewerActivity target;

  @UiThread
  public ImageFileViewerActivity_ViewBinding(ImageFileViewerActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks the id or the view has another class.
    target.subsamplingScaleImageView = Utils.findRequiredViewAsType(source, R.id.iv, "field 'subsamplingScaleImageView'", SubsamplingScaleImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageFileViewerActivity target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subsamplingScaleImageView = null;
    target.mProgressBar = null;
  }
}
