/*
 * Contract for reporting whether the soft keyboard is shown, along with its height.
 */
package com.gardelia.qiaoliantong.chatui.listener;

public interface OnKeyboardChangeListener {
    void onKeyboardChanged(boolean isShow, int keyboardHeight);
}
