/*
 * Connects ChooseTreeMemberFragment to its layout by binding the filter box and the loading
 * layout. It routes the filter box's editor actions to onEditorAction and its text changes to
 * onFilterTextChanges. unbind clears both fields and detaches both listeners, and it may run only
 * once.
 */
package com.gardelia.qiaoliantong.ui.friend.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.LoadingLayout;

public class ChooseTreeMemberFragment_ViewBinding implements Unbinder {
    private ChooseTreeMemberFragment target;

    private View filterEtView;
    private TextWatcher filterEtTextWatcher;

    @UiThread
    public ChooseTreeMemberFragment_ViewBinding(final ChooseTreeMemberFragment target, View source) {
        this.target = target;

        View view;
        // A single required lookup serves the field and both listeners, and it throws if the view
        // is missing.
        view = Utils.findRequiredView(source, R.id.filterEt, "field 'mFilterEt', method 'onEditorAction', and method 'onFilterTextChanges'");
        // castView throws if the view found under filterEt is not an EditText.
        target.mFilterEt = Utils.castView(view, R.id.filterEt, "field 'mFilterEt'", EditText.class);
        filterEtView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the action id is passed on; the fragment's return value decides whether the
                // action is consumed.
                return target.onEditorAction(actionId);
            }
        });
        // Kept so that unbind can remove this same watcher; only onTextChanged forwards, passing
        // the full current text.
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
        // Bound after the listeners are attached; a missing loadingLayout throws at this point.
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'mLoadingLayout'", LoadingLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseTreeMemberFragment target = this.target;
        // Clearing target first makes any second unbind throw instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the bound fields so the fragment no longer holds these views after unbinding.
        target.mFilterEt = null;
        target.mLoadingLayout = null;

        ((TextView) filterEtView).setOnEditorActionListener(null);
        ((TextView) filterEtView).removeTextChangedListener(filterEtTextWatcher);
        filterEtTextWatcher = null;
        filterEtView = null;
    }
}
