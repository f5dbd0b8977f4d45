/*
 * Keeps search history in a small SQLite table, kv, through a private SQLiteOpenHelper held in a
 * static field. init must run once before any other call, because every method uses that helper.
 * Each row has a key, a value, a ct string and a type. loadSearches reads the type 0 rows and
 * loadRecords the type 1 rows, both with the highest ct first.
 */
package com.gardelia.qiaoliantong.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardelia.qiaoliantong.entity.SearchHis;
import com.gardelia.qiaoliantong.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 以key-value形式存储搜索历史
 */
public class SearchHistoryStore {
    private static SearchHistoryDbHelper db;

    /**
     * 在使用前必须调用初始化方法
     */
    public synchronized static void init(Context context) {
        // Only the first call creates the helper; later calls change nothing, so the Context
        // passed first is the one kept.
        if (db == null) {
            synchronized (SearchHistoryStore.class) {
                if (db == null) {
                    db = new SearchHistoryDbHelper(context);
                    // getWritableDatabase creates or upgrades kv.db on first use, so schema work
                    // happens during init rather than on the first insert.
                    db.onOpen(db.getWritableDatabase());
                }
            }
        }
    }


    public static void insert(String key, String val, String ct, String type){
        if (key == null) {
            LogUtils.warn("key is null");
            return;
        }
        // insert or replace works on the _id key, so inserting an existing key overwrites its
        // value, ct and type instead of adding a second row.
        db.getWritableDatabase().execSQL("insert or replace into kv(_id, v, ct,type) values(?,?,?,?)"
                , new String[]{key, val, ct, type});
    }

    /**
     * 删除指定记录
     */
    public static void deleteByValueAndType(String key, String type) {
        // Matches on the v column, not _id, so every row with that value and type is removed.
        db.getWritableDatabase().execSQL("delete from kv where v=? and type=?", new String[]{key, type});
    }

    /**
     * 删除所有type的记录
     */
    public static void deleteByType(String type) {
        db.getWritableDatabase().execSQL("delete from kv where type=?", new String[]{type});
    }

    public static List<SearchHis> loadSearches(){
        // ct is stored as text, so this ordering is lexical; timestamp strings of equal length
        // still come out newest first.
        return query("select * from kv where type=? order by ct desc", new String[]{"0"});
    }

    public static List<SearchHis> loadRecords(){
        return query("select * from kv where type=? order by ct desc", new String[]{"1"});
    }

    private static List<SearchHis> query(String sql, String[] selectionArgs){
        List<SearchHis> list = new ArrayList<>();
        db.getReadableDatabase().beginTransaction();
        Cursor c = db.getReadableDatabase().rawQuery(sql, selectionArgs);
        while (c.moveToNext()){
            SearchHis searchHis = new SearchHis();
            // Columns are looked up by name, so the mapping does not depend on column order,
            // including the type column that onUpgrade appends.
            searchHis.setId(c.getString(c.getColumnIndex("_id")));
            searchHis.setKeyWorld(c.getString(c.getColumnIndex("v")));
            searchHis.setCt(c.getString(c.getColumnIndex("ct")));
            searchHis.setType(c.getInt(c.getColumnIndex("type")));
            list.add(searchHis);
        }
        c.close();
        db.getReadableDatabase().endTransaction();
        return list;
    }

    private static class SearchHistoryDbHelper extends SQLiteOpenHelper {

        SearchHistoryDbHelper(Context context) {
            // Version 2 is the schema with the type column; opening a version 1 file runs
            // onUpgrade.
            super(context, "kv.db", null, 2);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists kv(_id text primary key, v text, ct text,type integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < newVersion) {
                // Only version 1 has an upgrade step: it adds type with default 0, so history
                // saved before the column existed is read by loadSearches.
                switch (oldVersion) {
                    case 1:
                        db.execSQL("ALTER TABLE kv ADD COLUMN type INTEGER DEFAULT 0");
                }
            }
        }
    }
}
