package com.gardelia.qiaoliantong.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.gardelia.qiaoliantong.async.ThreadPools;
import com.gardelia.qiaoliantong.contact.manager.ContactParser;
import com.gardelia.qiaoliantong.contact.model.ContactBook;

/**
 * 读取手机通讯录
 * Reads the phone's contacts off the main thread into contactList, then announces them with a
 * broadcast whose action is this class's name.
 */
public class LoadContactsService extends Service {
    /**
     * The phone book read last; null until the first read ends.
     */
    public static ContactBook contactList;
    /**
     * 0 not read yet, 2 reading, 1 read.
     */
    public static int syncState;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        syncState = 2;
        ThreadPools.getWorkerPool().execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID,
                                ContactsContract.Profile.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.Data.PHOTO_URI}, null, null, null);
                // A phone without a contacts provider gives no cursor, which counts as an empty book.
                ContactBook book = new ContactBook();
                if (cursor != null) {
                    book = ContactParser.fromCursor(cursor);
                    cursor.close();
                }
                contactList = book;
                syncState = 1;
                sendBroadcast(new Intent(LoadContactsService.class.getName()));
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
