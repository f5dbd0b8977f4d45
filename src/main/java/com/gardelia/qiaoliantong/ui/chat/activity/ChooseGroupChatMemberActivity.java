/*
 * Lists the members of a group chat, leaving out the current user, in an expandable list grouped
 * by letter, and returns the tapped member's id as "user_id". The chat comes from the "id" extra.
 * bindViews runs its steps in a fixed order: the adapter and its observer must exist before
 * fillMembers attaches them and before the child-click handler reads from the adapter. A side
 * letter index jumps to a group and shows the touched letter in a centred popup. The observer
 * decides whether the index is shown, and it is unregistered in onDestroy.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.activity.BaseExpandableListActivity;
import com.gardelia.qiaoliantong.ui.friend.adapter.ContactsAdapter;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.ExpandableListUtils;
import com.gardelia.qiaoliantong.widget.AssortView;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupChatMemberActivity extends BaseExpandableListActivity {
    @BindView(android.R.id.list)
    ExpandableListView mContactsLv;
    @BindView(R.id.assortView)
    AssortView mAssortView;
    View popupView;
    TextView charText;
    PopupWindow charPopup;
    String groupId;
    Chat chat;
    List<User> members;
    ContactsAdapter memberAdapter;
    DataSetObserver adapterObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_choose_group_chat_member);
        ButterKnife.bind(this);

        bindViews();
    }

    /**
     * ensureContentView must come before fillMembers and bindChildClick because it creates
     * memberAdapter.
     */
    void bindViews() {
        setCenterTitle(R.string.choose_croup_chat_member_title, true);
        initAssortView();
        ensureContentView();
        fillMembers();
        bindChildClick();
    }

    void ensureContentView() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("id");
        ChatManager chatManager = new ChatManager();
        // Loads the chat named by the "id" extra; fillMembers reads its member list.
        chat = chatManager.loadFirst(groupId);

        memberAdapter = new ContactsAdapter(this, 0);

        // On each data change the index is hidden while the members field is null or holds fewer
        // than 20 users; otherwise it is filled with the adapter's letter list in group order.
        adapterObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (members == null || members.size() < 20) {
                    mAssortView.setVisibility(View.GONE);
                } else {
                    int listSize = memberAdapter.getDisplayData().getKeys().size();
                    mAssortView.setCharArr((String[]) memberAdapter.getDisplayData().getKeys().toArray(new String[listSize]));
                    mAssortView.setVisibility(View.VISIBLE);
                }
            }
        };
        memberAdapter.registerDataSetObserver(adapterObserver);
    }

    @Override
    public boolean onGroupItemClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    void fillMembers() {
        // Clearing the adapter first detaches the list from the old binding before the same
        // adapter is set again.
        mContactsLv.setAdapter((ExpandableListAdapter) null);
        mContactsLv.setAdapter(memberAdapter);

        members = new ArrayList<>();

        if (chat.getMember() != null) {
            for (User member : chat.getMember()) {
                // Skips the signed-in user so they cannot pick themselves; a chat with no member
                // list gives an empty adapter.
                if (member.getId() != Db4oManager.getSession().userManager.getMeUid()) {
                    members.add(member);
                }
            }
        }

        memberAdapter.buildIndex(members);
        // Runs after setUsers so the group count reflects the new data and every letter group
        // starts open.
        ExpandableListUtils.expandGroups(mContactsLv, memberAdapter.getGroupCount());
    }

    void bindChildClick() {
        mContactsLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Children are User objects; the tap ends the activity with that user's id.
                User user = (User) memberAdapter.getChild(groupPosition, childPosition);

                Intent intent = new Intent();
                intent.putExtra("user_id", user.getId());
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        });
    }

    private void initAssortView() {
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_group_char_view, null);
        charText = popupView.findViewById(R.id.charTv);
        // Touching a letter jumps to its group when the adapter has one, then shows it in a 95 dp
        // square popup that does not take focus.
        mAssortView.setOnAssortTouchListener(new AssortView.OnAssortTouchListener() {
            @Override
            public void onSelect(String assort) {
                int groupPosition = memberAdapter.getDisplayData().getKeys().indexOf(assort);//获得首字母的position
                if (groupPosition != -1) {
                    mContactsLv.setSelectedGroup(groupPosition);
                }
                // The popup is created on the first touch and only its text changes while the
                // finger moves; onRelease dismisses it and nulls it so the next touch makes a new
                // one.
                if (charPopup == null) {
                    charText.setText(assort);//设置要显示的字母
                    charPopup = new PopupWindow(popupView, DensityUtils.dpToPx(ChooseGroupChatMemberActivity.this, 95.0F), DensityUtils.dpToPx(ChooseGroupChatMemberActivity.this, 95.0F), false);
                    charPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    charText.setText(assort);//设置要显示的字母
                }
            }

            @Override
            public void onRelease() {
                if (charPopup != null) {
                    charPopup.dismiss();
                    charPopup = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the adapter from calling back into this destroyed activity.
        if (adapterObserver != null) {
            memberAdapter.unregisterDataSetObserver(adapterObserver);
        }
    }
}
