/*
 * Shows and edits the settings of one chat, whose id comes from the "other" extra. The settings
 * are pinning, push prompts, clearing messages, renaming or leaving a group, and the member grid.
 * onCreate only binds the views and reads the id. Each onResume runs refreshView, which reloads
 * the Chat from ChatManager, builds a new GroupMemberAdapter and attaches the listeners, so
 * changes made on other screens appear on return. Child screens answer through onActivityResult
 * under request codes 102 (name editor), 103 (contact chooser) and 132 (user profile). The caller
 * learns the outcome from setResult with a "chat_action_type" extra holding one of the ACTION_
 * values.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.cmd.RemoveGroupMemberCmd;
import com.gardelia.qiaoliantong.cmd.LeaveGroupCmd;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.chat.adapter.GroupMemberAdapter;
import com.gardelia.qiaoliantong.ui.common.activity.InfoEditActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.ui.home.activity.HomeActivity;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.widget.GridViewEx;
import com.gardelia.qiaoliantong.widget.combination.ActionKeyValueItemView;
import com.gardelia.qiaoliantong.widget.combination.KeySwitchItemView;

import java.util.ArrayList;
import java.util.List;

public class ChatSettingActivity extends BaseActivity {

    /**
     * Values put in the "chat_action_type" result extra so the caller can tell how this screen
     * ended: messages cleared and then back pressed, group left, or a positive result from the
     * profile screen.
     */
    public static int ACTION_CLEAR_MSGS = 1;
    public static int ACTION_QUIT_CHAT = 2;
    public static int ACTION_PROFILE_EXIT = 3;

    @BindView(R.id.groupChatMemberGv)
    GridViewEx mGroupChatMemberGv;
    @BindView(R.id.groupChatNameItemContainer)
    View mGroupChatNameItemContainer;
    @BindView(R.id.groupChatNameItemView)
    ActionKeyValueItemView mGroupChatNameItemView;
    @BindView(R.id.topChatItemView)
    KeySwitchItemView mTopChatItemView;
    @BindView(R.id.promptItemView)
    KeySwitchItemView mPromptItemView;
    @BindView(R.id.clearChatItemView)
    View mClearChatItemView;
    @BindView(R.id.quiteChatBt)
    Button mQuiteChatBt;

    ChatManager chatManager = new ChatManager();
    MsgManager msgManager = new MsgManager();

    /**
     * Key for every ChatManager and MsgManager call and every command sent from this screen. It
     * stays null when the activity was started without extras.
     */
    String chatId;
    /**
     * Mirrors the adapter's select mode, 1 while on and 0 while off. The grid cell at position
     * memberCount+1 toggles it.
     */
    boolean removeMode;
    boolean isGroup;
    boolean isCreator;
    Chat chat;
    int meUid;
    GroupMemberAdapter memberAdapter;
    /**
     * Set only after a clear has finished. onBackPressed reads it to decide whether to return
     * ACTION_CLEAR_MSGS.
     */
    boolean msgsCleared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qlt_activity_chat_setting);

        // Binding needs the layout set by the line above, because it looks up the views in that
        // layout.
        ButterKnife.bind(this);


        // Only the chat id is read here. Loading the chat and building the views wait for
        // onResume, which always runs after onCreate.
        Bundle extra = getIntent().getExtras();

        if (extra != null) {
            chatId = extra.getString("other");
        }
    }

    /**
     * Rebuilds the whole screen from storage: chat data, visibility of group-only rows, title,
     * name row, member grid, both switches and the member-delete handler.
     */
    void refreshView() {
        // Must run first, because it sets chat, isGroup and a new memberAdapter that every later
        // step uses.
        loadChatData();
        hideGroupOnlyViews();
        setCenterTitle(getString(R.string.chat_setting_title), true);
        updateGroupNameView();
        mGroupChatMemberGv.setAdapter(memberAdapter);

        // The checked states come from the stored chat. On the first refresh no listener is
        // attached yet, so setting them writes nothing back.
        boolean isTop = chat.getIsTopRank();
        mTopChatItemView.setChecked(isTop);

        mPromptItemView.setChecked(!chat.getIsDenyPush());

        mTopChatItemView.getValueSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Pinning stores the current time as the rank time and unpinning resets it to 0.
                // Either way the whole chat is then saved.
                if (isChecked) {
                    chat.setIsTopRank(true);
                    chat.setTopRankTime(System.currentTimeMillis());
                } else {
                    chat.setIsTopRank(false);
                    chat.setTopRankTime(0);
                }
                chatManager.update(chat);
            }
        });

        mPromptItemView.getValueSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch means "prompts on", so the stored flag is its inverse: checked saves
                // isDenyPush as false.
                chat.setIsDenyPush(!isChecked);
                chatManager.update(chat);
            }
        });

        memberAdapter.setDeleteListener(new GroupMemberAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {

                // Positions at or beyond the member list size are ignored.
                if (position < memberAdapter.getMembers().size()) {
                    final int userId = ((User) memberAdapter.getMembers().get(position)).getId();

                    // Removing yourself is refused with a toast, and no command is sent.
                    if (userId == Db4oManager.getSession().userManager.getMeUid()) {
                        ToastUtils.showToast(ChatSettingActivity.this, R.string.cannot_remove_self);
                        return;
                    }

                    startProgressBar(R.string.removing);
                    new RemoveGroupMemberCmd(ChatSettingActivity.this, new CommandCallback() {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFailure(boolean cancelled, FailureReason failureReason) {
                            // A cancelled command returns here before the progress bar is closed
                            // or a toast is shown.
                            if (cancelled) {
                                return;
                            }
                            closeProgressBar();
                            ToastUtils.showToast(ChatSettingActivity.this, R.string.common_fail);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleRemoved((Chat) o);
                        }

                        // On success the user is dropped from the adapter by id, and the chat is
                        // reloaded so later actions use the updated record. The title count is
                        // then recomputed, e.g. 5 members less one gives the title followed by
                        // "(4)".
                        public void handleRemoved(Chat o) {
                            closeProgressBar();
                            memberAdapter.removeMemberById(userId);
                            chat = chatManager.loadFirst(chatId);
                            setCenterTitle(String.format("%s(%d)", getString(R.string.chat_setting_title), memberAdapter.getMemberCount()), true);
                        }
                    }, null, chatId, userId).enqueue();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        refreshView();
        // Only groups show the member count in the title. refreshView has already set the plain
        // title for both kinds of chat.
        if (isGroup) {
            setCenterTitle(String.format("%s(%d)", getString(R.string.chat_setting_title), memberAdapter.getMemberCount()), true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the home arrow acts, but true is returned for every item, which marks each one as
        // handled.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case matches a startActivityForResult call below, and only RESULT_OK results change
        // anything.
        switch (requestCode) {
            case 102:
                if (resultCode == RESULT_OK) {
                    // The name editor changed the chat, so it is reloaded before the name row is
                    // redrawn.
                    chat = chatManager.loadFirst(chatId);
                    updateGroupNameView();
                }
                break;
            case 103:
                if (resultCode == RESULT_OK) {
                    // For a group the chooser changed the members, so the grid is rebuilt from the
                    // reloaded chat. For a one-to-one chat, control passes to HomeActivity with
                    // the chat id the chooser returned, and this screen finishes. CLEAR_TOP with
                    // SINGLE_TOP reuses a HomeActivity already on the back stack.
                    if (isGroup) {
                        chat = chatManager.loadFirst(chatId);
                        refreshMemberList();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ChatSettingActivity.this, HomeActivity.class);
                        intent.putExtra("action_type", 1);
                        intent.putExtra("other", data.getStringExtra("other"));
                        intent.putExtra("chat_finish", 10);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }

                }
                break;
            case 132:
                // A positive result from the profile screen closes this screen too, and
                // ACTION_PROFILE_EXIT is reported to the caller.
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtra("chat_action_type", ACTION_PROFILE_EXIT);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.groupChatNameItemView)
    void groupChatNameItemViewClick() {
        Intent intent = new Intent(this, InfoEditActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("infoOriginValue", chat.getName() == null ? "" : chat.getName());
        bundle.putString("id", chat.getId());
        bundle.putInt("edit_type", 6);
        bundle.putBoolean("banEmpty", true);
        intent.putExtras(bundle);

        startActivityForResult(intent, 102);
        startUpDownAnimation();
    }

    @OnClick(R.id.groupChatQrItemView)
    void groupChatQrItemViewClick() {
        // Opens GroupChatQrActivity for this chat id without waiting for a result.
        Intent intent = new Intent(this, GroupChatQrActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", chat.getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.clearChatItemView)
    void clearChatItemViewClick() {
        // Asks for confirmation, then clears the chat off the main thread. The last-message
        // reference is dropped and the chat saved before all messages with this chat id are
        // deleted.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.promote_del_msgs)
                .setPositiveButton(R.string.clear_empty, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startProgressBar(R.string.cleaning);

                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                chat.setLastMsg(null);
                                chatManager.update(chat);
                                msgManager.deleteMsgByChatId(chatId);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                onCleared(aVoid);
                            }

                            // Runs on the main thread once the background work ends. The flag
                            // makes a later back press report ACTION_CLEAR_MSGS, and the
                            // MSG_REFRESH broadcast lets any screen listening for that action
                            // refresh.
                            protected void onCleared(Void aVoid) {
                                closeProgressBar();
                                msgsCleared = true;

                                Intent intent = new Intent("android.intent.action.MSG_REFRESH");
                                ChatSettingActivity.this.sendBroadcast(intent);

                            }

                        }.execute();
                    }
                })
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog create = builder.create();
        create.show();
    }

    @OnClick(R.id.quiteChatBt)
    void quiteChatBtClick() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ChatSettingActivity.this).setTitle(R.string.del_quit)
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startProgressBar(R.string.deleting);
                        new LeaveGroupCmd(ChatSettingActivity.this, new CommandCallback() {

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onFailure(boolean cancelled, FailureReason failureReason) {
                                closeProgressBar();
                                ToastUtils.showToast(ChatSettingActivity.this, R.string.common_fail);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                handleLeft((Void) o);
                            }

                            public void handleLeft(Void o) {
                                closeProgressBar();
                                Intent intent = new Intent();
                                intent.putExtra("chat_action_type", ACTION_QUIT_CHAT);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, null, chatId).enqueue();
                    }
                });
        AlertDialog create = builder.create();
        create.show();
    }

    @OnItemClick(R.id.groupChatMemberGv)
    void groupChatMemberGvItemClicked(int position) {
        // Positions 0 to memberCount-1 are members, position memberCount opens the contact
        // chooser, and memberCount+1 toggles remove mode. For example, with 3 members, position 3
        // opens the chooser and position 4 toggles the mode.
        if (position == memberAdapter.getMemberCount() + 1) {
            if (!removeMode) {
                memberAdapter.setSelectMode(1);
                removeMode = true;
            } else {
                memberAdapter.setSelectMode(0);
                removeMode = false;
            }
        } else if (position == memberAdapter.getMemberCount()) {

            // The ids of the current members go to the chooser. The mode extra is 1 for a group
            // and 3 otherwise, and the result returns under request 103.
            ArrayList<Integer> exist = new ArrayList<>(); //已存在
            for (int i = 0; i < memberAdapter.getMembers().size(); i++) {
                exist.add(((User) memberAdapter.getMembers().get(i)).getId());
            }

            Intent intent = new Intent(ChatSettingActivity.this, ChooseContactsActivity.class);
            Bundle bundle = new Bundle();

            if (isGroup) {
                bundle.putIntegerArrayList("exist_memberlist", exist);
                bundle.putInt("mode", 1);
                bundle.putString("other", chatId);
                intent.putExtras(bundle);
            } else {
                bundle.putIntegerArrayList("exist_memberlist", exist);
                bundle.putInt("mode", 3);
                bundle.putString("other", chatId);
                intent.putExtras(bundle);
            }
            startActivityForResult(intent, 103);

            // Going to the chooser also switches remove mode off, so the grid is back in normal
            // mode on return.
            if (removeMode) {
                memberAdapter.setSelectMode(0);
                removeMode = false;
            }

        } else {
            int userId = ((User) memberAdapter.getItem(position)).getId();
            // A member's profile opens only while select mode is 0; in remove mode a tap on a
            // member does nothing here.
            if (memberAdapter.getSelectMode() == 0) {
                Intent intent = new Intent(ChatSettingActivity.this, UserProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", userId);
                intent.putExtras(bundle);
                startActivityForResult(intent, 132);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes. Only after a clear does it also return ACTION_CLEAR_MSGS to the
        // caller.
        if (msgsCleared) {
            Intent intent = new Intent();
            intent.putExtra("chat_action_type", ACTION_CLEAR_MSGS);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }


    private void loadChatData() {
        // The current user's id is read on every load and compared with the chat's user to decide
        // whether this user is the creator.
        meUid = Db4oManager.getSession().userManager.getMeUid();

        chat = chatManager.loadFirst(chatId);

        isGroup = ChatManager.isGroupChat(chatId);


        // A chat with no user is logged and treated as not created by the current user.
        if (chat.getUser() == null) {
            LogUtils.error(chat.getId() + " group creator user is null");
            isCreator = false;
        } else {
            isCreator = chat.getUser().getId() == meUid ? true : false;
        }

        //构建memberAdapter
        memberAdapter = new GroupMemberAdapter(this, isGroup & isCreator);
        removeMode = false;
        // Members are filled right away, so the adapter is complete before refreshView sets it on
        // the grid.
        refreshMemberList();
    }

    /**
     * 隐藏只有群聊能看到的viewes
     */
    private void hideGroupOnlyViews() {
        // These views are only ever hidden, never shown again. isGroup depends only on chatId,
        // which is set once in onCreate, so it cannot change while the screen lives.
        if (!isGroup) {
            mGroupChatNameItemContainer.setVisibility(View.GONE);
            mQuiteChatBt.setVisibility(View.GONE);
        }
    }

    private void updateGroupNameView() {
        if (isGroup) {
            // A group with an empty or missing name shows the no_set_name text. One-to-one chats
            // leave the row untouched.
            if (StringUtils.isEmpty(chat.getName())) {
                mGroupChatNameItemView.setValue(getResources().getString(R.string.no_set_name));
            } else {
                mGroupChatNameItemView.setValue(chat.getName());
            }
        }
    }

    /**
     * For a group, the creator moves to the front and the others keep their order, e.g. [A,
     * B(creator), C] becomes [B, A, C]. With no creator, id 0 is matched instead. For a one-to-one
     * chat, only the member at index 1 is shown.
     */
    private void refreshMemberList() {
        if (isGroup) {
            List<User> beforeSortList = ListUtils.arrayToList(chat.getMember());
            List<User> afterSortList = new ArrayList<>();
            int creatorId = chat.getUser() != null ? chat.getUser().getId() : 0;
            for (User user : beforeSortList
                    ) {
                if (user.getId() == creatorId) {
                    afterSortList.add(0, user);
                } else {
                    afterSortList.add(user);
                }
            }
            memberAdapter.setMembers(afterSortList);
        } else {
            List<User> myFriend = new ArrayList<>();
            myFriend.add(chat.getMember()[1]);
            memberAdapter.setMembers(myFriend);
        }
    }
}
