/*
 * Turns rows of a contacts-provider cursor into a ContactBook and counts how far two contact lists
 * differ. fromCursor builds one Contact per row, filling its pinyin fields through ContactManager,
 * and stamps the book with the current time. countChanges matches contacts by id through
 * Contact.equals.
 */
package com.gardelia.qiaoliantong.contact.manager;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.gardelia.qiaoliantong.contact.model.Contact;
import com.gardelia.qiaoliantong.contact.model.ContactBook;
import com.gardelia.qiaoliantong.utils.ObjectUtils;
import com.gardelia.qiaoliantong.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactParser {

    public static ContactBook fromCursor(Cursor cursor){
        List<Contact> list = new ArrayList<>();
        // Reads from the first row to the end, whatever the cursor's current position. An empty
        // cursor is already after its last row, so this gives a book with zero contacts. The
        // caller still owns the cursor and has to close it.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data._ID));
            int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
            String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Profile.DISPLAY_NAME));
            // A missing display name becomes "" so that trim cannot fail. A missing number stays
            // null and is passed to normalizeNumber unchanged.
            if(contactName == null){
                contactName = "";
            }
            contactName = contactName.trim();
            String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if(contactNumber != null) {
                contactNumber = contactNumber.trim();
            }

            String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI));
            Contact contact = new Contact();
            contact.setId(id);
            contact.setContactId(contactId);
            contact.setName(contactName);
            contact.setNumber(PhoneUtils.normalizeNumber(contactNumber));
            contact.setPhotoUri(photoUri);
            ContactManager.fillPinyin(contact);
            list.add(contact);
            cursor.moveToNext();
        }
        // 将联系人信息保存到ContactBook
        ContactBook book = new ContactBook();
        book.setTimestamp(System.currentTimeMillis());
        book.setContacts(list.toArray(new Contact[list.size()]));
        return book;
    }

    /**
     * Adds up the remote contacts missing from the base list, the remote contacts whose number or
     * name differs from the base contact with the same id, and the base contacts missing from the
     * remote list. For example, base ids {1,2,3} and remote ids {2,3,4}, with id 3's number
     * changed, give 1+1+1 = 3.
     */
    public static int countChanges(final List<Contact> baseList, final List<Contact> remoteList){
        List<Contact> additions = new ArrayList<>();
        List<Contact> holds = new ArrayList<>();
        List<Contact> removes = new ArrayList<>();
        for(Contact c :remoteList){
            // indexOf and contains rely on Contact.equals, so two contacts count as the same one
            // whenever their ids match.
            int pos = baseList.indexOf(c);
            if(pos == -1){
                additions.add(c);
            }else{
                Contact b = baseList.get(pos);
                if(!ObjectUtils.equal(b.getNumber(), c.getNumber()) ||
                        !ObjectUtils.equal(b.getName(),c.getName())){
                    holds.add(c);
                }
            }
        }
        for(Contact c : baseList){
            if(!remoteList.contains(c)){
                removes.add(c);
            }
        }
        return 0 + additions.size() + holds.size() + removes.size();
    }
}
