/*
 * Shows the user's contacts as an expandable list grouped by the adapter's index keys. Above the
 * list sits a fixed header of shortcut rows, and a side index bar appears for large lists.
 * onCreate builds the adapter with a data observer, attaches the header and the adapter, and sets
 * the child click handler. Each onResume refreshes header visibility, reloads contacts and updates
 * the new-friend badge. Contacts are read from local storage on a single background thread,
 * indexed into the adapter on the main thread, and then refreshed from the server, with the local
 * list read again on success. Event bus callbacks reload the list or the badge.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UnreadManager;
import com.gardelia.qiaoliantong.event.TextHolder;
import com.gardelia.qiaoliantong.event.UnreadHolder;
import com.gardelia.qiaoliantong.event.CountHolder;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.cmd.LoadShaiFriendsCmd;
import com.gardelia.qiaoliantong.cmd.LoadUnreadCmd;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Contacts;
import com.gardelia.qiaoliantong.entity.Unread;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.activity.BaseExpandableListActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.GroupChatActivity;
import com.gardelia.qiaoliantong.ui.friend.adapter.ContactsAdapter;
import com.gardelia.qiaoliantong.utils.ExpandableListUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.widget.AssortView;
import com.gardelia.qiaoliantong.widget.CircularImageView;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ContactsActivity extends BaseExpandableListActivity {
    @BindView(R.id.assortView)
    AssortView mAssortView;
    @BindView(android.R.id.list)
    ExpandableListView mContactsLv;
    View popupView;
    PopupWindow popupWindow;
    TextView popupTextView;
    /**
     * Written on the background thread in loadInBackground and read on the main thread by the
     * adapter observer and the post-execute step.
     */
    List<User> contactUsers;
    LinearLayout headerLayout;
    View unreadIcon;
    View commonOrgView;
    View allianceView;
    boolean hasNewRecommendation;
    ContactsAdapter contactsAdapter;
    DataSetObserver adapterObserver;
    /**
     * One worker thread, so loads started by onResume and by events run one after another in
     * submission order instead of overlapping.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    UnreadManager unreadManager = new UnreadManager();

    private void initAssortView() {
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_group_char_view, null);
        popupTextView = popupView.findViewById(R.id.charTv);
        mAssortView.setOnAssortTouchListener(new AssortView.OnAssortTouchListener() {
            @Override
            public void onSelect(String charTitle) {
                // A key with no matching group (index -1) leaves the selection as it is, but the
                // popup still shows the key.
                int index = contactsAdapter.getDisplayData().getKeys().indexOf(charTitle);
                if (index != -1) {
                    mContactsLv.setSelectedGroup(index);
                }

                // The popup is created on the first selection of a touch and then reused, with
                // only its text changing. onRelease dismisses it and nulls the field, so
                // the next touch creates a new 95 dp square, non-focusable popup centred on the
                // window.
                if (popupWindow == null) {
                    popupTextView.setText(charTitle);
                    popupWindow = new PopupWindow(popupView, DensityUtils.dpToPx(ContactsActivity.this, 95.0F),
                            DensityUtils.dpToPx(ContactsActivity.this, 95.0F), false);
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    popupTextView.setText(charTitle);
                }
            }

            @Override
            public void onRelease() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
    }

    /**
     * Reports every group header click as handled, so tapping a group header does not change its
     * expanded state.
     */
    @Override
    public boolean onGroupItemClick(ExpandableListView parent, View view, int groupPosition, long id) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_contacts);

        ButterKnife.bind(this);
        // ButterKnife.bind must come first, because bindViews uses mAssortView and mContactsLv.
        bindViews();
    }

    void bindViews() {
        setCenterTitle(R.string.goodFriends, true);

        initAssortView();

        // Order matters: the adapter must exist before bindAdapter attaches it and before the
        // child click listener reads from it.
        ensureContentView();
        bindAdapter();
        setChildClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateHeaderVisibility();

        loadContacts();

        // 更新待办标记
        Unread unread = loadUnread();
        onUnreadChanged(unread);
        new LoadUnreadCmd(this, new CommandCallback<Unread>() {
            @Override
            public void onSuccess(Unread unread) {
                onUnreadChanged(unread);
            }

            @Override
            public void onFailure(boolean cancel, FailureReason reason) {
            }

            @Override
            public void onCancel() {
            }
        }, null).enqueue();
    }

    void ensureContentView() {
        contactsAdapter = new ContactsAdapter(this, 0);
        adapterObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                // 联系人达到20个时才显示字母索引
                if (contactUsers != null && contactUsers.size() >= 20) {
                    // Keys are copied into an array sized to their count. For example, 25 contacts
                    // spread over 18 keys give an 18-entry bar, while 19 contacts hide the bar
                    // whatever the keys are.
                    int size = contactsAdapter.getDisplayData().getKeys().size();
                    mAssortView.setCharArr((String[]) contactsAdapter.getDisplayData().getKeys().toArray(new String[size]));
                    mAssortView.setVisibility(View.VISIBLE);
                } else {
                    mAssortView.setVisibility(View.GONE);
                }
            }
        };
        // Registered once here and removed in onDestroy, so the bar is updated on every adapter
        // data change while the activity lives.
        contactsAdapter.registerDataSetObserver(this.adapterObserver);
    }

    void bindAdapter() {
        // The adapter is cleared before the header is added and set again afterwards, because on
        // older Android versions addHeaderView throws once an adapter is attached.
        mContactsLv.setAdapter((ExpandableListAdapter) null);
        addHeaderViews();
        mContactsLv.setAdapter(this.contactsAdapter);
    }

    void setChildClickListener() {
        mContactsLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child is cast to User, and its id is passed as "user_id" to the profile
                // screen, which is started for a result with request code 132.
                User user = (User) contactsAdapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent(ContactsActivity.this, UserProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", user.getId());
                intent.putExtras(bundle);
                startActivityForResult(intent, 132);
                return true;
            }
        });
    }

    void addHeaderViews() {
        // The header layout is built only on the first call; a later call reuses it and only adds
        // it to the list again.
        if (headerLayout == null) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -2);
            headerLayout = new LinearLayout(this);
            headerLayout.setLayoutParams(params);
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.removeAllViews();
            View newFriendAdd = createHeaderItem(R.string.new_friends, R.drawable.pendings, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the recommendation on the stored unread record before navigating, so
                    // the next onResume finds no recommendation and hides the badge.
                    Unread unread = unreadManager.loadFirst();
                    if (unread != null) {
                        unread.setRecommendation(null);
                        unreadManager.createOrUpdateSingleton(unread);
                    }

                    startActivity(new Intent(ContactsActivity.this, NewFriendsActivity.class));
                }
            });
            // The new-friends badge view; onUnreadChanged does nothing while this is still null.
            unreadIcon = newFriendAdd.findViewById(R.id.unreadIv);

            commonOrgView = createHeaderItem(R.string.common_org, R.drawable.qiaolian_org, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(ContactsActivity.this, TreeMemberListActivity.class);
                    Bundle mBundle = new Bundle();
                    // The two tree rows differ only in treeTypeArg: 0 for the org row and 1 for
                    // the alliance row.
                    mBundle.putInt("treeTypeArg", 0);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
            });

            allianceView = createHeaderItem(R.string.common_alliance, R.drawable.alliance_ic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(ContactsActivity.this, TreeMemberListActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("treeTypeArg", 1);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
            });

            // Rows are shown in the order org, alliance, new friends, group chat, which is not the
            // order they were created in.
            headerLayout.addView(commonOrgView);
            headerLayout.addView(allianceView);
            headerLayout.addView(newFriendAdd);
            View groupChat = createHeaderItem(R.string.group_pick, R.drawable.groups, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ContactsActivity.this, GroupChatActivity.class);
                    intent.putExtra("fromWhere", 2);

                    startActivity(intent);
                }
            });

            headerLayout.addView(groupChat);
        }

        mContactsLv.addHeaderView(headerLayout);
    }

    private View createHeaderItem(int titleId, int iconId, View.OnClickListener clickListener) {
        LinearLayout wrapLayout = new LinearLayout(this);
        wrapLayout.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -2);
        wrapLayout.setLayoutParams(params);
        // With attachToRoot true, inflate returns wrapLayout itself, so the returned view, its
        // click listener and its later visibility changes all apply to the whole wrapper row.
        View headerItem = LayoutInflater.from(this).inflate(R.layout.qlt_adapter_header_action_with_unread_item, wrapLayout, true);
        TextView textTv = headerItem.findViewById(R.id.textTv);
        textTv.setText(titleId);

        // 设置Icon
        CircularImageView iconIv = headerItem.findViewById(R.id.iconIv);
        iconIv.setImageResource(iconId);

        // 添加点击事件
        headerItem.setOnClickListener(clickListener);

        return headerItem;
    }

    /**
     * 增加处理头部显示逻辑
     */
    private void updateHeaderVisibility() {
        // Returns early until addHeaderViews has built the rows; onCreate builds them before
        // onResume calls this.
        if (commonOrgView == null || allianceView == null) {
            return;
        }

        // 从本地获取用户信息
        User user = Db4oManager.getSession().userManager.loadMe();
        // The first pass uses the locally stored user so the rows are right at once. The org row
        // shows only for org members, and the alliance row shows for alliance or org members; for
        // example, inOrg false with inAlliance true hides the org row and shows the alliance row.
        if (user.getInOrg()) {
            commonOrgView.setVisibility(View.VISIBLE);
        } else {
            commonOrgView.setVisibility(View.GONE);
        }
        if (user.getInAlliance() || user.getInOrg()) {
            allianceView.setVisibility(View.VISIBLE);
        } else {
            allianceView.setVisibility(View.GONE);
        }

        // 获取最新用户信息后再次刷新显示
        RemoteSyncApi.loadMyUserInfo().compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<User>() {
            @Override
            public void call(User user) {
                applyVisibility(user);
            }

            private void applyVisibility(User user) {
                if (user.getInOrg()) {
                    commonOrgView.setVisibility(View.VISIBLE);
                } else {
                    commonOrgView.setVisibility(View.GONE);
                }
                if (user.getInAlliance() || user.getInOrg()) {
                    allianceView.setVisibility(View.VISIBLE);
                } else {
                    allianceView.setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {
            // Errors are ignored, so the visibility set from the local user stays in place.
            @Override
            public void call(Throwable e) {

            }
        });
    }

    /**
     * 加载联系人
     */
    private void loadContacts() {
        // Runs on the single-thread executor rather than the shared AsyncTask pool, so it is
        // ordered with the other loads.
        new AsyncTask<Void, Void, Void>() {
            protected Void loadInBackground(Void... params) {
                contactUsers = ContactsManager.getCommonUserList();

                return null;
            }

            // Runs on the main thread through onPostExecute. It returns early while the activity
            // is finishing, otherwise it indexes the local list, expands every group, and starts
            // the remote refresh.
            protected void onContactsLoaded(Void result) {
                super.onPostExecute(result);
                if (isFinishing()) {
                    return;
                }

                contactsAdapter.buildIndex(contactUsers);
                // Every group is expanded after each rebuild, and because group clicks are
                // consumed in onGroupItemClick, groups stay open.
                ExpandableListUtils.expandGroups(mContactsLv, contactsAdapter.getGroupCount());

                // 刷新联系人数据
                LoadShaiFriendsCmd cmd = new LoadShaiFriendsCmd(ContactsActivity.this, new CommandCallback<Contacts>() {
                    @Override
                    public void onSuccess(Contacts contacts) {
                        // The reply can arrive after the user has left the screen, so finishing is
                        // checked again before the adapter is touched.
                        if (isFinishing()) {
                            return;
                        }

                        contactUsers = ContactsManager.getCommonUserList();
                        contactsAdapter.buildIndex(contactUsers);
                        ExpandableListUtils.expandGroups(mContactsLv, contactsAdapter.getGroupCount());
                    }

                    @Override
                    public void onFailure(boolean cancel, FailureReason reason) {
                        // 失败静默不处理
                    }

                    @Override
                    public void onCancel() {
                        // 取消静默不处理
                    }
                }, null);
                cmd.enqueue();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onContactsLoaded(aVoid);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * 未读新好友标记
     */
    private void setUnreadTipVisible(boolean visible) {
        // Callers reach this only through onUnreadChanged, which returns first while unreadIcon is
        // null.
        unreadIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onUnreadChanged(Unread unread) {
        if (unreadIcon == null) {
            return;
        }
        // The badge shows whenever the stored record has any recommendation. A null record,
        // meaning nothing is stored, hides it.
        if (unread != null && unread.getRecommendation() != null) {
            hasNewRecommendation = true;
            setUnreadTipVisible(true);
        } else {
            hasNewRecommendation = false;
            setUnreadTipVisible(false);
        }
    }

    /**
     * 获取未读事件
     */
    public Unread loadUnread() {
        // Returns the stored unread singleton, or null when none exists.
        Unread unread = unreadManager.loadSingleton();
        if (unread == null) {
            return null;
        }

        return unread;
    }

    /**
     * Text and count events both trigger a full reload, which is queued behind any load already
     * running.
     */
    public void onEventMainThread(TextHolder textHolder) {
        loadContacts();
    }

    public void onEventMainThread(UnreadHolder event) {
        LogUtils.debug("onEventMainThread UnreadEvent");

        // 新好友标记
        onUnreadChanged(event.getUnread());
    }

    public void onEventMainThread(CountHolder e) {
        loadContacts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        executor.shutdown();

        // 取消数据源监听
        if (adapterObserver != null) {
            // adapterObserver is set in ensureContentView, which runs during onCreate, so this
            // normally unregisters the observer registered there.
            contactsAdapter.unregisterDataSetObserver(adapterObserver);
        }
    }
}
