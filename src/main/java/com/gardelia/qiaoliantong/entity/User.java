/*
 * Holds a user's profile as filled from server replies, together with the rule for identity and a
 * builder for profile-update form fields. Identity rests on id alone: equals compares only id and
 * hashCode returns it, so two User objects with the same id but different names match in sets and
 * maps. ProfileBuilder is separate from the profile: it collects update fields into an
 * insertion-ordered map, and build hands back that same map.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A user (person or org account; cat 0 is a person). Gson fills it from the server replies.
 */
public class User {
    @PrimaryKey
    private int id;
    private String name;
    private String nick;
    private String icon;
    private String cover;
    private String desc;
    private String email;
    private String mobile;
    private String mcode;
    private boolean isCnMob;
    private String org;
    private String title;
    private int tp;
    private int cat;
    private String txt;
    /**
     * privacy reads 0 when the reply lacks it. The only value tested here is 1, in
     * isPublicContact.
     */
    private int privacy;
    private boolean passwdSetting;
    /**
     * userJobs is null until it is set. Each UserJob's jid refers to a node of the org tree.
     */
    private UserJob[] userJobs;
    private String primaryOrgJob;
    private boolean inOrg;
    private boolean inAlliance;
    /**
     * oaUserInfo and thirdParty are nested objects that stay null unless they are set. Callers
     * need a null check before reading them.
     */
    private OaUserInfo oaUserInfo;
    private Thirdparty thirdParty;
    private String customerServiceLine;
    private String mobileName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMcode() {
        return mcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    /**
     * getIsCnMob pairs with setIsCnMob, and the value is false until it is set.
     */
    public boolean getIsCnMob() {
        return isCnMob;
    }

    public void setIsCnMob(boolean isCnMob) {
        this.isCnMob = isCnMob;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public boolean getPasswdSetting() {
        return passwdSetting;
    }

    public void setPasswdSetting(boolean passwdSetting) {
        this.passwdSetting = passwdSetting;
    }

    public UserJob[] getUserJobs() {
        return userJobs;
    }

    public void setUserJobs(UserJob[] userJobs) {
        this.userJobs = userJobs;
    }

    public String getPrimaryOrgJob() {
        return primaryOrgJob;
    }

    public void setPrimaryOrgJob(String primaryOrgJob) {
        this.primaryOrgJob = primaryOrgJob;
    }

    public boolean getInOrg() {
        return inOrg;
    }

    public void setInOrg(boolean inOrg) {
        this.inOrg = inOrg;
    }

    public boolean getInAlliance() {
        return inAlliance;
    }

    public void setInAlliance(boolean inAlliance) {
        this.inAlliance = inAlliance;
    }

    public OaUserInfo getOaUserInfo() {
        return oaUserInfo;
    }

    public void setOaUserInfo(OaUserInfo oaUserInfo) {
        this.oaUserInfo = oaUserInfo;
    }

    public Thirdparty getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(Thirdparty thirdParty) {
        this.thirdParty = thirdParty;
    }

    public String getCustomerServiceLine() {
        return customerServiceLine;
    }

    public void setCustomerServiceLine(String customerServiceLine) {
        this.customerServiceLine = customerServiceLine;
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    /**
     * privacy 1 makes the mobile visible to everyone.
     */
    public boolean isPublicContact() {
        // Only an exact 1 counts. For example, privacy 1 returns true, while 0 or 2 returns false.
        return privacy == 1;
    }

    /**
     * Another User with the same id is equal even when name, nick or any other field differs. Null
     * or a non-User object gives false.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof User && ((User) o).id == id;
    }

    /**
     * Returns id itself, which is consistent with equals: equal ids give equal hashes.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Form fields of a profile update; only the fields set are sent.
     */
    public static class ProfileBuilder {
        /**
         * The LinkedHashMap keeps the fields in the order they were first set. Calling the same
         * method twice replaces the value but keeps the first position. For example,
         * name("A").nick("B").name("C") yields name=C, nick=B.
         */
        private Map<String, String> params = new LinkedHashMap<>();

        /**
         * The value is stored as given. A null name is kept as a null value under "name" rather
         * than being skipped.
         */
        public ProfileBuilder name(String name) {
            params.put("name", name);
            return this;
        }

        public ProfileBuilder nick(String nick) {
            params.put("nick", nick);
            return this;
        }

        public ProfileBuilder desc(String desc) {
            params.put("desc", desc);
            return this;
        }

        public ProfileBuilder email(String email) {
            params.put("email", email);
            return this;
        }

        public ProfileBuilder org(String org) {
            params.put("org", org);
            return this;
        }

        public ProfileBuilder title(String title) {
            params.put("title", title);
            return this;
        }

        public ProfileBuilder icon(String icon) {
            params.put("icon", icon);
            return this;
        }

        public ProfileBuilder cover(String cover) {
            params.put("cover", cover);
            return this;
        }

        /**
         * The int is turned into its decimal text, so 1 becomes "1".
         */
        public ProfileBuilder privacy(int privacy) {
            params.put("privacy", String.valueOf(privacy));
            return this;
        }

        /**
         * Returns the builder's own map, not a copy. Later builder calls and changes made to the
         * returned map affect each other.
         */
        public Map<String, String> build() {
            return params;
        }
    }
}
