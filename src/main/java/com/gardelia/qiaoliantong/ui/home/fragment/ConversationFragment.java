/*
 * Lists the user's chat conversations in a recycler view, querying the chat store on a worker pool
 * and querying again after every change. View creation sets the layout, wires the recycler, reads
 * the mode argument and starts the first load; data initialisation attaches the adapter and click
 * listeners; each resume reloads. The mode selects which chat query runs and which static unread
 * total on Chat is written. Long-pressing a row opens a menu whose chosen label drives delete,
 * pin, unpin, mark-read or mark-unread, each followed by a reload. Incoming message events are
 * merged through a handler into one delayed reload.
 */
package com.gardelia.qiaoliantong.ui.home.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.async.ThreadPools;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MessageAlertManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.event.MsgHolder;
import com.gardelia.qiaoliantong.ui.base.fragment.LazyLoadFragment;
import com.gardelia.qiaoliantong.ui.chat.activity.ChatActivity;
import com.gardelia.qiaoliantong.ui.home.adapter.ChatConversationAdapter;
import com.gardelia.qiaoliantong.utils.ListDividerDecoration;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends LazyLoadFragment {
    ChatManager chatManager = new ChatManager();
    MsgManager msgManager = new MsgManager();
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ChatConversationAdapter adapter;

    /**
     * Its only message (what = 1) triggers a reload; onEventMainThread decides when to post it.
     */
    Handler refreshHandler = new RefreshHandler();
    /**
     * Replaced wholesale by each background query and handed to the adapter on the main thread.
     */
    List<Chat> chats = new ArrayList<>();

    /**
     * 在碎片帧内容初始化时被调用
     *
     * @param savedInstanceState 状态保持对象
     */
    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        super.onFragmentCreateView(savedInstanceState);

        //步骤 1:添加内容帧布局
        setContentLayout(R.layout.conversation_fragment);

        //步骤 2:加载内容
        loadLazily();
    }

    @Override
    public void onInitFragmentData() {
        super.onInitFragmentData();

        //1.初始化适配器
        if (adapter == null) {
            // Only builds the adapter if loadLazily has not already done so.
            adapter = new ChatConversationAdapter(this);
        }

        //2.设置适配器
        this.recyclerView.setAdapter(this.adapter);

        //3.添加分隔线
        this.recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), R.drawable.conversation_divider, getResources().getDimensionPixelSize(R.dimen.divider_line_height), false));

        //4.设置监听器
        setListeners();
    }

    @Override
    public void onFragmentResume(int dataRefreshMode) {
        super.onFragmentResume(dataRefreshMode);
        // Reloads on every resume, whatever dataRefreshMode is.
        loadChats();
    }

    void loadLazily() {
        //1.绑定UI引用
        recyclerView = (RecyclerView) findContentViewById(android.R.id.list);

        //2.设置为线性布局
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The empty view is installed before any load so a later showEmpty has something to
        // display; the loading state stays until the first query completes.
        getLoadingLayout().setEmptyView(View.inflate(getActivity(), R.layout.qlt_view_chat_empty, null));
        getLoadingLayout().showLoading();

        // Mode stays 0 when there are no arguments or no "mode" key; it must be read before
        // loadChats below, because the background query reads it.
        Bundle argurments = getArguments();
        if (argurments != null) {
            if (argurments.containsKey("mode")) {
                mode = argurments.getInt("mode");
            }
        }
        // The adapter is created here only on the first view creation, and the first load starts
        // at once instead of waiting for resume.
        if (adapter == null) {
            adapter = new ChatConversationAdapter(this);
            loadChats();
        }
    }

    /**
     * 0 lists chats with findChatListExcludeOATypeAndCollectionType and writes Chat.msgUnread; any
     * other value lists with findChatListIncludeOaType and writes Chat.oaUnread.
     */
    int mode;

    private void setListeners() {
        adapter.setOnItemClickListener(new ChatConversationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // The callback's argument is used as an adapter position for getItem; the chat id
                // goes to ChatActivity under the "other" key.
                Chat chat = adapter.getItem(id);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("other", chat.getId());
                intent.putExtras(bundle);
                startActivityAnimated(intent);
            }
        });

        adapter.setOnItemLongClickListener(new ChatConversationAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int id) {
                // The menu is built from the chat's state at the moment of the press, so its
                // labels match what the chosen action will toggle.
                Chat chat = adapter.getItem(id);
                Dialog chatDialog = buildChatDialog(chat);
                chatDialog.show();
            }
        });
    }

    private void loadChats() {
        // Without an adapter there is nothing to fill, so the empty state is shown and no query
        // runs.
        if (this.adapter == null) {
            getLoadingLayout().showEmpty();
            return;
        } else {
            // Runs on the shared worker pool rather than AsyncTask's default serial executor, so
            // it does not wait behind other AsyncTasks.
            new AsyncTask<Void, Void, Void>(){//加載數據

                @Override
                protected Void doInBackground(Void... voids) {
                    if(mode == 0){
                        chats = chatManager.findChatListExcludeOATypeAndCollectionType(false);
                    }else{
                        chats = chatManager.findChatListIncludeOaType();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Runs on the main thread; the unread total is read from the adapter after
                    // setItems, so it reflects the new list.
                    adapter.setItems(chats);
                    if (chats.size() > 0) {
                        getLoadingLayout().showContent();
                    } else {
                        getLoadingLayout().showEmpty();
                    }
                    if (mode == 0) {
                        Chat.msgUnread = adapter.getTotalUnread();
                    } else {
                        Chat.oaUnread = adapter.getTotalUnread();
                    }
                }
            }.executeOnExecutor(ThreadPools.getWorkerPool());
        }
    }

    /**
     * 动态为某一条对应的聊天生成菜单选项（避免不必要的菜单暴露给用户）
     */
    private String[] getChatMenuItems(Chat chat) {
        String[] menuList;

        // Chats of type TP_OA_SINGLE_CHAT or TP_COLLECTION_SINGLE_CHAT get only delete; other
        // chats get three items, e.g. a pinned chat with 0 unread shows set-unread, delete, untop.
        if (chat.getTp() == Chat.TP_OA_SINGLE_CHAT || chat.getTp() == Chat.TP_COLLECTION_SINGLE_CHAT) {
            menuList = new String[]{
                    getString(R.string.delete_chat)
            };
        } else {
            menuList = new String[]{
                    chat.getUnread() == 0 ? getString(R.string.set_unread_chat) : getString(R.string.set_readed_chat),
                    getString(R.string.delete_chat),
                    getString(chat.getIsTopRank() ? R.string.untop_chat : R.string.top_chat)
            };
        }
        return menuList;
    }


    private Dialog buildChatDialog(final Chat chat) {
        String titles;

        // Id "-1" gets the collection title and group chats a common title; any other id must
        // parse as an integer, because it is looked up as a user id.
        if (chat.getId().equals("-1")) {
            titles = getResources().getString(R.string.collection_chat_title);
        } else if (ChatManager.isGroupChat(chat)) {
            titles = getString(R.string.common_group);
        } else {
            titles = Db4oManager.getSession().userManager.getUserShowName(Db4oManager.getSession().userManager.loadFirst(Integer.valueOf(chat.getId())));

        }

        final String[] menuList = getChatMenuItems(chat);

        return new AlertDialog.Builder(getActivity())
                .setTitle(titles)
                .setItems(menuList, new ChatMenuListener(chat.getId(), menuList)).create();
    }


    /**
     * Chooses the action by comparing the clicked item's text with localized strings, so each
     * branch depends on getChatMenuItems using exactly these string resources.
     */
    private class ChatMenuListener implements DialogInterface.OnClickListener {
        private String chatId;
        private String[] menuItems;

        public ChatMenuListener(String chatId, String[] menuItems) {
            this.chatId = chatId;
            this.menuItems = menuItems;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int menuId) {
            String menuName = menuItems[menuId];

            if (menuName.equals(getString(R.string.delete_chat))) {
                try {

                    // Group chats are not removed: they are flagged closed and saved on the main
                    // thread, then the list reloads.
                    Chat chat = chatManager.loadFirst(this.chatId);
                    if (ChatManager.isGroupChat(this.chatId)) {
                        // 标明群已被关闭!
                        chat.setIsClosed(true);

                        chatManager.update(chat);
                        loadChats();
                    } else {


                        // Other chats are deleted off the main thread together with their
                        // messages; a progress indicator stays up until the task finishes and the
                        // list reloads.
                        startProgress(R.string.common_deleting);
                        new AsyncTask<String, Void, Void>() {//刪除消息

                            @Override
                            protected Void doInBackground(String... strings) {
                                // The chat is loaded again by id inside the task instead of
                                // reusing the one loaded above.
                                Chat chat = chatManager.loadFirst(strings[0]);

                                chatManager.delete(chat);
                                msgManager.deleteMsgByChatId(chat.getId());
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                stopProgress();
                                loadChats();
                            }
                        }.execute(chatId);
                    }
                } catch (Exception e) {
                    // Any exception thrown while starting the delete, such as from loading or
                    // saving the chat, shows a generic failure toast; exceptions inside the
                    // background task are not caught here.
                    ToastUtils.showToast(MyApp.instance, R.string.common_fail);
                }

            } else if (menuName.equals(getString(R.string.untop_chat))) {
                unsetTop(this.chatId);

            } else if (menuName.equals(getString(R.string.top_chat))) {
                setTop(this.chatId);
            } else if (menuName.equals(getString(R.string.set_unread_chat))) {
                markUnread(this.chatId);
            } else if (menuName.equals(getString(R.string.set_readed_chat))) {
                markRead(this.chatId);
            }

        }

        /**
         * Each of the four helpers loads the chat by id, does nothing if it no longer exists,
         * saves the change and reloads the list.
         */
        private void setTop(String id) {
            Chat chat = chatManager.loadFirst(id);
            if (chat != null) {
                chat.setIsTopRank(true);
                // Records when the chat was pinned; unsetTop resets this to 0.
                chat.setTopRankTime(System.currentTimeMillis());
                chatManager.update(chat);

                loadChats();
            }
        }

        private void unsetTop(String id) {
            Chat chat = chatManager.loadFirst(id);
            if (chat != null) {
                chat.setIsTopRank(false);
                chat.setTopRankTime(0);

                chatManager.update(chat);
                loadChats();
            }
        }

        private void markUnread(String id) {
            Chat chat = chatManager.loadFirst(id);
            if (chat != null) {
                // Unread is forced to 1 so the chat counts in the unread totals, and a flag
                // records that the user marked it by hand.
                chat.setUnread(1);
                chat.setIsMarkUnread(true);

                chatManager.update(chat);
                loadChats();
            }
        }

        private void markRead(String id) {
            Chat chat = chatManager.loadFirst(id);
            if (chat != null) {
                chat.setUnread(0);
                chat.setIsMarkUnread(false);
                // Marking read also clears the mention flag.
                chat.setIsMention(false);

                chatManager.update(chat);
                loadChats();
            }
        }
    }


    public class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            loadChats();
        }
    }

    /**
     * Events that arrive before data initialisation are ignored; afterwards at most one reload is
     * pending, because while a message 1 is queued further events add nothing, so a burst within
     * the delay gives one reload.
     */
    public void onEventMainThread(MsgHolder msgHolder) {
        if (!isDataInited()) {
            return;
        }
        if (!refreshHandler.hasMessages(1)) {
            refreshHandler.sendEmptyMessageDelayed(1, MessageAlertManager.getMessagePostDelay());
        }
    }
}
