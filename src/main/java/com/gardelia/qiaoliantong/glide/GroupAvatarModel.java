/*
 * Describes a group avatar to compose: up to nine member icon URLs, the grid size and padding in
 * pixels, and a hash derived from the icon list. Equality and hashCode rely only on that hash,
 * which Glide also uses as the fetcher id. fromChat must be used, or the hash set, before equals,
 * hashCode or caching are used, because they dereference the hash.
 */
package com.gardelia.qiaoliantong.glide;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;

public class GroupAvatarModel {

    private String  hash;
    private int     padding;
    private String[] icons;
    private int size;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public String[] getIcons() {
        return icons;
    }

    public void setIcons(String[] icons) {
        this.icons = icons;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GroupAvatarModel avatar = (GroupAvatarModel) o;
        return hash.equals(avatar.getHash());
    }

    @Override
    public int hashCode() {
        return getHash().hashCode();
    }

    /**
     * Returns null for chats that are not group chats or that have no members.
     */
    public static GroupAvatarModel fromChat (Chat chat){
        GroupAvatarModel avatarKey = null;
        if (ChatManager.isGroupChat(chat) && chat.getMember() != null && chat.getMember().length != 0) {
            avatarKey = new GroupAvatarModel();

            // Only the first nine members are used.
            int count = Math.min(9, chat.getMember().length);
            avatarKey.setIcons(new String[count]);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; i++) {
                User contact = chat.getMember()[i];
                // A member without an icon contributes an empty string, so the array length still
                // equals count.
                String icon = StringUtils.isEmpty(contact.getIcon()) ? "" : contact.getIcon();
                avatarKey.getIcons()[i] = icon;
                sb.append(String.format("%s;", icon));
            }
            // Example: the icons "a.png" and "" are joined as "a.png;;", and the hash is that
            // string's hashCode as text. The same member icons in the same order therefore give
            // the same hash.
            avatarKey.setHash(sb.toString().hashCode() + "");
            avatarKey.setPadding(getPaddingPx());
            avatarKey.setSize(getSizePx());
        }
        return avatarKey;
    }

    /**
     * 2 dp converted to pixels for the current screen density.
     */
    public static int getPaddingPx() {
        return DensityUtils.dpToPx(MyApp.getInstance(),2);
    }


    /**
     * 56 dp converted to pixels, used as both the width and height of the grid.
     */
    public static int getSizePx() {
        return DensityUtils.dpToPx(MyApp.getInstance(),56);
    }
}
