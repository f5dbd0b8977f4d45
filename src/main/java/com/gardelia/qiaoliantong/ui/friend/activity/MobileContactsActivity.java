/*
 * Shows the phone's address book in sections, pairing each contact with a matching app user or
 * offering an invite when there is none. On every resume it checks the contacts permission, then
 * either starts LoadContactsService and waits for its broadcast, or, from M on with syncState 1,
 * reads LoadContactsService.contactList directly. A non-empty book is matched off the main thread:
 * numbers are normalized, sent to LoadContactUsersCmd and turned into user/contact pairs. The
 * first result fills the adapter; later results are only counted and held in refreshedContacts
 * until the user taps the refresh tip.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.cmd.LoadContactUsersCmd;
import com.gardelia.qiaoliantong.contact.manager.ContactParser;
import com.gardelia.qiaoliantong.contact.model.Contact;
import com.gardelia.qiaoliantong.contact.model.ContactBook;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.async.ThreadPools;
import com.gardelia.qiaoliantong.event.TextHolder;
import com.gardelia.qiaoliantong.service.LoadContactsService;
import com.gardelia.qiaoliantong.ui.base.activity.BaseExpandableListActivity;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableExpandableAdapter;
import com.gardelia.qiaoliantong.ui.friend.adapter.MobileContactsAdapter;
import com.gardelia.qiaoliantong.utils.ExpandableListUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.PhoneUtils;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.PackageUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.utils.SettingsIntentUtils;
import com.gardelia.qiaoliantong.widget.AssortView;

import java.util.ArrayList;
import java.util.List;

public class MobileContactsActivity extends BaseExpandableListActivity {

    @BindView(R.id.filterEt)
    EditText mSearchEt;
    @BindView(android.R.id.list)
    ExpandableListView mPhoneContactsLv;
    @BindView(R.id.assortView)
    AssortView mAssortView;

    private MobileContactsAdapter contactsAdapter;

    /**
     * Non-null only while a finger is on the AssortView: the first onSelect of a touch creates and
     * shows it, and onRelease dismisses it and sets it back to null.
     */
    PopupWindow popupWindow;
    /**
     * Inflated once in initAdapter and reused as the content of every popup; charTextView inside
     * it shows the letter being touched.
     */
    View popupView;
    TextView charTextView;
    private DataSetObserver contactsObserver;

    @BindView(R.id.contentContainer)
    RelativeLayout mContentContainer;
    @BindView(R.id.noPermissionContainer)
    RelativeLayout mNoPermissionContainer;
    @BindView(R.id.llRefreshTip)
    View mLlRefreshTip;
    @BindView(R.id.tvRefreshCount)
    TextView mTvRefreshCount;
    @BindView(R.id.noContactContainer)
    RelativeLayout mNoContactContainer;
    @BindView(R.id.emptyContainer)
    LinearLayout mEmptyContainer;

    /**
     * Pairs now shown by the adapter; it stays null until the first match completes, which is how
     * handleMatched tells a first load from a refresh.
     */
    List<Pair<User, Contact>> contactsList;
    /**
     * Newest match result waiting to be shown; it is only copied into contactsList when the
     * refresh tip is tapped.
     */
    List<Pair<User, Contact>> refreshedContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_mobile_contacts);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because initAdapter and bindListeners dereference bound
        // views such as mAssortView and mPhoneContactsLv.
        bindViews();
    }

    void bindViews(){
        setCenterTitle(R.string.mobile_contacts_title, true);
        initAdapter();
        // Runs after initAdapter because the listeners dereference contactsAdapter.
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the settings screen with permission granted
        // starts loading, and each later resume runs the match again, which then goes down the
        // refresh-tip path.
        ensureContentView();
    }

    /**
     * 判断内容的显示view
     */
    private void ensureContentView() {
        if (PackageUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
            // Below M the service is always started; from M on, a syncState of 1 lets the cached
            // contactList be used without starting it again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (LoadContactsService.syncState != 1) {
                    startLoadService();
                } else {
                    updateContacts(LoadContactsService.contactList);
                }
            } else {
                startLoadService();
            }
        } else {
            // Without permission only the no-permission view is shown; its button opens the
            // settings screen through onClick.
            mContentContainer.setVisibility(View.GONE);
            mNoContactContainer.setVisibility(View.GONE);
            mNoPermissionContainer.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        contactsAdapter.setDataListener(new FilterableExpandableAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                // Expands every group again each time the adapter reports new data, so regrouped
                // or filtered sections are never left collapsed.
                ExpandableListUtils.expandGroups(getListView(), contactsAdapter.getGroupCount());
            }
        });

        mAssortView.setOnAssortTouchListener(new AssortView.OnAssortTouchListener() {
            @Override
            public void onSelect(String selectStr) {
                // Maps the touched letter to a group position through the section titles; a letter
                // with no group gives -1, so the list does not move but the popup still shows the
                // letter.
                int index = getGroupTitles().indexOf(selectStr);
                if (index != -1) {
                    mPhoneContactsLv.setSelectedGroup(index);
                }
                // Only the first onSelect of a touch builds the window, a 100dp square that is not
                // focusable and sits centered on the decor view; later moves only change its text.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(popupView, DensityUtils.dpToPx(MobileContactsActivity.this,100.0F), DensityUtils.dpToPx(MobileContactsActivity.this,100.0F), false);
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                charTextView.setText(selectStr);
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
     * Titles come from getDisplayData, the same data the observer counts, so an index here lines
     * up with the group positions in the list.
     */
    private List<String> getGroupTitles() {
        return contactsAdapter.getDisplayData().getKeys();
    }


    private void startLoadService() {
        // The progress bar stays up until the service broadcast arrives and the match finishes in
        // handleMatched.
        startProgressBar(R.string.wait_for_moment);
        startService(new Intent(this, LoadContactsService.class));
    }

    @OnTouch(R.id.keyboardMask)
    public boolean onTouch() {
        KeyboardUtils.hideKeyboard(this);
        // Returning false leaves the touch unconsumed, so views below the mask still receive it
        // after the keyboard is hidden.
        return false;
    }

    private void initAdapter() {

        popupView = LayoutInflater.from(this).inflate(R.layout.popup_group_char_view, null);
        charTextView = popupView.findViewById(R.id.charTv);

        contactsAdapter = new MobileContactsAdapter(this);

        contactsObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Example: 25 groups is at least 20, so the side index gets all 25 titles. With 3
                // groups the index is hidden and the list shown, and with 0 groups the list is
                // hidden and mEmptyContainer shown.
                int groupCount = contactsAdapter.getDisplayData().getKeyCount();
                if (groupCount >= 20) {
                    List<String> groupTitles = getGroupTitles();
                    int groupSize = groupTitles.size();

                    mAssortView.setCharArr(groupTitles.toArray(new String[groupSize]));
                    mAssortView.setVisibility(View.VISIBLE);
                    mPhoneContactsLv.setVisibility(View.VISIBLE);
                    mEmptyContainer.setVisibility(View.GONE);
                } else {
                    mAssortView.setVisibility(View.GONE);
                    mPhoneContactsLv.setVisibility(groupCount == 0 ? View.GONE : View.VISIBLE);
                    mEmptyContainer.setVisibility(groupCount ==0?View.VISIBLE:View.GONE);
                }
            }
        };
        setAdapter(contactsAdapter);
        setFilter(contactsAdapter.getFilter());
        // Registered after setAdapter and removed again in onDestroy.
        contactsAdapter.registerDataSetObserver(contactsObserver);
    }

    @OnClick({R.id.immediatelylySetBtn, R.id.llRefreshTip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.immediatelylySetBtn:
                //跳转到通讯录权限设置界面
                try {
                    // Tries the app's details settings screen first and falls back to the general
                    // settings intent if no activity can handle it.
                    Intent intent = SettingsIntentUtils.getAppDetailsIntent(this);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = SettingsIntentUtils.getAppSettingsIntent(this);
                    startActivity(intent);
                }
                break;

            case R.id.llRefreshTip:
                // Promotes the pending refresh to current and regroups it, then clears the search
                // text, expands all groups and collapses the tip (true means collapse and hide).
                contactsList = refreshedContacts;
                contactsAdapter.loadAndGroup(contactsList);
                mSearchEt.setText("");
                ExpandableListUtils.expandGroups(mPhoneContactsLv, contactsAdapter.getGroupCount());
                animateRefreshTip(true);
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contactsObserver != null)
            contactsAdapter.unregisterDataSetObserver(contactsObserver);
    }

    @Override
    public boolean onChildItemClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Children are Pair<User, Contact>: first is the matched app user or null, second is the
        // address-book entry.
        Pair<User, Contact> pair = (Pair<User, Contact>) contactsAdapter.getChild(groupPosition, childPosition);
        // A matched contact opens that user's profile with the id in the "user_id" extra; an
        // unmatched one gets an invite for its number.
        if (pair.first != null) {
            Intent intent = new Intent(this, UserProfileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", pair.first.getId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            contactsAdapter.shareInvite(pair.second.getNumber());
        }
        return super.onChildItemClick(parent, view, groupPosition, childPosition, id);
    }

    private void updateContacts(ContactBook contactBook) {

        // An empty book shows the no-contact view and skips matching.
        if (ValidationUtils.isEmptyArray(contactBook.getContacts())) {
            mContentContainer.setVisibility(View.GONE);
            mNoContactContainer.setVisibility(View.VISIBLE);
            mNoPermissionContainer.setVisibility(View.GONE);
        } else {
            mContentContainer.setVisibility(View.VISIBLE);
            mNoContactContainer.setVisibility(View.GONE);
            mNoPermissionContainer.setVisibility(View.GONE);
            loadContactsAsync(contactBook);
        }
    }

    private void loadContactsAsync(ContactBook contactBook) {
        if (contactsAdapter != null) {

            // Matching runs on ThreadPools.getUploadPool(), and the result comes back on the main
            // thread in handleMatched.
            new AsyncTask<ContactBook, Integer, List<Pair<User, Contact>>>() {
                @Override
                protected List<Pair<User, Contact>> doInBackground(ContactBook... params) {
                    return matchContacts(params);
                }

                @Override
                protected void onPostExecute(List<Pair<User, Contact>> pairs) {
                    handleMatched(pairs);
                }


                // Returns an empty list when the book has no numbers, null when the user lookup
                // fails or any step throws, and otherwise the pairs built by the adapter. Null is
                // dropped by handleMatched, while an empty list is shown like any other result.
                protected List<Pair<User, Contact>> matchContacts(ContactBook... params) {
                    try {
                        List<Pair<User, Contact>> result = new ArrayList<>();

                        ContactBook contactBook = params[0];

                        List<String> mobiles = new ArrayList<>();
                        for (Contact contact : contactBook.getContacts()
                                ) {
                            // Only the copy sent to the server is normalized; the Contact objects
                            // keep their own numbers.
                            mobiles.add(PhoneUtils.normalizeNumber(contact.getNumber()));
                        }

                        if(mobiles.size() == 0){
                            return result;
                        }

                        List<User> userList = null;
                        try {
                            // The lookup runs synchronously on the worker thread; a failure is
                            // logged and leaves userList null, so the method returns null.
                            userList = (List<User>) new LoadContactUsersCmd(mobiles, MobileContactsActivity.this, null, null).execute();
                        } catch (Exception e) {
                            LogUtils.error(e.getMessage(), e);
                        }

                        if (userList != null) {
                            result = contactsAdapter.buildPairs(userList, contactBook.getContacts());
                            return result;
                        }
                    } catch (Exception e) {
                        LogUtils.warn(e.getMessage());
                    }
                    return null;
                }

                protected void handleMatched(List<Pair<User, Contact>> pairs) {
                    super.onPostExecute(pairs);
                    // Closed before the checks below, so the progress bar goes away even when the
                    // result is thrown away.
                    closeProgressBar();
                    if (isFinishing() || pairs == null) {
                        return;
                    }
                    // The first result is shown at once and its groups are expanded.
                    if (contactsList == null) {
                        contactsList = pairs;
                        contactsAdapter.loadAndGroup(contactsList);
                        ExpandableListUtils.expandGroups(mPhoneContactsLv, contactsAdapter.getGroupCount());
                    } else {
                        refreshedContacts = pairs;
                        List<Contact> originContacts = new ArrayList<>();
                        for (Pair<User, Contact> item : contactsList) {
                            originContacts.add(item.second);
                        }
                        List<Contact> refreshContacts = new ArrayList<>();
                        for (Pair<User, Contact> item : refreshedContacts) {
                            refreshContacts.add(item.second);
                        }

                        // Counts only differences between the Contact halves of the shown and new
                        // lists, so a change in which contacts have matching users alone does not
                        // count. Example: 3 changes put 3 into the tip text and expand the tip,
                        // while 0 hides it.
                        int changedCount = ContactParser.countChanges(originContacts, refreshContacts);

                        if (changedCount > 0) {
                            mTvRefreshCount.setText(String.format(
                                    getResources().getString(R.string.add_friend_article_update), changedCount));
                            animateRefreshTip(false);
                        } else {
                            mLlRefreshTip.setVisibility(View.GONE);
                        }
                    }
                }
            }.executeOnExecutor(ThreadPools.getUploadPool(), contactBook);

        } else {
            LogUtils.info("mAddFriendContactsAdapter is null");
        }
    }

    /**
     * Animates the height of the refresh count tip.
     *
     * @param isExpand true collapses the tip and hides it at the end; false expands it
     */
    public void animateRefreshTip(final boolean isExpand) {
        // Height runs from 30dp to 0 when isExpand is true and from 0 to 30dp when it is false.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(isExpand ? DensityUtils.dpToPx(MyApp.appContext, 30.0F) : 0,
                isExpand ? 0 : DensityUtils.dpToPx(MyApp.appContext, 30.0F));
        valueAnimator.setTarget(mLlRefreshTip);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so an expand that begins at height 0 can be seen
                // growing.
                mLlRefreshTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a collapse hides the tip at the end; an expanded tip stays visible at 30dp.
                if (isExpand)
                    mLlRefreshTip.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the layout height and sets the params
                // again so the view is laid out at the new height.
                int animatedValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mLlRefreshTip.getLayoutParams();
                layoutParams.height = animatedValue;
                mLlRefreshTip.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    @Override
    public boolean onGroupItemClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Every group click is reported as handled.
        return true;
    }

    @Override
    public void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // The service broadcast means a new contactList is ready; BUTTON_REFRESH only redraws the
        // rows without matching again.
        if (intent.getAction().equals("com.gardelia.qiaoliantong.service.LoadContactsService")) {
            closeProgressBar();
            updateContacts(LoadContactsService.contactList);

        } else if (intent.getAction().equals("android.intent.action.BUTTON_REFRESH")) {
            contactsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void abstractRegister() {
        // These actions must be the same as the ones handleReceiver tests for.
        registerReceiver(new String[]{"com.gardelia.qiaoliantong.service.LoadContactsService", "android.intent.action.BUTTON_REFRESH"});
    }

    /**
     * Any TextHolder event only redraws the existing rows; it does not regroup or match again.
     */
    public void onEventMainThread(TextHolder textHolder) {
        contactsAdapter.notifyDataSetChanged();
    }
}
