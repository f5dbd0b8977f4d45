/*
 * Shows the phone's address-book contacts as expandable groups, where each child is a pair of a
 * matching server User (or null) and the local Contact. buildPairs joins server users to contacts
 * by phone number. loadAndGroup then loads the stored Discover state, groups the pairs by section,
 * sorts them and passes the map to updateData. When a row is bound, the Discover status of its
 * User picks the avatar, the button style and the click action: accept a request, open friend
 * verification or send an SMS invite. loadAndGroup must run before any row is bound, because
 * binding and accepting both read the discover field it fills.
 */
package com.gardelia.qiaoliantong.ui.friend.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.AppConfig;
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
import com.gardelia.qiaoliantong.utils.MultiValueMap;
import com.gardelia.qiaoliantong.utils.PhoneUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ViewFinder;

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
 * 手机联系人(通讯录)适配器。
 */
public class MobileContactsAdapter extends FilterableExpandableAdapter {

    /**
     * Loaded once in the constructor; buildPairs reads its mcode as the prefix for local numbers
     * that have no '+'.
     */
    private User currentUser;
    /**
     * Stays null until loadAndGroup runs, so bindContactView and acceptFriendRequest depend on
     * that call having happened first. The accept path changes its pending-status map and saves it
     * through discoverManager.
     */
    private Discover discover;
    /**
     * Used for image loading, colors and starting activities. acceptFriendRequest casts it to
     * BaseActivity to show a progress bar, so that path needs the adapter to be built with a
     * BaseActivity.
     */
    private Context hostContext;
    private DiscoverManager discoverManager = new DiscoverManager();

    public MobileContactsAdapter(Context context) {
        super(context);
        this.hostContext = context;
        currentUser = Db4oManager.getSession().userManager.loadMe();

    }

    @Override
    public View newGroupView(Context context, Object group, ViewGroup parent) {
        // Group objects are the section strings used as map keys in loadAndGroup.
        return createGroupView(context, (String) group, parent);
    }

    @Override
    public void bindChildView(View v, Context context, Object o) {
        // Children are the Pair objects built by buildPairs and grouped in loadAndGroup; the
        // unchecked cast relies on that.
        Pair<User, Contact> pair = (Pair<User, Contact>) o;
        bindContactView(v, context, pair);
    }

    @Override
    public void bindGroupView(View v, Context context, boolean expand, Object group) {
        String iName = (String) group;
        setGroupTitle(v, context, expand, iName);
    }

    /**
     * Filtering is handed to matchesQuery, which looks only at the Contact half of the pair.
     */
    @Override
    public boolean matchesChild(CharSequence filter, Object data) {
        final Pair<User, Contact> pair = (Pair<User, Contact>) data;
        return matchesQuery(filter, pair);
    }


    @Override
    public View newChildView(Context context, Object item, ViewGroup parent) {
        return createContactView(context, (Pair<User, Contact>) item, parent);
    }

    /**
     * Caches the title view under the R.id.holder tag key, so setGroupTitle can fetch it without
     * looking it up again.
     */
    private class GroupViewHolder {
        TextView title;

        public GroupViewHolder(View v) {
            title = v.findViewById(R.id.groupTitleTv);
        }
    }

    public View createGroupView(Context context, String groupTitle, ViewGroup parent) {
        // Inflated without a parent, so the inflater does not apply layout params declared on the
        // layout's root.
        View iView = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_group_indicator, null);
        GroupViewHolder holder = new GroupViewHolder(iView);
        iView.setTag(R.id.holder, holder);
        return iView;
    }

    /**
     * The expand flag is not used; only the title text changes.
     */
    public void setGroupTitle(View v, Context context, boolean expand, String groupTitle) {

        ((GroupViewHolder) v.getTag(R.id.holder)).title.setText(groupTitle);
    }


    /**
     * Holds the four row views, looked up once in createContactView and reused on every
     * bindContactView for that row.
     */
    private class ContactViewHolder {
        ImageView icon;
        TextView name;
        TextView mobile;
        TextView state;

        public ContactViewHolder(View v) {
            icon = (ImageView) ViewFinder.findView(v, R.id.userIconIv);
            name = (TextView) ViewFinder.findView(v, R.id.userNameTv);
            mobile = (TextView) ViewFinder.findView(v, R.id.mobileNameTv);
            state = (TextView) ViewFinder.findView(v, R.id.userStateTv);
        }
    }

    /**
     * The pair is not used here; all content is filled in by bindContactView.
     */
    public View createContactView(Context context, Pair<User, Contact> pair, ViewGroup parent) {
        View iView = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_mobile_contacts, null);
        iView.setTag(R.id.holder, new ContactViewHolder(iView));
        return iView;
    }

    public void bindContactView(View v, final Context context, final Pair<User, Contact> pair) {
        final ContactViewHolder holder = ((ContactViewHolder) v.getTag(R.id.holder));
        // The status is read once and captured by the click listener below, so the button's action
        // matches what was drawn in this bind.
        int status = discover.getDiscoverStatus(pair.first);
        switch (status) {
            case Discover.STATUS_PENDING:
                // 邀请
                AvatarImageLoader.loadDefaultAvatar(hostContext, holder.icon, pair.first.getIcon());
                setStatusButton(holder, R.string.accept, R.color.white, R.drawable.accpet_friend_blue_bg);
                break;
            case Discover.STATUS_NOT_ADDED:
            case Discover.STATUS_IGNORE:
                // 加好友
                AvatarImageLoader.loadDefaultAvatar(hostContext, holder.icon, pair.first.getIcon());
                setStatusButton(holder, R.string.common_add_friend, R.color.common_text_color, R.drawable.activity_add_friend_bg);
                break;
            // This branch loads the avatar from the address-book photo instead of the User icon.
            // Without a photo it falls back to the default avatar with an empty icon.
            case Discover.STATUS_UNREGISTERED:
                // 邀请加入
                setStatusButton(holder, R.string.common_invitation_friend, R.color.white, R.drawable.accpet_friend_blue_bg);
                holder.name.setVisibility(View.GONE);
                if (pair.second.getPhotoUri() != null) {
                    AvatarImageLoader.stringRequest(hostContext)
                            .load(pair.second.getPhotoUri())
                            .into(holder.icon);
                } else {
                    AvatarImageLoader.loadDefaultAvatar(hostContext, holder.icon, "");
                }
                break;
            case Discover.STATUS_IS_FRIEND:
                // 已是好友
                setStatusButton(holder, R.string.added_friend, R.color.common_text_color, R.drawable.transparent_bg);
                AvatarImageLoader.loadDefaultAvatar(hostContext, holder.icon, pair.first.getIcon());
                break;
            case Discover.STATUS_WAITING:
                // 等待对方同意
                AvatarImageLoader.loadDefaultAvatar(hostContext, holder.icon, pair.first.getIcon());
                setStatusButton(holder, R.string.wait_validate, R.color.common_text_color, R.drawable.transparent_bg);
                break;
        }
        // Runs for every status, so a recycled row that was last bound as unregistered shows its
        // name again.
        holder.name.setVisibility(status == Discover.STATUS_UNREGISTERED ? View.GONE : View.VISIBLE);
        holder.name.setText(String.format(context.getResources().getString(R.string.qlt_phone_contact), Db4oManager.getSession().userManager.getUserShowName(pair.first)));
        holder.mobile.setText(pair.second.getName());
        // Rows for friends and waiting requests get a disabled button; the click switch below has
        // no case for them either.
        holder.state.setEnabled(status != Discover.STATUS_IS_FRIEND && status != Discover.STATUS_WAITING);
        // A new listener replaces any listener left from an earlier bind of this recycled view.
        holder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case Discover.STATUS_PENDING:
                        // 同意加好友
                        acceptFriendRequest(pair);
                        break;
                    case Discover.STATUS_IGNORE:
                    case Discover.STATUS_NOT_ADDED:
                        // 加好友
                        startFriendVerification(pair);
                        break;
                    case Discover.STATUS_UNREGISTERED:
                        // 邀请加入
                        shareInvite(pair.second.getNumber());
                        break;
                }
            }
        });
    }

    /**
     * textColor is a color resource id that is resolved through hostContext, not a color value.
     */
    private void setStatusButton(ContactViewHolder holder, int textId, int textColor, int bgResId) {
        holder.state.setText(textId);
        holder.state.setTextColor(ContextCompat.getColor(hostContext, textColor));
        holder.state.setBackgroundResource(bgResId);
    }

    /**
     * FriendVerificationActivity receives the target's id under the user_id key.
     */
    private void startFriendVerification(Pair<User, Contact> pair) {
        Intent it = new Intent(hostContext, FriendVerificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", pair.first.getId());
        it.putExtras(bundle);
        hostContext.startActivity(it);
    }

    /**
     * 通过短信邀请联系人加入
     *
     * @param mobileNumber 联系人手机号
     */
    public void shareInvite(String mobileNumber) {

        // 获得当前ID
        int meUid = Db4oManager.getSession().userManager.getMeUid();
        // ID编码
        byte[] uidBytes = String.valueOf(meUid).getBytes();

        // 以DEFAULT标志进行Base64编码
        String uid = new String(Base64.encode(uidBytes, Base64.DEFAULT)).trim();
        // 拼接邀请链接
        String inviteUrl = AppConfig.WEB_BASE_URL + "/m/invite?code=" + uid;
        // 将短信内容拼接
        String smsBody = hostContext.getString(R.string.invite_sina, inviteUrl);
        // The invite code is the current user id as a decimal string, Base64 encoded. For id 42
        // the bytes of "42" encode to "NDI=" plus the trailing newline that DEFAULT adds, which
        // trim() removes before the code goes into the URL. ACTION_SENDTO with an smsto URI
        // addresses an SMS app to the number, with sms_body prefilled.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto://"
                + mobileNumber));
        intent.putExtra("sms_body", smsBody);
        // If no app handles the intent, the exception is only logged and the user sees no message.
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同意对方加好友
     *
     * @param pair 个人信息
     */
    private void acceptFriendRequest(final Pair<User, Contact> pair) {
        // 首先添加对方为自己的好友
        // 发起网络请求通知对方
        ((BaseActivity) hostContext).startProgressBar(R.string.wait_for_moment);
        // 验证信息传空字符串
        RemoteSyncApi.requestFriend(pair.first.getId(), "")
                .subscribe(new Action1<String>() {
                    // The request sends the other user's id with an empty verification message.
                    // Both handlers close the progress bar that was opened before the call.
                    @Override
                    public void call(String s) {
                        onSuccess(s);
                    }

                    // The status is written into the in-memory discover before update saves it.
                    // notifyDataSetChanged then rebinds the row, so it shows as a friend with a
                    // disabled button.
                    public void onSuccess(String s) {
                        ((BaseActivity) hostContext).closeProgressBar();
                        // 写入本地数据库
                        ContactsManager.addFriend(pair.first);
                        // 修改通知状态
                        discover.getPendingStatus().put(pair.first.getId(), Discover.STATUS_IS_FRIEND);
                        // 更新至数据库
                        discoverManager.update(discover);
                        notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    // On failure nothing local changes, so the row keeps its accept button and can
                    // be tried again.
                    public void onError(Throwable throwable) {
                        ((BaseActivity) hostContext).closeProgressBar();
                        ToastUtils.showToast(hostContext, R.string.common_fail);
                    }
                });
    }

    /**
     * 根据电话号码、姓名、首字母及拼音搜索
     */
    public boolean matchesQuery(CharSequence query, Pair<User, Contact> pair) {
        // A blank query matches every child, so clearing the filter shows all contacts.
        if (StringUtils.isBlank(query.toString())) {
            return true;
        }
        Contact c = pair.second;
        // The query is lowercased once, and name, initials and pinyin are lowercased before
        // comparing, so the query "ZS" matches initials "Zs". The number is a plain substring
        // check: "8000" matches "13800001234".
        String fixQuery = query.toString().toLowerCase();
        if (!StringUtils.isBlank(c.getNumber()) && c.getNumber().contains(fixQuery)) {
            return true;
        }
        if (!StringUtils.isBlank(c.getName()) && c.getName().toLowerCase().contains(fixQuery)) {
            return true;
        }
        if (!StringUtils.isBlank(c.getInitials()) && c.getInitials().toLowerCase().contains(fixQuery)) {
            return true;
        }
        if (!StringUtils.isBlank(c.getPinyin()) && c.getPinyin().toLowerCase().contains(fixQuery)) {
            return true;
        }
        return false;
    }

    /**
     * 合并本地联系人及服务端查询到的联系人。
     *
     * @param serviceContacts
     * @param localContacts
     */
    public List<Pair<User, Contact>> buildPairs(
            List<User> serviceContacts, Contact[] localContacts) {
        // Each local contact that has a number yields one pair, whose first half is the matched
        // User or null.
        List<Pair<User, Contact>> pairs = new ArrayList<Pair<User, Contact>>();
// 电话号码与User的映射，便于快速匹配手机联系人。
        Map<String, User> usersCache = new HashMap<String, User>();
// 填充缓存
        for (User u : serviceContacts) {
// 如果是自己则不放入缓存中，即不再处理，避免将自己加为自己的好友。
            if (u.getId() == Db4oManager.getSession().userManager.getMeUid()) {
                continue;
            }

            // Users without a mobile cannot be matched. If two users share a mobile, the later one
            // in the list replaces the earlier one in the map.
            if (u.getMobile() == null) {
                continue;
            }

            usersCache.put(u.getMobile(), u);
        }
// 根据电话号码匹配
        if (localContacts != null) {
            // A null localContacts array gives an empty list.
            for (Contact contact : localContacts) {
                if (contact.getNumber() == null) {
                    continue;
                }
                // A number without '+' gets the current user's mcode, or the fixed "+86" prefix
                // when mcode is blank. For example, a normalized "13800000000" with a blank mcode
                // becomes "+8613800000000", and it matches only a user whose mobile is exactly
                // that string.
                String fixCode = PhoneUtils.normalizeNumber(contact.getNumber());
                if (!fixCode.contains("+")) {
                    if (!StringUtils.isBlank(currentUser.getMcode())) {
                        fixCode = currentUser.getMcode() + fixCode;
                    } else {
                        fixCode = "+86" + fixCode;
                    }
                }
                User u = usersCache.get(fixCode);
                // Contacts without a matching user are still added, with null as the User.
                pairs.add(new Pair<User, Contact>(u, contact));
            }
        }
        return pairs;
    }

    /**
     * 将pairs按首字母分组
     *
     * @param pairs
     */
    public void loadAndGroup(List<Pair<User, Contact>> pairs) {
// 读取好友状态
        discover = discoverManager.loadSingleton();
        // With no stored Discover, an empty one is made with no pending users and an empty status
        // map, so the accept path has a map to write into.
        if (discover == null) {
            discover = new Discover();
            discover.setPending(new User[0]);
            discover.setPendingStatus(new HashMap<Integer, Integer>());
        }

        
// 按首字母分组
        MultiValueMap<String, Pair<User, Contact>> map = new MultiValueMap<String, Pair<User, Contact>>();
        // Pairs are grouped under the Contact's section string; sortContacts fixes the order
        // within each group afterwards.
        for (Pair<User, Contact> p : pairs) {
            map.put(p.second.getSection(), p);
        }

        // Sorting must finish before updateData hands the map to the base adapter.
        sortContacts(map);
        updateData(map);
    }

    /**
     * 按联系人首字母排序
     *
     * @param indexer
     */
    public void sortContacts(MultiValueMap<String, Pair<User, Contact>> indexer) {
        // A Chinese-locale collator orders the names within each group.
        final Collator collator = Collator.getInstance(Locale.CHINA);

// 排序层级列表
        Collections.sort(indexer.getKeys(), new Comparator<String>() {
            // Only the first character of each key is compared, so keys must be non-empty. Letters
            // come before non-letters; otherwise keys order by char code, giving "A" before "Z"
            // before "#".
            public int compare(String lhs, String rhs) {
                char key1 = lhs.charAt(0);
                char key2 = rhs.charAt(0);
                if (StringUtils.isLetter(key1) && !StringUtils.isLetter(key2)) {
                    return -1;
                }
                if (!StringUtils.isLetter(key1) && StringUtils.isLetter(key2)) {
                    return 1;
                }
                return key1 - key2;
            }
        });
// 每个排序分层内按名字排序
        for (int i = 0; i < indexer.getKeyCount(); i++) {
            Collections.sort(indexer.getValuesAt(i), new Comparator<Pair<User, Contact>>() {
                @Override
                public int compare(Pair<User, Contact> lhs, Pair<User, Contact> rhs) {
                    // Names are compared through the collator, so they follow the locale's
                    // ordering rules rather than raw char codes.
                    return collator.compare(lhs.second.getName(), rhs.second.getName());
                }
            });
        }
    }
}
