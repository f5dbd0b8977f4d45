/*
 * Lists the user's contacts as letter-grouped expandable rows beneath a header of shortcut rows,
 * and lets the user tick or untick contacts in a selection held by the host activity. initView
 * does all the wiring once: it adds the headers, builds the letter-index popup, creates the
 * adapter with a data observer and a data listener, loads the contacts and installs the adapter's
 * filter. A child click reads the host's added and removed id lists and reports the change through
 * the UserActionListener set by the caller. Text typed in the filter box narrows the list through
 * that same adapter filter. The host activity must implement IdListSource and ItemMoveListener,
 * because both are cast from getActivity().
 */
package com.gardelia.qiaoliantong.ui.friend.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.selection.IdListSource;
import com.gardelia.qiaoliantong.selection.ItemMoveListener;
import com.gardelia.qiaoliantong.selection.UserActionListener;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.base.fragment.ExpandableListFragment;
import com.gardelia.qiaoliantong.ui.chat.activity.GroupChatActivity;
import com.gardelia.qiaoliantong.ui.friend.adapter.ContactsAdapter;
import com.gardelia.qiaoliantong.utils.ExpandableListUtils;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.widget.AssortView;
import com.gardelia.qiaoliantong.widget.CircularImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联络人
 */
public class ChooseContactsFragment extends ExpandableListFragment {
    @BindView(android.R.id.list)
    ExpandableListView mContactsLv;
    ContactsAdapter contactsAdapter;
    LinearLayout headerContainer;
    private DataSetObserver adapterObserver;
    private List<User> users;

    /**
     * Read from the "mode" argument, defaulting to 0; only 0 adds the group-chat header row.
     */
    private int mode;
    /**
     * Passed on unchanged to GroupChatActivity as its "fromWhere" extra.
     */
    private int fromWhere;
    @BindView(R.id.assortView)
    AssortView mAssortView;
    LinearLayout emptyContainer;
    PopupWindow charPopup;
    View charPopupView;
    TextView charTextView;
    IdListSource selectionState;
    UserActionListener selectionListener;
    /**
     * Chooses both the title and the adapter flag: 0 gives the good-friends title and adapter flag
     * 1, and any other value gives the choose-contacts title and flag 0.
     */
    int displayMode;

    public void setSelectionListener(UserActionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        mode = getArguments().getInt("mode", 0);
        fromWhere = getArguments().getInt("fromWhere");
        setContentView(R.layout.qlt_fragment_choose_contacts);
        // Binding targets contentContainer, so the bound views come from the layout set on the
        // line before.
        ButterKnife.bind(this, contentContainer);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs only when the base class reports a fresh view, so a reused view keeps its
        // adapter, headers and popup rather than getting them a second time.
        if (!viewReused) {
            initView();
        }
    }

    private void initView() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setCenterTitle(displayMode == 0 ? R.string.goodFriends : R.string.choose_contacts, true);

        emptyContainer = (LinearLayout) findContentViewById(R.id.emptyContainer);

        users = new ArrayList<>();

        // Shows the side letter index only for long lists: e.g. 19 users hide it, and 20 users
        // show it with one entry per group key of the displayed data. The count comes from the
        // users field, which loadContacts replaces, so it is the size of the loaded list and not
        // of the filtered view.
        adapterObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (users == null || users.size() < 20) {
                    mAssortView.setVisibility(View.GONE);
                } else {
                    int size = ChooseContactsFragment.this.contactsAdapter.getDisplayData().getKeys().size();
                    mAssortView.setCharArr((String[]) ChooseContactsFragment.this.contactsAdapter.getDisplayData().getKeys().toArray(new String[size]));
                    mAssortView.setVisibility(View.VISIBLE);
                }
            }
        };
        setAdapter((BaseExpandableListAdapter) null);
        // Headers are added while no contacts adapter is attached, because older ListView versions
        // accept addHeaderView only before an adapter is set.
        addHeaderViews();
        initCharPopup();


        // The host activity supplies the added and removed id lists used both for the ticks and in
        // onListChildClick.
        this.selectionState = (IdListSource) getActivity();
        contactsAdapter = new ContactsAdapter(getActivity(), (displayMode == 0) ? 1 : 0);
        contactsAdapter.registerDataSetObserver(adapterObserver);
        contactsAdapter.setSelectedContacts(this.selectionState);
        // Called by the adapter; it re-expands every group and shows the empty view only when
        // there are neither groups nor header rows, e.g. a user in no org or alliance, with mode
        // not 0 and no contacts.
        contactsAdapter.setDataListener(() -> {
            ExpandableListUtils.expandGroups(getExpandableListView(), contactsAdapter.getGroupCount());

            if (contactsAdapter.getGroupCount() == 0 && headerContainer.getChildCount() == 0) {
                emptyContainer.setVisibility(View.VISIBLE);
                getExpandableListView().setVisibility(View.GONE);
            } else {
                emptyContainer.setVisibility(View.GONE);
                getExpandableListView().setVisibility(View.VISIBLE);
            }
        });
        setAdapter(contactsAdapter);
        // loadContacts must run after contactsAdapter is set, because it calls buildIndex and
        // expandAllGroups on it.
        loadContacts();
        // Installed after loading, so onFilterTextChanges filters the contacts adapter's data.
        setFilter(contactsAdapter.getFilter());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title again on every resume, using the same rule as initView.
        if (displayMode == 0) {
            ((BaseActivity) getActivity()).setCenterTitle(R.string.goodFriends, true);
        } else {
            ((BaseActivity) getActivity()).setCenterTitle(R.string.choose_contacts, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapterObserver is null only if initView never ran, in which case contactsAdapter is null too.
        if (adapterObserver != null) {
            contactsAdapter.unregisterDataSetObserver(adapterObserver);
        }
    }

    @Override
    public boolean onListChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        User user = (User) contactsAdapter.getChild(groupPosition, childPosition);
        if (selectionListener != null) {
            // Ids on the host's removed list cannot be toggled here, but the click is still
            // consumed.
            if (selectionState.getRemovedIds().contains(user.getId())) {
                return true;
            }
            // An id that is already added is reported as removed and any other id as added; the
            // adapter is then redrawn so the tick reflects whatever the listener changed.
            if (selectionState.getAddedIds().contains(user.getId())) {
                selectionListener.onUserRemoved(user);
            } else {
                selectionListener.onUserAdded(user);
            }
            contactsAdapter.notifyDataSetChanged();
        }
        // Returns true in every case, so the click counts as handled even when no listener is set.
        return true;
    }


    private void initCharPopup() {
        // The popup view is inflated once and reused; only the PopupWindow itself is created and
        // dropped for each touch.
        charPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_group_char_view, null);
        charTextView = charPopupView.findViewById(R.id.charTv);
        mAssortView.setOnAssortTouchListener(new AssortView.OnAssortTouchListener() {
            @Override
            public void onSelect(String firstPinyin) {
                // Jumps to the group whose key equals the touched letter; a letter with no group
                // leaves the list where it is.
                int index = contactsAdapter.getDisplayData().getKeys().indexOf(firstPinyin);
                if (index != -1) {
                    mContactsLv.setSelectedGroup(index);
                }
                // The popup is created on the first select of a touch and only relabelled while
                // the finger moves; it is a 95 dp square, centred on the window and not focusable.
                if (charPopup == null) {
                    charTextView.setText(firstPinyin);
                    charPopup = new PopupWindow(charPopupView, DensityUtils.dpToPx(getActivity(), 95.0f), DensityUtils.dpToPx(getActivity(), 95.0f), false);
                    charPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    charTextView.setText(firstPinyin);
                }
            }

            @Override
            public void onRelease() {
                if (charPopup != null) {
                    charPopup.dismiss();
                    // Cleared so that the next touch builds a fresh popup.
                    charPopup = null;
                }
            }
        });
    }

    /**
     * 增加头文件
     */
    private void addHeaderViews() {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer = new LinearLayout(getActivity());
        headerContainer.setLayoutParams(params);
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        // The current user decides which rows appear: someone in an org gets both the org and
        // alliance rows, someone only in an alliance gets the alliance row, and mode 0 adds the
        // group row.
        User user = Db4oManager.getSession().userManager.loadMe();
        if (user.getInOrg()) {
            // The org and alliance rows hand navigation to the host activity through
            // ItemMoveListener.
            headerContainer.addView(createHeaderItem(R.string.common_org, R.drawable.qiaolian_org, v -> {
                // 企业
                ((ItemMoveListener) getActivity()).onItemMoved(0, 0);
            }));
        }
        if (user.getInAlliance() || user.getInOrg()) {
            headerContainer.addView(createHeaderItem(R.string.common_alliance, R.drawable.alliance_ic, v -> {
                // 联盟
                ((ItemMoveListener) getActivity()).onItemMoved(1, 0);
            }));
        }
        if (mode == 0) {
            headerContainer.addView(createHeaderItem(R.string.group_pick, R.drawable.groups, v -> {
                // 群组
                Intent intent = new Intent(getActivity(), GroupChatActivity.class);
                intent.putExtra("fromWhere", fromWhere);
                // Started from the activity, so the result goes to the activity's onActivityResult
                // under request code 105, not to this fragment.
                getActivity().startActivityForResult(intent, 105);
            }));
        }

        getExpandableListView().addHeaderView(headerContainer);
    }

    private View createHeaderItem(int nameResId, int iconResId, View.OnClickListener listener) {
        LinearLayout container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Inflated with attachToRoot true, so rootView is the container itself and the click
        // listener covers the whole row.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.qlt_adapter_header_action_with_unread_item, container, true);
        ((TextView) rootView.findViewById(R.id.textTv)).setText(nameResId);
        ((CircularImageView) rootView.findViewById(R.id.iconIv)).setImageResource(iconResId);

        rootView.setOnClickListener(listener);
        return rootView;
    }

    /**
     * 加载联络人
     */
    private void loadContacts() {
        // Replaces the empty list made in initView; the observer's size check reads this new list.
        users = ContactsManager.getCommonUserList();

        // Groups are expanded right after indexing, so every letter group is open when first
        // shown.
        contactsAdapter.buildIndex(users);
        ExpandableListUtils.expandGroups(getExpandableListView(), contactsAdapter.getGroupCount());
    }

    public void ensureList() {
        // Redraws the rows from the adapter's current data, e.g. after the shared selection lists
        // change.
        contactsAdapter.notifyDataSetChanged();
    }

    @OnTextChanged(R.id.filterEt)
    void onFilterTextChanges(CharSequence s) {
        // getFilter() is the contacts adapter's filter, installed at the end of initView.
        getFilter().filter(s);
    }
}
