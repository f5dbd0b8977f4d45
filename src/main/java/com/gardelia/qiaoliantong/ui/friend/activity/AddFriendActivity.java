/*
 * Runs the add-friend screen: a grid of friend sources, a number search that prefixes the chosen
 * region code, and a list of phone contacts matched to registered users. Loading is a chain of
 * callbacks: loadData shows the waiting view, requestPendingStatus queries pending users,
 * loadLocalContacts reads cached pairs in the background, and checkContactsPermission then either
 * starts LoadContactsService, whose broadcast reaches handleReceiver, or matches the service's
 * static contact list at once. matchPhoneContacts resolves numbers to users off the main thread
 * and saves them. On the first load it fills phoneContacts; on later loads it parks the result in
 * refreshedContacts behind an animated tip. phoneContacts feeds two views, and observers on both
 * adapters switch between them at the 20-contact threshold.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.zxing.client.android.CaptureActivity;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.async.ThreadPools;
import com.gardelia.qiaoliantong.bll.entitymanager.CountryCode;
import com.gardelia.qiaoliantong.bll.entitymanager.DiscoveryAddFriendDataManager;
import com.gardelia.qiaoliantong.cmd.LoadContactUsersCmd;
import com.gardelia.qiaoliantong.cmd.SearchFriendsCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.contact.manager.ContactParser;
import com.gardelia.qiaoliantong.contact.model.Contact;
import com.gardelia.qiaoliantong.contact.model.ContactBook;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Discover;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.event.TextHolder;
import com.gardelia.qiaoliantong.service.LoadContactsService;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.common.activity.ChooseCountryActivity;
import com.gardelia.qiaoliantong.ui.friend.adapter.AddFriendLessPeopleAdapter;
import com.gardelia.qiaoliantong.ui.friend.adapter.AddFriendSourceAdapter;
import com.gardelia.qiaoliantong.ui.friend.adapter.MobileContactsAdapter2;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.ExpandableListUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.PackageUtils;
import com.gardelia.qiaoliantong.utils.PhoneUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.AssortView;
import com.gardelia.qiaoliantong.widget.GridViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 添加好友{界面}
 */
public class AddFriendActivity extends BaseActivity {

    /**
     * Grid of friend sources; initSourceGrid sets its column count to the number of items, so
     * every source sits in a single row.
     */
    @BindView(R.id.sourceGv)
    GridViewEx mGridViewEx;
    /**
     * Contacts grouped by initial, shown only when there are more than 20 contacts; group clicks
     * are swallowed, so the groups stay expanded.
     */
    @BindView(android.R.id.list)
    ExpandableListView mLvUser;
    /**
     * Digits typed for a search; the region code text is prepended to them in searchUser.
     */
    @BindView(R.id.searchEt)
    EditText mSearchView;
    /**
     * Letter index bar whose letters are the group keys of the grouped list, set each time
     * visibility is updated.
     */
    @BindView(R.id.assortView)
    AssortView mAssortView;
    /**
     * Tip bar that slides in when a reload finds changed contacts; its height is animated between
     * 0 and 30dp.
     */
    @BindView(R.id.llRefreshTip)
    View mLlRefreshTip;
    /**
     * Tapping this applies refreshedContacts to the list and hides the tip.
     */
    @BindView(R.id.llRefreshContent)
    View mLlRefreshContent;
    /**
     * Shows how many contacts changed, formatted from add_friend_article_update.
     */
    @BindView(R.id.tvRefreshCount)
    TextView mTvRefreshCount;
    /**
     * Plain list used instead of the grouped list when there are 20 or fewer contacts.
     */
    @BindView(R.id.rvView)
    RecyclerView mRvView;
    /**
     * Region code prefix; replaced by the country chosen in ChooseCountryActivity.
     */
    @BindView(R.id.regionCodeTv)
    TextView mRegionCodeTv;
    /**
     * Visible from loadData until matchPhoneContacts finishes or finds the contact book empty.
     */
    @BindView(R.id.waitingView)
    LinearLayout mWaitingView;

    /**
     * Items are ContentValues with a key_icon drawable id and a key_name string id; clicks
     * dispatch on the key_name id.
     */
    AddFriendSourceAdapter sourceAdapter;

    /**
     * 通讯录Adapter
     */
    MobileContactsAdapter2 contactAdapter;

    /**
     * 通讯录AdapterDataObserver
     */
    DataSetObserver dataSetObserver;

    /**
     * Inflated once in initAssortView and reused by every letter popup.
     */
    View popupView;

    /**
     * Non-null only while a finger is on the index bar; onRelease dismisses it and sets it back to
     * null.
     */
    PopupWindow charPopup;

    /**
     * Letter shown inside the popup.
     */
    TextView popupCharTv;

    /**
     * Must be loaded before initSourceGrid, which reads getInOrg from it.
     */
    User me;

    /**
     * Reads and writes the user–contact pairs kept in local storage, so later visits can show a
     * list before matching finishes.
     */
    DiscoveryAddFriendDataManager dataManager = new DiscoveryAddFriendDataManager();
    /**
     * 通讯录好友
     */
    List<Pair<User, Contact>> phoneContacts = new ArrayList<>();

    /**
     * Latest match result held back until the user taps the tip; stays null until a match runs
     * while phoneContacts already has items.
     */
    List<Pair<User, Contact>> refreshedContacts;

    /**
     * 20个及以下使用的Adapter
     **/
    private AddFriendLessPeopleAdapter lessPeopleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind so that the bound views exist, and
        // binding must finish before init touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_add_friend);

        ButterKnife.bind(this);

        init();
    }

    /**
     * 初始化
     */
    void init() {
        setCenterTitle(R.string.add_friend_title, true);
        // Loaded before initSourceGrid because the org and alliance sources depend on it.
        me = Db4oManager.getSession().userManager.loadMe();
        // Adapters are created first because registerListeners registers observers on them;
        // loadData comes last so its callbacks find everything wired.
        initAdapters();
        initSourceGrid();
        registerListeners();
        loadData();
    }

    /** 为Adapter分别初始化,设置Adapter **/
    private void initAdapters() {
        contactAdapter = new MobileContactsAdapter2(this);
        mLvUser.setAdapter(contactAdapter);

        mRvView.setLayoutManager(new LinearLayoutManager(this));
        lessPeopleAdapter = new AddFriendLessPeopleAdapter();
        mRvView.setAdapter(lessPeopleAdapter);

        initAssortView();
    }

    /**
     * 依通讯录人的数量决定显示的List、字母索引条等的显示与隐藏
     */
    private void updateListVisibility() {

        // With 21 contacts the grouped list and the index bar are shown; with 20 or fewer only the
        // plain list is shown.
        if (contactAdapter.getDisplayData().getTotalCount() > 20) {
            List<String> keys = contactAdapter.getDisplayData().getKeys();
            // Keys are in group order, so a key's index in this list equals its group position,
            // which onSelect relies on.
            mAssortView.setCharArr(keys.toArray(new String[keys.size()]));

            mAssortView.setVisibility(View.VISIBLE);
            mLvUser.setVisibility(View.VISIBLE);

            mRvView.setVisibility(View.GONE);
        } else {
            mAssortView.setVisibility(View.GONE);
            mLvUser.setVisibility(View.GONE);

            mRvView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 注册各种事件监听器
     */
    private void registerListeners() {
        // Any change in either adapter re-runs the visibility choice, so the visible view follows
        // the data size.
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateListVisibility();
            }
        };
        contactAdapter.registerDataSetObserver(dataSetObserver);
        lessPeopleAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateListVisibility();
            }
        });
        // Blank input shows a toast; input shorter than 6 characters after trimming, e.g. "12345",
        // is ignored; otherwise the search runs. Returning false leaves the editor's default
        // handling in place.
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (StringUtils.isBlank(mSearchView.getText().toString())) {
                        ToastUtils.showToast(MyApp.instance, R.string.need_input_num);
                    } else if (mSearchView.getText().toString().trim().length() < 6)
                        return false;
                    else {
                        searchUser();
                    }
                }
                return false;
            }
        });

        mLvUser.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Each child is a user–contact pair; the profile opens by the pair's user id.
                Pair<User, Contact> pair = (Pair<User, Contact>) contactAdapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent(AddFriendActivity.this, UserProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", pair.first.getId());
                intent.putExtras(bundle);
                startActivity(intent);
                return false;
            }
        });
        mLvUser.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the user cannot collapse the groups
                // that refreshList expands.
                return true;
            }
        });
    }

    /**
     * 添加好友来源的初始化
     */
    private void initSourceGrid() {
        // Phone contacts and scan are always listed; the org and alliance sources are added only
        // when the user is in an org, giving 2 or 4 items.
        List<ContentValues> list = new ArrayList<>();
        ContentValues values;
        values = new ContentValues();
        values.put("key_icon", R.drawable.add_friend_contants_icon);
        values.put("key_name", R.string.mobile_friend);
        list.add(values);
        if (me.getInOrg()) {
            values = new ContentValues();
            values.put("key_icon", R.drawable.add_friend_org_icon);
            values.put("key_name", R.string.ql_org);
            list.add(values);
        }
        if (me.getInOrg()) {
            values = new ContentValues();
            values.put("key_icon", R.drawable.add_friend_alliance_ic);
            values.put("key_name", R.string.ql_alliance);
            list.add(values);
        }
        values = new ContentValues();
        values.put("key_icon", R.drawable.add_friend_scan_icon);
        values.put("key_name", R.string.scan);
        list.add(values);
        // For example, a user in an org gets 4 items and therefore 4 columns.
        mGridViewEx.setNumColumns(list.size());
        sourceAdapter = new AddFriendSourceAdapter(this);
        sourceAdapter.setItems(list);
        mGridViewEx.setAdapter(sourceAdapter);
    }

    /*** 右侧字母滑动条初始化 **/
    private void initAssortView() {
        // Inflated with no parent because the view is later owned by a PopupWindow rather than a
        // layout.
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_group_char_view, null);
        popupCharTv = popupView.findViewById(R.id.charTv);
        mAssortView.setOnAssortTouchListener(new AssortView.OnAssortTouchListener() {
            @Override
            public void onSelect(String charStr) {
                // indexOf returns -1 for a letter with no group; the list then stays where it is,
                // but the popup still shows the letter.
                int position = contactAdapter.getDisplayData().getKeys().indexOf(charStr);
                if (position != -1) {
                    mLvUser.setSelectedGroup(position);
                }
                // The first selection of a touch creates a 95dp-square popup centred on the
                // window; later selections in the same touch only change its text.
                if (charPopup == null) {
                    popupCharTv.setText(charStr);
                    charPopup = new PopupWindow(popupView, DensityUtils.dpToPx(AddFriendActivity.this, 95),
                            DensityUtils.dpToPx(AddFriendActivity.this, 95), false);
                    charPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    popupCharTv.setText(charStr);
                }
            }

            @Override
            public void onRelease() {
                // Clearing the field makes the next touch build a new popup.
                if (charPopup != null) {
                    charPopup.dismiss();
                    charPopup = null;
                }
            }
        });
    }

    /**
     * 先加载云端未完成好友申请{申请提醒界面}，
     * -->>再加载本地通讯录
     */
    void loadData() {
        // Stays visible across the whole chain until matchPhoneContacts hides it.
        mWaitingView.setVisibility(View.VISIBLE);
        //加载待审批用户
        requestPendingStatus();
    }

    /**
     * 请求待审批状态
     */
    private void requestPendingStatus() {
        // Collects, as strings, the user ids whose pending status value is 2.
        List<String> pendingIds = new ArrayList<>();
        Discover discover = Db4oManager.getSession().discoverManager.loadSingleton();
        if (discover != null && discover.getPendingStatus() != null) {
            Map<Integer, Integer> map = discover.getPendingStatus();
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                if (entry.getValue() == 2) {//待审核
                    pendingIds.add(String.valueOf(entry.getKey()));
                }
            }
        }
        // The returned users are not used; success and error both continue to loadLocalContacts,
        // so a network failure does not stop contacts from loading.
        RemoteSyncApi.loadPendingUsers(pendingIds).compose(applyCompose()).
                subscribe(new Action1<List<User>>() {
                    @Override
                    public void call(List<User> users) {
                        loadLocalContacts();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadLocalContacts();
                    }
                });
    }

    /**
     * 加载数据库中已经存在的通讯录，显示在ListView中
     */
    private void loadLocalContacts() {
        // The database read runs off the main thread; onPostExecute then continues the chain on
        // the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                //只加载本地数据库的通讯录
                phoneContacts = dataManager.loadAllAsUserPhoneContact();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                checkContactsPermission();//检查并加载通讯录
            }
        }.execute();
    }

    /**
     * 读取手机通讯录权限、通讯录加载与匹配
     */
    void checkContactsPermission() {
        // The async chain can finish after the activity has closed; stopping here avoids touching
        // its views.
        if (isFinishing()) return;
        // Shows the cached list at once, before any fresh match.
        if (!ValidationUtils.isEmptyList(phoneContacts)) {
            refreshList();
        }
        // Below API 23 the service is always started. On newer versions it is started unless
        // syncState is 1, in which case the list the service already holds is matched directly.
        if (PackageUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
            if (Build.VERSION.SDK_INT < 23) {
                startLoadContactsService();
            } else if (LoadContactsService.syncState != 1) {
                startLoadContactsService();
            } else {
                matchPhoneContacts(LoadContactsService.contactList);
            }
        } else {
            // Without the permission, the user is told and no contact loading starts.
            ToastUtils.showToast(MyApp.instance, R.string.add_friend_no_permissions);
        }
    }

    /**
     * 启动通讯录加载服务
     **/
    private void startLoadContactsService() {
        //结果监听通知方法为：handleReceiver()
        Intent intent = new Intent(this, LoadContactsService.class);
        // When the service finishes, its broadcast is handled in handleReceiver, which calls
        // matchPhoneContacts.
        startService(intent);
    }

    /**
     * 匹配通讯录中注册的好友
     **/
    private void matchPhoneContacts(ContactBook contactBook) {
        // With no contacts there is nothing to match, so the waiting view is hidden here instead
        // of in onPostExecute.
        if (ValidationUtils.isEmptyArray(contactBook.getContacts())) {
            mWaitingView.setVisibility(View.GONE);
            LogUtils.info("local phoneContacts is null !!!");
            return;
        }
        new AsyncTask<ContactBook, Void, List<Pair<User, Contact>>>() {

            @Override
            protected List<Pair<User, Contact>> doInBackground(ContactBook... params) {
                try {
                    List<Pair<User, Contact>> pairList = new ArrayList<>();
                    ContactBook contactBook = params[0];
                    // Keyed by normalized number; if two contacts normalize to the same number,
                    // the later one replaces the earlier.
                    Map<String, Contact> orgMap = new HashMap<>();
                    if (contactBook != null && contactBook.getContacts() != null) {
                        for (Contact contact : contactBook.getContacts()) {
                            orgMap.put(PhoneUtils.normalizeNumber(contact.getNumber()), contact);
                        }
                    }
                    List<String> pnList = new ArrayList<>();
                    pnList.addAll(orgMap.keySet());

                    // No numbers: an empty list is saved and returned, and onPostExecute then
                    // returns early because the list is empty.
                    if (pnList.size() == 0) {
                        dataManager.saveAllFromUserPhoneContact(pairList);
                        return pairList;
                    }
                    List<User> userList = null;
                    try {
                        // The command runs synchronously on this background thread; if it throws,
                        // userList stays null and the task returns null.
                        userList = new LoadContactUsersCmd(pnList, AddFriendActivity.this, null, null).execute();
                    } catch (Exception e) {
                        LogUtils.error(e.getMessage(), e);
                    }
                    if (userList != null) {
                        // Matched pairs are saved so that the next loadLocalContacts can show them
                        // straight away.
                        pairList = contactAdapter.filterMobileContacts(userList, orgMap);
                        dataManager.saveAllFromUserPhoneContact(pairList);
                        return pairList;
                    }
                } catch (Exception e) {
                    LogUtils.info(e.getMessage());
                }
                // Null on any failure; onPostExecute then only hides the waiting view.
                return null;
            }

            @Override
            protected void onPostExecute(List<Pair<User, Contact>> orgContacts) {
                super.onPostExecute(orgContacts);
                mWaitingView.setVisibility(View.GONE);
                // An empty result leaves the current list and tip as they are.
                if (isFinishing() || ValidationUtils.isEmptyList(orgContacts)) return;
                // An empty phoneContacts means this is the first load, so the result is shown
                // directly; otherwise it is only offered through the tip.
                if (ValidationUtils.isEmptyList(phoneContacts)) {
                    //初始化加载通讯录
                    phoneContacts = orgContacts;
                } else {
                    //通讯录更新通知栏提示
                    refreshedContacts = orgContacts;
                    // Only the contact halves of the old and new pairs are compared.
                    List<Contact> contactList = new ArrayList<>();
                    for (Pair<User, Contact> pair : phoneContacts) {
                        contactList.add(pair.second);
                    }
                    List<Contact> refreshContactList = new ArrayList<>();
                    for (Pair<User, Contact> pair : refreshedContacts) {
                        refreshContactList.add(pair.second);
                    }
                    int changeCount = ContactParser.countChanges(contactList, refreshContactList);
                    // For example, 3 changes set the count text and slide the tip in; 0 changes
                    // hide the tip.
                    if (changeCount > 0) {
                        mTvRefreshCount.setText(String.format(getResources().getString(R.string.add_friend_article_update), changeCount));
                        showRefreshTip();
                    } else
                        mLlRefreshTip.setVisibility(View.GONE);
                }
                // In the update branch phoneContacts is unchanged, so the list keeps the old data
                // until the tip is tapped.
                refreshList();
            }
        }.executeOnExecutor(ThreadPools.getUploadPool(), contactBook);
    }

    /**
     * 更新数据列表
     */
    private void refreshList() {
        // Regroups phoneContacts by initial and then expands every group; the plain list receives
        // the same list.
        contactAdapter.updateData(contactAdapter.groupByInitial(phoneContacts));
        ExpandableListUtils.expandGroups(this.mLvUser, this.contactAdapter.getGroupCount());
        lessPeopleAdapter.setItems(phoneContacts);
    }

    /**
     * 通讯录更新通知-[确定]
     */
    @OnClick(R.id.llRefreshContent)
    void refreshContentClick() {
        // The tip is only shown after refreshedContacts is set, so a tap applies a result from
        // matchPhoneContacts.
        phoneContacts = refreshedContacts;
        refreshList();
        hideRefreshTip();
    }

    /**
     * 来源项点击
     */
    @OnItemClick(R.id.sourceGv)
    void sourceGvItemClick(int position) {
        ContentValues values = sourceAdapter.getItem(position);
        // Dispatching on the name id instead of the position matters because positions shift when
        // the org items are missing.
        int resId = values.getAsInteger("key_name");
        // Built here but used only by the org and alliance branches.
        Intent it = new Intent(AddFriendActivity.this, TreeMemberListActivity.class);
        Bundle bundle = new Bundle();
        if (resId == R.string.mobile_friend) {
            startActivity(new Intent(this, MobileContactsActivity.class));
        } else if (resId == R.string.ql_org) {
            bundle.putInt("mode", 1);
            it.putExtras(bundle);
            startActivity(it);
        } else if (resId == R.string.ql_alliance) {
            // Alliance differs from org only by treeTypeArg 1; both pass mode 1.
            bundle.putInt("treeTypeArg", 1);
            bundle.putInt("mode", 1);
            it.putExtras(bundle);
            startActivity(it);
        } else if (resId == R.string.scan) {
            startActivity(new Intent(this, CaptureActivity.class));
        }
    }

    /**
     * 国家选择
     */
    @OnClick(R.id.regionCodeTv)
    void countryCodeTvClick() {
        Intent it = new Intent(this, ChooseCountryActivity.class);
        // Request code 115 is checked in onActivityResult.
        startActivityForResult(it, 115);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or other request codes leave the region code unchanged.
        if (requestCode == 115 && resultCode == RESULT_OK) {
            CountryCode countryCode = (CountryCode) data.getSerializableExtra("country_code");
            if (countryCode != null) {
                setRegionCode(countryCode);
            }
        }
    }

    private void setRegionCode(CountryCode code) {
        mRegionCodeTv.setText(String.format("%s", code.getCode()));
    }

    /**
     * 搜索用户
     */
    private void searchUser() {
        startProgressBar(R.string.common_waiting);
        // For example, region text "86" and input "123456" give "86123456".
        String number = mRegionCodeTv.getText().toString().trim() + mSearchView.getText().toString().trim();
        new SearchFriendsCommand(MyApp.instance, new CommandCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> result) {
                closeProgressBar();
                // Only the first result is opened; an empty result shows a toast.
                if (result.size() == 0) {
                    ToastUtils.showToast(MyApp.instance, R.string.search_no_result);
                } else {
                    Intent intent = new Intent(AddFriendActivity.this, UserProfileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("user_id", result.get(0).getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(boolean recoverable, FailureReason e) {
                closeProgressBar();
                ToastUtils.showToast(MyApp.instance, R.string.common_fail);
            }

            @Override
            public void onCancel() {

            }
        }, null, number).enqueue();
    }

    /**
     * 通讯录有更新显示
     **/
    public void showRefreshTip() {
        // Animates the height from 0 to 30dp in pixels; the tip becomes visible when the animation
        // starts.
        ValueAnimator va = ValueAnimator.ofInt(0, DensityUtils.dpToPx(MyApp.instance, 30));
        va.setTarget(mLlRefreshTip);
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mLlRefreshTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height back into the layout params so the bar
                // relayouts at that height.
                int h = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = mLlRefreshTip.getLayoutParams();
                params.height = h;
                mLlRefreshTip.setLayoutParams(params);
            }
        });
        va.start();
    }

    /**
     * 通讯录有更新隐藏
     **/
    public void hideRefreshTip() {
        // Reverse of showRefreshTip; the tip becomes GONE at the end, so a collapsed tip takes no
        // space.
        ValueAnimator va = ValueAnimator.ofInt(DensityUtils.dpToPx(MyApp.instance, 30), 0);
        va.setTarget(mLlRefreshTip);
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mLlRefreshTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLlRefreshTip.setVisibility(View.GONE);
            }


            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = mLlRefreshTip.getLayoutParams();
                params.height = h;
                mLlRefreshTip.setLayoutParams(params);
            }
        });
        va.start();
    }

    /**
     * 收到事件后刷新列表
     */
    public void onEventMainThread(TextHolder holder) {
        // Any TextHolder event refreshes the visible adapter; the holder's content is not read.
        refreshAdapters();
    }

    @Override
    public void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // The LoadContactsService action carries the finished contact list, which is read from the
        // service's static field.
        if (intent.getAction().equals("com.gardelia.qiaoliantong.service.LoadContactsService")) {
            matchPhoneContacts(LoadContactsService.contactList);
        } else if (intent.getAction().equals("android.intent.action.BUTTON_REFRESH")) {
            refreshAdapters();
        }
    }

    @Override
    public void abstractRegister() {
        // Registers both actions handled by handleReceiver.
        registerReceiver(new String[]{"com.gardelia.qiaoliantong.service.LoadContactsService",
                "android.intent.action.BUTTON_REFRESH"});
    }

    private void refreshAdapters() {
        // Uses the same threshold of 20 as updateListVisibility, but counts phoneContacts rather
        // than the adapter's display data.
        if (phoneContacts.size() > 20) {
            if (contactAdapter != null)
                contactAdapter.notifyDataSetChanged();
        } else {
            lessPeopleAdapter.notifyDataSetChanged();
        }
    }
}
