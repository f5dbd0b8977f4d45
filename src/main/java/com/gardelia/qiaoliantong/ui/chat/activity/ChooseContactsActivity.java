/*
 * Lets the user pick contacts, shows each pick as a tappable avatar in a horizontal strip, and
 * returns the outcome to the caller. The intent extras set the mode, the chat id "other", the
 * calling screen and any ids already in the chat. In mode 2 the first pick ends the activity; in
 * other modes picks build up until the OK button is pressed. The contacts fragment and tree-member
 * fragments report picks through the listener interfaces it implements. addMemberAvatar and
 * removeMemberAvatar keep selectedMemberIds, the avatar strip and the button label in step.
 * Submitting returns a single id, creates a group, or adds members to chat "other" through a
 * command whose callback sets the result.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.cmd.AddGroupMembersCmd;
import com.gardelia.qiaoliantong.cmd.CreateCustomGroupCmd;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.selection.IdListSource;
import com.gardelia.qiaoliantong.selection.ItemMoveListener;
import com.gardelia.qiaoliantong.selection.UserActionListener;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.friend.fragment.ChooseContactsFragment;
import com.gardelia.qiaoliantong.ui.friend.fragment.ChooseTreeMemberFragment;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as id source and selection listener for the fragments it hosts, so every pick or removal in
 * a fragment comes back here.
 */
public class ChooseContactsActivity extends BaseActivity implements IdListSource, ItemMoveListener, UserActionListener {

    @BindView(R.id.memberContainer)
    LinearLayout mMemberContainer;
    @BindView(R.id.okBt)
    Button mOkBt;
    @BindView(R.id.memberScrollContainer)
    HorizontalScrollView mMemberScrollContainer;
    @BindView(R.id.llContainerBottom)
    View mLlContainerBottom;
    ChooseContactsFragment contactsFragment;
    /**
     * Replaced wholesale by the "exist_memberlist" extra when present; otherwise stays an empty
     * list.
     */
    ArrayList<Integer> existingMemberIds = new ArrayList<>();
    /**
     * Ids picked on this screen, appended in the same order as the avatars in mMemberContainer.
     */
    ArrayList<Integer> selectedMemberIds = new ArrayList<>();
    UserManager userManager = new UserManager();
    /**
     * Mode 2 is single pick; modes 0 and 3 submit through submitSelection; any other value submits
     * through submitChatCreation.
     */
    int mode;
    /**
     * Chat id handed to AddGroupMembersCmd when members are added to an existing chat.
     */
    String other;
    private int fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_choose_contacts);
        ButterKnife.bind(this);

        // With no extras, mode and fromWhere keep their default 0 and other stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            other = extras.getString("other");
            mode = extras.getInt("mode");
            fromWhere = extras.getInt("fromWhere");
            if (extras.containsKey("exist_memberlist")) {
                existingMemberIds = extras.getIntegerArrayList("exist_memberlist");
            }
        }
        setupView();
    }

    void setupView() {
        // Mode 2 hides the bottom bar because onUserAdded finishes on the first pick, so the OK
        // button is never needed.
        if (mode == 2) {
            setCenterTitle(R.string.choose_contacts, true);
            mLlContainerBottom.setVisibility(View.GONE);
        } else {
            setCenterTitle(R.string.goodFriends, true);
            mLlContainerBottom.setVisibility(View.VISIBLE);
        }
        showContactsFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the picked ids are saved; onRestoreInstanceState rebuilds the avatars and button
        // label from them.
        outState.putIntegerArrayList("add_memberlist_state", selectedMemberIds);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ArrayList<Integer> restoredIds = savedInstanceState.getIntegerArrayList("add_memberlist_state");
        // addMemberAvatar adds each id to selectedMemberIds again
        selectedMemberIds = new ArrayList<>();
        for (int i = 0; i < restoredIds.size(); i++) {
            int uid = restoredIds.get(i);
            // Each id is reloaded as a User so its icon can be shown again.
            User user = userManager.loadFirst(uid);
            addMemberAvatar(user);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ChooseTreeMemberFragment) {
            ((ChooseTreeMemberFragment) fragment).setSelectionListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The contacts fragment is hidden only while a tree-member fragment has replaced it on the
        // back stack, so Back returns to the contact list instead of leaving the screen.
        if (contactsFragment != null && !contactsFragment.isVisible()) {
            getSupportFragmentManager().popBackStack();
            KeyboardUtils.hideKeyboard(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public List<Integer> getAddedIds() {
        // Returns the live list, so fragments see later picks and removals without being told.
        return selectedMemberIds;
    }

    @Override
    public List<Integer> getRemovedIds() {
        // Hands the fragments the ids that came in with the intent.
        return existingMemberIds;
    }

    @Override
    public void onItemMoved(int type, int id) {
        // Opens the tree-member fragment for the node the user stepped into.
        showTreeMemberFragment(type, id);
    }

    @Override
    public void onUserAdded(User user) {
        // The avatar is added before the mode check, so in mode 2 the id is briefly recorded
        // before the activity returns it as "user_id" and finishes.
        addMemberAvatar(user);
        if (mode == 2) {
            Intent intent = new Intent();
            intent.putExtra("user_id", user.getId());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onUserRemoved(User user) {
        removeMemberAvatar(user.getId());
    }

    @OnClick(R.id.okBt)
    void okBtClick() {
        // Modes 0 and 3 go to submitSelection; every other mode goes to submitChatCreation.
        if (mode != 0 && mode != 3) {
            submitChatCreation();
        } else {
            submitSelection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 105 that carries "other" is passed on unchanged to this activity's
        // caller; any other result is ignored here.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("other")) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Records the pick and adds a matching avatar tagged with the user's id under R.id.uid, the
     * tag that removeMemberAvatar searches for.
     */
    private void addMemberAvatar(User user) {
        selectedMemberIds.add(user.getId());
        RoundedCornersImageView imageView = createAvatarView();
        imageView.setTag(R.id.uid, user.getId());
        AvatarImageLoader.loadDefaultAvatar(this, imageView, user.getIcon());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the id set in addMemberAvatar; tapping the avatar removes the
                // pick, and ensureList lets the contacts fragment refresh to match.
                int uid = Integer.parseInt(v.getTag(R.id.uid).toString());
                removeMemberAvatar(uid);
                contactsFragment.ensureList();
            }
        });
        // Deferred by 100 ms so the new avatar is laid out before the strip scrolls to its right
        // end.
        mMemberScrollContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMemberScrollContainer.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
        updateOkButton();
    }

    private void showTreeMemberFragment(int type, int id) {
        // Replaces the contact list in the same container and adds the change to the back stack,
        // which is what onBackPressed pops.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);

        Fragment fragment = new ChooseTreeMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("treeTypeArg", type);
        bundle.putInt("nodeIdArg", id);
        // Mode 2 asks the tree fragment for single choice (1); all other modes use 0.
        int chooseType = mode == 2 ? 1 : 0;
        bundle.putInt("choose_type", chooseType);
        fragment.setArguments(bundle);
        transaction.replace(R.id.contactsContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        ChooseTreeMemberFragment treeMemberFragment = (ChooseTreeMemberFragment) fragment;
        // The listener is set on the instance after commit, which is fine because commit only
        // schedules the transaction.
        treeMemberFragment.setSelectionListener(this);
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * Builds a 41 dp square, centre-cropped avatar with 3 dp corners and a 6 dp right margin,
     * appended at the end of the strip.
     */
    private RoundedCornersImageView createAvatarView() {
        RoundedCornersImageView imageView = new RoundedCornersImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(DensityUtils.dpToPx(this, 3.0F));
        final int imageSize = DensityUtils.dpToPx(this, 41.0F);
        final int imageMargin = DensityUtils.dpToPx(this, 6.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
        params.rightMargin = imageMargin;
        mMemberContainer.addView(imageView, params);
        return imageView;
    }

    private void removeMemberAvatar(int uid) {
        // Boxing with Integer.valueOf makes this remove by value; remove(int) would treat uid as
        // an index.
        selectedMemberIds.remove(Integer.valueOf(uid));
        // Stops at the first avatar whose tag matches, so at most one view is removed per call.
        for (int i = 0; i < mMemberContainer.getChildCount(); i++) {
            View childView = mMemberContainer.getChildAt(i);
            int tmp = Integer.parseInt(childView.getTag(R.id.uid).toString());
            if (tmp == uid) {
                mMemberContainer.removeView(childView);
                break;
            }
        }
        updateOkButton();
    }

    private void updateOkButton() {
        String text = "";
        // With no picks the label is plain OK; with three picks it becomes OK followed by (3).
        if (selectedMemberIds.size() <= 0) {
            text = getString(R.string.ok);
        } else {
            text = String.format("%s(%d)", getString(R.string.ok), selectedMemberIds.size());
        }

        mOkBt.setText(text);
    }

    private ArrayList<Integer> collectMemberIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        // Modes 0 and 3 put the existing ids first, so existing [5] with picks [7, 8] gives [5, 7,
        // 8]; other modes send only the new picks.
        if ((mode == 0 || mode == 3) && !existingMemberIds.isEmpty()) {
            ids.addAll(existingMemberIds);
        }
        ids.addAll(selectedMemberIds);
        return ids;
    }

    private void showContactsFragment() {
        contactsFragment = (ChooseContactsFragment) getSupportFragmentManager().findFragmentByTag("contacts_fragment");
        if (contactsFragment != null) {
            contactsFragment.setSelectionListener(ChooseContactsActivity.this);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        // The contacts fragment receives the same mode and fromWhere this activity was started
        // with.
        bundle.putInt("mode", mode);
        bundle.putInt("fromWhere", fromWhere);
        contactsFragment = new ChooseContactsFragment();
        contactsFragment.setArguments(bundle);
        transaction.add(R.id.contactsContainer, contactsFragment, "contacts_fragment");
        transaction.commit();
        contactsFragment.setSelectionListener(ChooseContactsActivity.this);
    }

    private void submitSelection() {
        // Does nothing when no contact has been picked.
        if (selectedMemberIds.size() > 0) {
            // A single person in total, for example no existing ids and picks [7], returns "7" as
            // "other" without creating a group.
            if (selectedMemberIds.size() + existingMemberIds.size() == 1) {
                Intent intent = new Intent();
                intent.putExtra("other", String.valueOf(selectedMemberIds.get(0)));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                startProgressBar(R.string.wait_for_moment);
                // Two or more people in total create a custom group, and the new chat's id is
                // returned as "other".
                ArrayList<Integer> memberIds = collectMemberIds();
                CreateCustomGroupCmd cmd = new CreateCustomGroupCmd(this, new CommandCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        Chat result = (Chat) response;
                        Intent intent = new Intent();
                        intent.putExtra("other", result.getId());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailure(boolean isCanceled, FailureReason reason) {
                        // A cancelled command returns here without a toast.
                        if (isCanceled) return;
                        closeProgressBar();
                        ToastUtils.showToast(ChooseContactsActivity.this, R.string.common_fail);
                    }
                }, null, memberIds);
                cmd.enqueue();
            }
        }
    }

    private void submitChatCreation() {
        // Adds the picks to chat "other" and ends with RESULT_OK and no extras; nothing happens
        // when there are no picks.
        if (selectedMemberIds.size() > 0) {
            startProgressBar(R.string.wait_for_moment);
            ArrayList<Integer> memberIds = collectMemberIds();
            AddGroupMembersCmd cmd = new AddGroupMembersCmd(this, new CommandCallback() {
                @Override
                public void onSuccess(Object response) {
                    Chat result = (Chat) response;
                    closeProgressBar();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFailure(boolean isCanceled, FailureReason reason) {
                    if (isCanceled) return;
                    closeProgressBar();
                    ToastUtils.showToast(ChooseContactsActivity.this, R.string.common_fail);
                }
            }, null, other, memberIds);
            cmd.enqueue();
        }
    }

}
