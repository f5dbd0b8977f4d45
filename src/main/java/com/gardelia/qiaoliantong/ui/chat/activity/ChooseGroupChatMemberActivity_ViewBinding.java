/*
 * Binds ChooseGroupChatMemberActivity's expandable list and letter index from the source view,
 * failing if either is missing or of the wrong type. unbind clears both fields and may run only
 * once.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.AssortView;

public class ChooseGroupChatMemberActivity_ViewBinding implements Unbinder {
  private ChooseGroupChatMemberActivity target;

  @UiThread
  public ChooseGroupChatMemberActivity_ViewBinding(ChooseGroupChatMemberActivity target,
      View source) {
    this.target = target;

    target.mContactsLv = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mContactsLv'", ExpandableListView.class);
    target.mAssortView = Utils.findRequiredViewAsType(source, R.id.assortView, "field 'mAssortView'", AssortView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseGroupChatMemberActivity target = this.target;
    // target is cleared right after this check, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactsLv = null;
    target.mAssortView = null;
  }
}
