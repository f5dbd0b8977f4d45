/*
 * Lists the chats from ChatManager once on create; a tap returns the chat either at once or after
 * the dialog's send button, and cancel only closes the dialog, leaving the list open for another
 * choice.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.ui.base.activity.BaseListActivity;
import com.gardelia.qiaoliantong.ui.chat.adapter.RecentChatAdapter;

/**
 * 选择最近聊天: returns the chosen chat's id as "other". Unless the "isConfirm" extra is false, the
 * choice is confirmed in a dialog first.
 */
public class ChooseRecentChatActivity extends BaseListActivity {
    RecentChatAdapter chatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_base_list);
        setCenterTitle(R.string.choose_recent_chat, true);
        chatAdapter = new RecentChatAdapter(this);
        setAdapter(chatAdapter);
        // The list is read once here; nothing on this screen reloads it while it is open.
        chatAdapter.setItems(new ChatManager().findChatListExcludeOATypeAndCollectionType(false));
    }

    @Override
    protected void onListItemClick(ListView l, View view, int position, long id) {
        final Chat chat = chatAdapter.getItem(position);
        // The extra defaults to true, so callers that set nothing get the confirmation dialog.
        if (!getIntent().getBooleanExtra("isConfirm", true)) {
            returnChat(chat);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.confirm_send_to_chat, ChatManager.getChatTitle(chat, false)))
                .setPositiveButton(R.string.common_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnChat(chat);
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    private void returnChat(Chat chat) {
        Intent intent = new Intent();
        // The caller gets RESULT_OK with this id; leaving with back gives RESULT_CANCELED and no
        // extra.
        intent.putExtra("other", chat.getId());
        setResult(RESULT_OK, intent);
        finish();
    }
}
