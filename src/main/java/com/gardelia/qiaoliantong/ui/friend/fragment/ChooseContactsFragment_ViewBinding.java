/*
 * Connects ChooseContactsFragment to its layout by filling the list and letter-index fields from
 * the given view and forwarding every text change in the filter box to onFilterTextChanges. unbind
 * reverses this by clearing the fields and detaching the watcher, and it may run only once.
 */
package com.gardelia.qiaoliantong.ui.friend.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.AssortView;

public class ChooseContactsFragment_ViewBinding implements Unbinder {
    private ChooseContactsFragment target;

    private View filterEtView;
    private TextWatcher filterEtTextWatcher;

    @UiThread
    public ChooseContactsFragment_ViewBinding(final ChooseContactsFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if the id is missing or the view has another type, so the layout
        // must contain both views.
        target.mContactsLv = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mContactsLv'", ExpandableListView.class);
        target.mAssortView = Utils.findRequiredViewAsType(source, R.id.assortView, "field 'mAssortView'", AssortView.class);
        view = Utils.findRequiredView(source, R.id.filterEt, "method 'onFilterTextChanges'");
        filterEtView = view;
        // The watcher is kept in a field so that unbind can remove exactly this instance; only
        // onTextChanged forwards anything.
        filterEtTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onFilterTextChanges(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(filterEtTextWatcher);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseContactsFragment target = this.target;
        // A second unbind fails fast instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContactsLv = null;
        target.mAssortView = null;

        ((TextView) filterEtView).removeTextChangedListener(filterEtTextWatcher);
        filterEtTextWatcher = null;
        filterEtView = null;
    }
}
