/*
 * Turns http and https URL spans in a TextView into spans that open the URL in GeneralWebActivity,
 * passing it as the "url" extra. Clicks are ignored while the view's tag holds a time less than
 * two seconds old.
 */
package com.gardelia.qiaoliantong.utils;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.common.activity.GeneralWebActivity;

import java.util.LinkedList;

public class LinkUtils {
    public static final String TAG = "bh";

    /**
     * 使TextView中的http/https链接可点击,点击后在网页页面中打开
     */
    public static void makeLinksClickable(final TextView tv) {
        // 使链接可点击
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = tv.getText();
        // Only Spannable text is rewritten; plain text, or text with no URL spans, keeps only the
        // link movement method.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }

            SpannableStringBuilder style = new SpannableStringBuilder(text);
            LinkedList<String> links = new LinkedList<>();
            for (URLSpan url : urls) {
                String item = url.getURL();
                if (item.toLowerCase().indexOf("http://") != 0 && item.toLowerCase().indexOf("https://") != 0) {
                    continue;
                }
                links.add(item);
            }

            for (URLSpan url : urls) {
                String item = url.getURL();
                item = item.toLowerCase();
                if (item.indexOf("http://") != 0 && item.indexOf("https://") != 0) {
                    continue;
                }
                // Positions are read from the original Spannable; they are valid in the builder
                // because it copies the same text and spans.
                int start = sp.getSpanStart(url);
                end = sp.getSpanEnd(url);
                style.removeSpan(url);
                style.setSpan(new UrlClickableSpan(url.getURL()),
                        start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tv.setText(style);
        }
    }

    public static class UrlClickableSpan extends ClickableSpan {
        private String url;

        UrlClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // The tag is read as a millisecond timestamp and must be a Long; a click within 2000
            // ms of it does nothing.
            if (widget.getTag() != null) {
                long tag = (long) widget.getTag();
                if ((System.currentTimeMillis() - tag) < 2000) {
                    return;
                }
            }
            BaseActivity activity = null;
            // A wrapped context is unwrapped one level; either way the result must be a
            // BaseActivity or the cast fails.
            if (widget.getContext() instanceof Activity) {
                activity = (BaseActivity) widget.getContext();
            } else {
                activity = (BaseActivity) ((ContextWrapper) widget.getContext()).getBaseContext();
            }

            Intent intent = new Intent(activity, GeneralWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
