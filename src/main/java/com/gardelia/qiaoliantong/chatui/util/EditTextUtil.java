/*
 * Edits an EditText's content directly: it inserts an emoticon code point at the cursor or over
 * the selection, and deletes backward by dispatching a key event.
 */
package com.gardelia.qiaoliantong.chatui.util;

import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextUtil {
    public static void insertEmoticon(EditText editText, int emoticonCodePoint) {
        if (editText == null) return;

        String emoticon = TextUtil.codePointToString(emoticonCodePoint);
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative selection start means there is no cursor, so the emoticon goes at the end.
        if (start < 0) {
            editText.append(emoticon);
        } else {
            // Min and max put the bounds in order, since start can lie after end when text is
            // selected backward. The whole selection is replaced.
            editText.getText().replace(Math.min(start, end), Math.max(start, end),
                    emoticon, 0, emoticon.length());
        }
    }

    public static void deleteLastChar(EditText editText) {
        // Only a key-down DEL event is sent, flagged as coming from the soft keyboard.
        editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }
}
