/*
 * Lists group chats from the local store and keeps them in step with the server. Each onResume
 * reads the local index on a worker thread, shows it, and then runs LoadGroupListCmd. On success
 * it reads the local index again rather than using the list it receives. updateLoadingState picks
 * content, loading, empty or error from the item count, the network state and whether a sync may
 * still follow. The fromWhere extra sets the tap behaviour: with 1 the chat id is returned to the
 * caller, otherwise the chat opens, and with 2 the start-group-chat button is shown.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.async.ThreadPools;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.cmd.LoadGroupListCmd;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.ui.base.activity.BaseListActivity;
import com.gardelia.qiaoliantong.ui.chat.adapter.SimpleChatAdapter;
import com.gardelia.qiaoliantong.utils.NetworkUtils;
import com.gardelia.qiaoliantong.widget.LoadingLayout;

import java.util.List;

/**
 * 群聊列表
 */
public class GroupChatActivity extends BaseListActivity {
    SimpleChatAdapter chatAdapter;

    ChatManager chatManager = new ChatManager();

    /**
     * Set from the "fromWhere" extra, 0 when absent; only 1 and 2 change behaviour.
     */
    private int fromWhere;

    @BindView(R.id.loadingLayout)
    LoadingLayout mLoadingLayout;

    /**
     * Bound to viewEmptyRetry, the same id the retry listener checks before opening the contact
     * chooser.
     */
    @BindView(R.id.viewEmptyRetry)
    Button mStartGroupChatBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_loading_base_list);
        ButterKnife.bind(this);
        initViews();
    }

    void initViews() {
        fromWhere = getIntent().getIntExtra("fromWhere", 0);
        mStartGroupChatBtn.setVisibility(fromWhere == 2 ? View.VISIBLE : View.GONE);
        setCenterTitle(R.string.common_group_chat, true);
        mLoadingLayout.showLoading();
        chatAdapter = new SimpleChatAdapter(this);
        setAdapter(chatAdapter);
        this.ensureContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including right after onActivityResult, so each
        // visit ends with a server sync.
        loadChats(true);
    }

    private void ensureContentView() {
        // Loading is shown before branching, so after either button it stays up until new data
        // arrives. The empty-view button opens the contact chooser with request code 101, and the
        // error retry syncs directly.
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingLayout.showLoading();
                switch (v.getId()) {
                    case R.id.viewEmptyRetry:
                        Intent intent = new Intent(GroupChatActivity.this, ChooseContactsActivity.class);
                        startActivityForResult(intent, 101);
                        break;
                    case R.id.viewErrorRetry:
                        syncOnlineChats();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View view, int position, long id) {
        Chat chat = chatAdapter.getItem(position);
        if (fromWhere == 1) {
            Intent intent = new Intent();
            intent.putExtra("other", chat.getId());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(GroupChatActivity.this, ChatActivity.class);
            Bundle b = new Bundle();
            b.putString("other", chat.getId());
            intent.putExtras(b);
            startActivityForResult(intent, 105);
        }
    }

    /**
     * 读取这一群组聊天列表数据
     *
     * @param isSyncOnline 读取完后，是否同步服务器端数据到本地
     */
    private void loadChats(final boolean isSyncOnline) {
        // The read runs on the shared worker pool. onPostExecute runs on the main thread and stops
        // early once the activity is finishing.
        new AsyncTask<Void, Void, List<Chat>>() {

            @Override
            protected List<Chat> doInBackground(Void... params) {
                return Db4oManager.getSession().chatOnlineManager.loadIndexData();
            }

            @Override
            protected void onPostExecute(List<Chat> chatList) {
                if (isFinishing()) {
                    return;
                }
                chatAdapter.setItems(chatList);
                // true keeps the loading view up when the local list is empty and the network is
                // available, since the sync may still fill it.
                updateLoadingState(true);
                if (isSyncOnline) {
                    syncOnlineChats();
                }
            }
        }.executeOnExecutor(ThreadPools.getWorkerPool());
    }

    /**
     * 同步服务器端群组聊天。成功后更新本地数据
     */
    private void syncOnlineChats() {
        new LoadGroupListCmd(this, new CommandCallback<List<Chat>>() {

            @Override
            public void onSuccess(List<Chat> chats) {
                if (isFinishing()) {
                    return;
                }
                // The list passed in is not used; the local index is read again after the command
                // finishes.
                List<Chat> chatList = Db4oManager.getSession().chatOnlineManager.loadIndexData();
                chatAdapter.setItems(chatList);
                updateLoadingState(false);
            }

            @Override
            public void onFailure(boolean isFatal, FailureReason reason) {
                // On failure, zero items shows empty or error depending on the network.
                updateLoadingState(false);
            }

            @Override
            public void onCancel() {
            }
        }, null).enqueue();
    }

    /**
     * 更新加载状态
     *
     * @param isRead 是否正在读取数据
     */
    private void updateLoadingState(boolean isRead) {
        // Example: zero items, network up and isRead true gives loading; the same after a sync
        // gives empty; zero items with no network always gives error.
        if (chatAdapter.getCount() != 0) {
            mLoadingLayout.showContent();
        } else {
            if (NetworkUtils.isNetworkAvailable()) {
                if (isRead) {
                    mLoadingLayout.showLoading();
                } else {
                    mLoadingLayout.showEmpty();
                }
            } else {
                mLoadingLayout.showError();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                // The contact chooser returns a chat id, which opens right away. The list is then
                // reread locally without a sync.
                openChat(data.getStringExtra("other"));
                loadChats(false);
                break;
            case 105:
                loadChats(false);
                break;
        }
    }

    private void openChat(String chatId) {
        // Started without a request code, so closing this chat does not reach the 105 branch;
        // onResume still reloads the list.
        Intent intent = new Intent(GroupChatActivity.this, ChatActivity.class);
        Bundle b = new Bundle();
        b.putString("other", chatId);
        intent.putExtras(b);
        startActivity(intent);
    }
}
