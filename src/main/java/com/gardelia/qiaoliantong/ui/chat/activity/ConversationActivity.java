package com.gardelia.qiaoliantong.ui.chat.activity;

import android.os.Bundle;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.home.fragment.ConversationFragment;

/**
 * The chat list on a screen of its own: the screen a chat opened from a service page returns to,
 * and with the extra "mode" 1 the chats with organisation accounts.
 */
public class ConversationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_conversation);
        setCenterTitle(getIntent().getIntExtra("mode", 0) == 0 ? R.string.home_tab_chat : R.string.oa_chats, true);
        if (savedInstanceState == null) {
            ConversationFragment chats = new ConversationFragment();
            chats.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.conversationContainer, chats).commit();
        }
    }
}
