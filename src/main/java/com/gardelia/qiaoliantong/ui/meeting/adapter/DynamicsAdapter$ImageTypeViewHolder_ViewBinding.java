/*
 * Connects the image-row holder's seven fields to the views with matching ids in the row and nulls
 * them all on unbind. Five lookups also check the view's class; the two container fields are typed
 * only as View, which is all the adapter needs for setting visibility and a click listener.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class DynamicsAdapter$ImageTypeViewHolder_ViewBinding implements Unbinder {
  private DynamicsAdapter.ImageTypeViewHolder target;

  @UiThread
  public DynamicsAdapter$ImageTypeViewHolder_ViewBinding(
      DynamicsAdapter.ImageTypeViewHolder target, View source) {
    this.target = target;

    target.mDynamicsDateTv = Utils.findRequiredViewAsType(source, R.id.dynamicsDateTv, "field 'mDynamicsDateTv'", TextView.class);
    target.mDynamicsFirstIv = Utils.findRequiredViewAsType(source, R.id.dynamicsFirstIv, "field 'mDynamicsFirstIv'", ImageView.class);
    target.mDynamicsSecondIv = Utils.findRequiredViewAsType(source, R.id.dynamicsSecondIv, "field 'mDynamicsSecondIv'", ImageView.class);
    target.mDynamicsThirdIv = Utils.findRequiredViewAsType(source, R.id.dynamicsThirdIv, "field 'mDynamicsThirdIv'", ImageView.class);
    target.mNumberTv = Utils.findRequiredViewAsType(source, R.id.numberTv, "field 'mNumberTv'", TextView.class);
    // A missing id throws here just as with the typed lookups, and the message names the field.
    target.mMoreIvContainer = Utils.findRequiredView(source, R.id.moreIvContainer, "field 'mMoreIvContainer'");
    target.mDynamicsThirdContainer = Utils.findRequiredView(source, R.id.dynamicsThirdContainer, "field 'mDynamicsThirdContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicsAdapter.ImageTypeViewHolder target = this.target;
    // Calling unbind twice throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the holder keeps no row views after
    // unbind.
    target.mDynamicsDateTv = null;
    target.mDynamicsFirstIv = null;
    target.mDynamicsSecondIv = null;
    target.mDynamicsThirdIv = null;
    target.mNumberTv = null;
    target.mMoreIvContainer = null;
    target.mDynamicsThirdContainer = null;
  }
}
