package com.gardelia.qiaoliantong.ui.chat.activity;

import android.os.Bundle;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.home.fragment.ConversationFragment;

/**
 * The chat list on a screen of its own: the screen a chat opened from a service page returns to.
 */
public class ConversationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_conversation);
        setCenterTitle(R.string.home_tab_chat, true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.conversationContainer, new ConversationFragment()).commit();
        }
    }
}
