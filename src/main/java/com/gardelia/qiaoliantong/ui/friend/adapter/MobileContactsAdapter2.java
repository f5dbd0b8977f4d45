/*
 * Shows phone-book matches as an expandable list grouped by initial letter, each child pairing an
 * app User with the device Contact it matched. filterMobileContacts builds those pairs from a user
 * list and a map keyed by mobile number. groupByInitial buckets them by the first letter of the
 * user's display name, and sortGroups orders the keys and the children. The view callbacks bind
 * each row from a Discover status record loaded in the constructor. addFriend updates that same
 * record, persists it and refreshes the list.
 */
package com.gardelia.qiaoliantong.ui.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.DiscoverManager;
import com.gardelia.qiaoliantong.contact.model.Contact;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Discover;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableExpandableAdapter;
import com.gardelia.qiaoliantong.ui.friend.activity.FriendVerificationActivity;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.MultiValueMap;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action1;

/**
 * Group keys are initial-letter strings; each child is a (User, Contact) pair from
 * filterMobileContacts.
 */
public class MobileContactsAdapter2 extends FilterableExpandableAdapter<String, Pair<User, Contact>> {

    /**
     * Caches the four views of one child row under the R.id.holder tag, so bindChildView can reuse
     * them without looking them up again.
     */
    private class MobileContactViewHolder {

        ImageView icon;

        TextView mobileName;
        TextView userName;
        TextView userState;

        private MobileContactViewHolder(View view) {
            icon = view.findViewById(R.id.userIconIv);
            mobileName = view.findViewById(R.id.mobileNameTv);
            userName = view.findViewById(R.id.userNameTv);
            userState = view.findViewById(R.id.userStateTv);
        }
    }

    private class GroupTitleViewHolder {
        TextView groupTitle;

        private GroupTitleViewHolder(View view) {
            groupTitle = view.findViewById(R.id.groupTitleTv);
        }
    }

    /**
     * Used to start activities and resolve colors; addFriend also casts it to BaseActivity.
     */
    private Context hostContext;

    private DiscoverManager discoverManager = new DiscoverManager();

    /**
     * Status record shared by every bind and updated by addFriend; it is never null once the
     * constructor returns.
     */
    private Discover discover;

    public MobileContactsAdapter2(Context context) {
        super(context);

        hostContext = context;

        // When nothing is stored yet, an empty record with no pending users and an empty status
        // map is created and persisted, so later binds always have a record to read.
        discover = discoverManager.loadSingleton();
        if (discover == null) {
            discover = new Discover();
            discover.setPending(new User[]{});
            discover.setPendingStatus(new HashMap<Integer, Integer>());
            discoverManager.update(discover);
        }
    }

    @Override
    public View newGroupView(Context context, String groupKey, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_group_indicator, null);
        GroupTitleViewHolder viewHolder = new GroupTitleViewHolder(view);
        // Stored under R.id.holder so bindGroupView can cast it back, so bound views must come
        // from newGroupView.
        view.setTag(R.id.holder, viewHolder);
        return view;
    }

    @Override
    public void bindGroupView(View view, Context context, boolean isExpanded, String groupKey) {
        GroupTitleViewHolder viewHolder = (GroupTitleViewHolder) view.getTag(R.id.holder);
        viewHolder.groupTitle.setText(groupKey);
    }

    @Override
    public View newChildView(Context context, final Pair<User, Contact> pair, ViewGroup parent) {
        // Only inflates and caches views; all data is applied in bindChildView, so recycled rows
        // get fully rebound.
        View view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_mobile_contacts, null);
        MobileContactViewHolder holder = new MobileContactViewHolder(view);
        view.setTag(R.id.holder, holder);
        return view;
    }

    @Override
    public void bindChildView(View view, Context context, final Pair<User, Contact> pair) {
        MobileContactViewHolder holder = (MobileContactViewHolder) view.getTag(R.id.holder);
        // Read fresh on every bind and captured as final, so the click listener acts on the status
        // this row displays.
        final int status = discover.getDiscoverStatus(pair.first);
        // 0: request can be accepted, 1: waiting for validation, 2 and 5: can be added, 3: already a friend
        switch (status) {
            case Discover.STATUS_NOT_ADDED:
            case Discover.STATUS_IGNORE:
                setStatusButton(holder, R.string.common_add_friend,
                        R.color.common_text_color, R.drawable.activity_add_friend_bg);
                break;
            case Discover.STATUS_WAITING:
                setStatusButton(holder,R.string.wait_validate,
                        R.color.common_text_color, R.drawable.transparent_bg);
                break;
            case Discover.STATUS_IS_FRIEND:
                setStatusButton(holder,R.string.added_friend,
                        R.color.common_text_color, R.drawable.transparent_bg);
                break;
            case Discover.STATUS_PENDING:
                setStatusButton(holder, R.string.accept,
                        R.color.white, R.drawable.accpet_friend_blue_bg);
                break;
            default:
                // Any status outside these five constants makes the bind throw instead of showing
                // a row.
                throw new IllegalArgumentException("Do not know the type");
        }
        AvatarImageLoader.loadDefaultAvatar(hostContext, holder.icon, pair.first.getIcon());
        // userName shows the phone-book name through a format string, while mobileName shows the
        // app display name.
        holder.userName.setText(String.format(context.getResources().getString(R.string.phone_contact_hint), pair.second.getName()));
        holder.mobileName.setText(Db4oManager.getSession().userManager.getUserShowName(pair.first));

        // Friend and waiting rows are disabled, and the listener below does nothing for those
        // statuses either.
        holder.userState.setEnabled((status != Discover.STATUS_IS_FRIEND && status != Discover.STATUS_WAITING));
        holder.userState.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.debug("status===" + status);
                // A pending request is accepted directly; a not-added or ignored user goes to the
                // verification screen to send a request.
                if (status == Discover.STATUS_PENDING)
                    addFriend(pair);
                else if(status == Discover.STATUS_NOT_ADDED || status == Discover.STATUS_IGNORE)
                    openFriendVerification(pair);
            }
        });
    }

    /**
     * Sets the label, text color (resolved through hostContext) and background together, so every
     * status branch styles the button the same way.
     */
    private void setStatusButton(MobileContactViewHolder holder, int idString, int idColor, int idDrawable) {
        holder.userState.setText(idString);
        holder.userState.setTextColor(ContextCompat.getColor(hostContext, idColor));
        holder.userState.setBackgroundResource(idDrawable);
    }

    private void openFriendVerification(final Pair<User, Contact> pair) {
        Intent intent = new Intent(hostContext, FriendVerificationActivity.class);
        Bundle bundle = new Bundle();
        // Only the user's id is passed, under the key "user_id".
        bundle.putInt("user_id", pair.first.getId());
        intent.putExtras(bundle);
        hostContext.startActivity(intent);
    }

    /**
     * hostContext must be a BaseActivity, or the cast fails. The progress bar is closed on both the
     * success path and the error path.
     */
    private void addFriend(final Pair<User, Contact> pair) {
        ((BaseActivity) hostContext).startProgressBar(R.string.wait_for_moment);
        // Sends the friend request with an empty message. On success it adds the friend locally,
        // records IS_FRIEND for this id in the shared Discover, persists it and redraws. On error
        // it only shows a toast, leaving the stored status unchanged.
        RemoteSyncApi.requestFriend(pair.first.getId(), "").subscribe(new Action1<String>() {
            @Override
            public void call(String t) {
                ((BaseActivity) hostContext).closeProgressBar();
                ContactsManager.addFriend(pair.first);
                // Writing the status before update and notifyDataSetChanged lets the redraw pick
                // up the new state from the persisted record.
                discover.getPendingStatus().put(pair.first.getId(), Discover.STATUS_IS_FRIEND);
                discoverManager.update(discover);
                MobileContactsAdapter2.this.notifyDataSetChanged();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ((BaseActivity) hostContext).closeProgressBar();
                ToastUtils.showToast(hostContext, R.string.common_fail);
            }
        });
    }

    /**
     * Keys come from the first letter of the display name, with "#" as the fallback passed to
     * getFirstLetter. For example, "Amy", "Bob" and "Anna" give A:[Amy, Anna] and B:[Bob]. The map
     * is sorted before it is returned.
     */
    public MultiValueMap<String, Pair<User, Contact>> groupByInitial(List<Pair<User, Contact>> filterMobileInfos) {
        MultiValueMap<String, Pair<User, Contact>> groups = new MultiValueMap<>();
        for (Pair<User, Contact> pair : filterMobileInfos) {
            final String group = StringUtils.getFirstLetter(Db4oManager.getSession().userManager.getUserShowName(pair.first),"#");
            groups.put(group, pair);
        }
        sortGroups(groups);
        return groups;
    }

    public void sortGroups(MultiValueMap<String, Pair<User, Contact>> groups) {
        // Chinese-locale collation is used only for ordering children by phone-book name.
        final Collator collator = Collator.getInstance(Locale.CHINA);

        // Letter keys sort before non-letter keys; within the same kind they compare by character
        // code. For example, "B" vs "#" gives -1, so B comes first, and "A" vs "C" gives 'A'-'C' =
        // -2. Each key must be non-empty for charAt(0).
        Collections.sort(groups.getKeys(), new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
               return compareStrings((String) lhs, (String) rhs);
            }

            public int compareStrings(String lhs, String rhs) {
                char lstringFirst = lhs.charAt(0);
                char rhsStringFirst = rhs.charAt(0);
                if (StringUtils.isLetter(lstringFirst) && !StringUtils.isLetter(rhsStringFirst)) {
                    return -1;
                }
                if (!StringUtils.isLetter(lstringFirst) && StringUtils.isLetter(rhsStringFirst)) {
                    return 1;
                }
                return lstringFirst - rhsStringFirst;
            }
        });

        // Children are ordered by the Contact's name, not by the User display name that chose
        // their group.
        for (int i = 0; i < groups.getKeyCount(); i++) {

            Collections.sort(groups.getValuesAt(i), new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return comparePairs((Pair<User, Contact>) lhs, (Pair<User, Contact>) rhs);
                }

                public int comparePairs(Pair<User, Contact> lhs, Pair<User, Contact> rhs) {
                    return collator.compare(
                            lhs.second.getName(), rhs.second.getName());
                }
            });
        }
    }


    /**
     * Keeps users who are not the current user, not already friends and have a non-blank mobile
     * with a matching contact. Results keep the input order.
     */
    public List<Pair<User, Contact>> filterMobileContacts(List<User> user, Map<String, Contact> contacts) {

        List<Pair<User, Contact>> result = new ArrayList<>();

        for (User u : user) {
            if (u.getId() != Db4oManager.getSession().userManager.getMeUid() && !ContactsManager.isFriend(u.getId()) && !StringUtils.isBlank(u.getMobile())) {
                Contact contact = contacts.get(u.getMobile());
                if (contact == null) {
                    // If the full mobile has no match, it retries with the leading mcode
                    // removed. For example, mobile "8613800000000" with mcode
                    // "86" becomes "13800000000".
                    contact = contacts.get(u.getMobile().startsWith(u.getMcode())
                            ? u.getMobile().substring(u.getMcode().length()) : u.getMobile());
                }
                // Users whose mobile matches no contact in either form are dropped.
                if (contact != null) {
                    result.add(new Pair<User, Contact>(u, contact));
                }
            }
        }
        return result;
    }

}
