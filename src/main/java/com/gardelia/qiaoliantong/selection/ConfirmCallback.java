/*
 * Result callback for a yes-or-no prompt: one method per outcome.
 */
package com.gardelia.qiaoliantong.selection;

public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
