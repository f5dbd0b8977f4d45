/*
 * Finds the contact list and the side index bar by id, casts them to their types and stores them
 * on ContactsActivity. unbind nulls both fields and may run only once; a second call throws
 * because target is already null.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.AssortView;

public class ContactsActivity_ViewBinding implements Unbinder {
  private ContactsActivity target;

  @UiThread
  public ContactsActivity_ViewBinding(ContactsActivity target, View source) {
    this.target = target;

    target.mContactsLv = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mContactsLv'", ExpandableListView.class);
    target.mAssortView = Utils.findRequiredViewAsType(source, R.id.assortView, "field 'mAssortView'", AssortView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactsLv = null;
    target.mAssortView = null;
  }
}
