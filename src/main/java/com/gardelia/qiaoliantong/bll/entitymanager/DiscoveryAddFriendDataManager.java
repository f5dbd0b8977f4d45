/*
 * Stores pairs of an app user and a phone contact as flat DiscoveryAddFriendData rows and rebuilds
 * the pairs from them. Saving replaces all rows. Loading resolves each row's uid through
 * UserManager and recreates the contact from the stored fields.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import android.util.Pair;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.core.DiscoveryAddFriendDataDao;
import com.gardelia.qiaoliantong.entity.DiscoveryAddFriendData;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.contact.manager.ContactManager;
import com.gardelia.qiaoliantong.contact.model.Contact;
import com.gardelia.qiaoliantong.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryAddFriendDataManager extends BaseManager<DiscoveryAddFriendData> {

    private UserManager mUserManager = new UserManager();
    private DiscoveryAddFriendDataDao mDiscoveryAddFriendDataDao = new DiscoveryAddFriendDataDao();

    public DiscoveryAddFriendDataManager() {
        super(DiscoveryAddFriendData.class);
    }

    /**
     * Rows whose user is not stored locally, or is already a friend, are skipped, so the result
     * can be shorter than the table.
     */
    public List<Pair<User, Contact>> loadAllAsUserPhoneContact() {
        List<DiscoveryAddFriendData> list = mDiscoveryAddFriendDataDao.findAll();
        List<Pair<User, Contact>> result = new ArrayList<>();
        Contact contact = null;
        for (DiscoveryAddFriendData e : list) {
            User user = mUserManager.loadFirst(e.getUid());
            if (user == null) {
                continue;
            }

            if (ContactsManager.isFriend(user.getId())) {
                continue;
            }

            // A failure while building a contact or filling its pinyin is logged, and only that
            // row is lost.
            try {
                contact = new Contact();
                contact.setId(e.getPhoneId());
                contact.setContactId(e.getContactId());
                contact.setName(e.getContactName());
                contact.setNumber(e.getContactMobile());

                ContactManager.fillPinyin(contact);
                result.add(new Pair<>(user, contact));
            } catch (Exception ex) {
                LogUtils.error(ex.getMessage(), ex);
            }
        }

        return result;
    }

    public void saveAllFromUserPhoneContact(List<Pair<User, Contact>> list) {

        // Deleting everything first makes the table mirror the list exactly; an empty list clears
        // it.
        mDiscoveryAddFriendDataDao.deleteAll();
        for (Pair<User, Contact> pair : list) {

            // Pairs missing either side are skipped rather than stored half-filled.
            if (pair.first == null || pair.second == null) {
                continue;
            }

            DiscoveryAddFriendData data = new DiscoveryAddFriendData();
            data.setUid(pair.first.getId());
            data.setPhoneId(pair.second.getId());
            data.setContactId(pair.second.getContactId());
            data.setContactMobile(pair.second.getNumber());
            data.setContactName(pair.second.getName());
            update(data);
        }
    }


}
