/*
 * Links a NewFriendViewHolder's four annotated fields to views found by id under the given root,
 * and clears them again on unbind. Binding runs in the constructor, so the fields are set as soon
 * as this object exists.
 */
package com.gardelia.qiaoliantong.ui.friend.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.CircularImageView;

public class NewFriendsAdapter$NewFriendViewHolder_ViewBinding implements Unbinder {
  private NewFriendsAdapter.NewFriendViewHolder target;

  @UiThread
  public NewFriendsAdapter$NewFriendViewHolder_ViewBinding(NewFriendsAdapter.NewFriendViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist with the stated type; the quoted field name is used
    // in the failure message.
    target.mUserIconIv = Utils.findRequiredViewAsType(source, R.id.userIconIv, "field 'mUserIconIv'", CircularImageView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv, "field 'mUserNameTv'", TextView.class);
    target.mMobileNameTv = Utils.findRequiredViewAsType(source, R.id.mobileNameTv, "field 'mMobileNameTv'", TextView.class);
    target.mUserStateTv = Utils.findRequiredViewAsType(source, R.id.userStateTv, "field 'mUserStateTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendsAdapter.NewFriendViewHolder target = this.target;
    // A second unbind throws, because the first call nulls target before it clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserIconIv = null;
    target.mUserNameTv = null;
    target.mMobileNameTv = null;
    target.mUserStateTv = null;
  }
}
