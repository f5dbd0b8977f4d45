/*
 * Shows one saved text favorite, taken from the "text" extra, in a TextView with emoji rendering
 * and clickable links. A long press opens a dialog with a single copy entry, which puts the stored
 * text on the clipboard.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.emoji.EmojiTextUtils;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.LinkUtils;

/**
 * 打开文本收藏界面
 */

public class ViewTextFavoriteActivity extends BaseActivity {

    /**
     * 收藏的文本
     */
    String textContent;

    @BindView(R.id.textTv)
    TextView mTextTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_view_text_favorite);
        ButterKnife.bind(ViewTextFavoriteActivity.this);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            textContent = extras.getString("text");
        }

        initViews();
    }

    void initViews(){
        setCenterTitle(R.string.text_favorite_title, true);
        // The emoji text is set before LinkUtils runs, so the links are made clickable on the text
        // the view finally shows.
        EmojiTextUtils.setEmojiText(mTextTv, textContent);
        LinkUtils.makeLinksClickable(mTextTv);

        setupLongClick();

    }

    private void setupLongClick(){
        mTextTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The item array is built on each long press from the common_copy string, so index
                // 0 in onClick is always the copy entry.
                String[] items = {getResources().getString(R.string.common_copy)};
                AlertDialog dlg =  new AlertDialog.Builder(ViewTextFavoriteActivity.this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    copyText();
                                }
                            }
                        }).create();
                dlg.show();
                // Returning true consumes the long press, so no further long-click handling runs
                // for it.
                return true;
            }
        });
    }

    private void copyText() {
        ClipboardManager cb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard receives textContent as read from the extras, not whatever text
        // EmojiTextUtils placed in the view.
        cb.setText(textContent);
    }
}
