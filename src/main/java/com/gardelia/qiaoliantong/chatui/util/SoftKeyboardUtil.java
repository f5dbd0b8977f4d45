/*
 * Shows and hides the soft keyboard and keeps an int "key" value in static fields, backed by
 * private shared preferences under soft_keyboard_key. saveKey stores a new value only when it
 * falls outside the open range from 0 to 5 dp. For a value inside that range, it returns the
 * previously saved value and sets a handled flag. isKeyboardHandled reports that flag from the
 * latest saveKey call.
 */
package com.gardelia.qiaoliantong.chatui.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gardelia.qiaoliantong.utils.DensityUtils;

public class SoftKeyboardUtil {
    /**
     * A value of 0 means not yet loaded. A stored 0 is therefore read from preferences again on
     * every getSavedKey call.
     */
    private static int savedKey = 0;
    /**
     * Holds 5 dp converted to pixels, computed on the first range check and then reused.
     */
    private static int maxKey = 0;
    private static boolean keyboardHandled = false;

    public static void showKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    public static void hideKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context is cast to Activity, so callers must pass an Activity. Nothing is hidden
        // when no view has focus.
        if (inputMethodManager != null && ((Activity) context).getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow((((Activity) context)).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static int getSavedKey(Context context) {
        if (savedKey == 0) {
            savedKey = context.getSharedPreferences("CHAT_UI_PREFERENCES",
                    Context.MODE_PRIVATE).getInt("soft_keyboard_key", 0);
        }
        return savedKey;
    }

    public static int saveKey(Context context, int key) {
        // For example, if 5 dp is 15 px, a key of 10 leaves storage untouched and returns the
        // saved value. A key of 0 or 800 takes the else branch and becomes the saved value.
        if (isKeyInRange(context, key)) {
            keyboardHandled = true;
            return getSavedKey(context);
        } else {
            keyboardHandled = false;
            // Preferences are written only when the value changed. commit writes synchronously
            // before the method returns.
            if (savedKey != key) {
                savedKey = key;
                SharedPreferences.Editor editor = context.getSharedPreferences("CHAT_UI_PREFERENCES", Context.MODE_PRIVATE).edit();
                editor.putInt("soft_keyboard_key", key);
                editor.commit();
            }

            return savedKey;
        }
    }

    public static boolean isKeyInRange(Context context, int key) {
        if (maxKey == 0) {
            maxKey = (int) DensityUtils.dpToPx(context, 5.0F);
        }
        // Both bounds are exclusive: 0 and exactly maxKey count as out of range.
        return (key > 0 && key < maxKey);
    }

    public static boolean isKeyboardHandled(){
        return keyboardHandled;
    }
}
