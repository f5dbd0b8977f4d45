/*
 * Stores User entities through BaseManager and formats display names from a user's memo (via
 * MemoInfoManager), nick and name. Each name method uses its own priority and fallback. The
 * logged-in user is found from the current login id in the single Config record.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Config;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

public class UserManager extends BaseManager<User> {
    private User sMe;
    public UserManager() {
        super(User.class);
    }
 
    /**
     * 返回名字，优先级依次为 备忘录、昵称、用户名
     */
    public String getUserShowName(User user) {
        // A user that ValidationUtils reports empty yields null. A blank memo falls back to nick,
        // then name, and a result that is still blank becomes a single space.
        if (ValidationUtils.isEmptyObject(user)) {
            return null;
        }
        String name = MemoInfoManager.getMemo(user.getId());
        if (StringUtils.isBlank(name)) {
            if (!StringUtils.isBlank(user.getNick())) {
                name = user.getNick();
            } else {
                name = user.getName();
            }
            if (StringUtils.isBlank(name)) {
                name = " ";
            }
        }
        return name;
    }

    /**
     * 返回备忘录、用户名、昵称拼接后的字符串
     */
    public String getUserAllName(User user) {
        String memo = MemoInfoManager.getMemo(user.getId());
        // A null memo or name is joined in as an empty string.
        return (memo == null ? "" : memo)+(user.getName() == null ? "" : user.getName())+(user.getNick() == null ? "" : user.getNick());
    }

    /**
     * Same nick-then-name order as getUserShowName, minus the memo, so this also returns a single
     * space instead of a blank.
     */
    public String getUserShowNameExcludeMemo(User user){
        String name = null;
        if (!StringUtils.isBlank(user.getNick())) {
            name = user.getNick();
        } else {
            name = user.getName();
        }
        if (StringUtils.isBlank(name)) {
            name = " ";
        }
        return name;
    }

    /**
     * Any non-null memo wins, even a blank one; otherwise the name is used, the nick is ignored,
     * and the result may be null.
     */
    public String showName(User user){
        String name = null;
        String memo = MemoInfoManager.getMemo(user.getId());
        if(memo!=null){
            name=memo;
        } else name=user.getName();
        return name;
    }
    public String getMeName() {
        User user = loadMe();
        // Prefers name over nick, the reverse of the display-name methods.
        return !StringUtils.isBlank(user.getName()) ? user.getName() : user.getNick();
    }

    /**
     * Returns sMe when it is set; otherwise loads the user for the current login id from storage.
     * clearCache resets sMe.
     */
    public User loadMe() {
        if (sMe != null) {
            return sMe;
        }
        Config config = new ConfigManager().loadSingle();
        return new UserManager().loadFirst(config.getCurrentLoginId());
    }

    public void clearCache() {
        sMe = null;
    }

    /**
     * Reads the id from Config without loading the User record.
     */
    public int getMeUid() {
        return new ConfigManager().loadSingle().getCurrentLoginId();
    }
}
