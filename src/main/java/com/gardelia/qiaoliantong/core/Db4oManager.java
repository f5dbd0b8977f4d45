/*
 * Holds the app's single embedded db4o object container and its ManagerSession in static state
 * that every caller shares. openDb closes any container opened under a different name, builds a
 * configuration with field indexes and cascade rules, then opens data.db in a per-name directory
 * and starts a fresh session. getContainer is the entry point the DAOs use: when no container is
 * open it reopens the last name, or else the last login id stored in Config. Changes reach the
 * file through commit on the calling thread or commitAsync on a background task.
 */
package com.gardelia.qiaoliantong.core;

import android.os.AsyncTask;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.config.ObjectClass;
import com.db4o.ext.DatabaseClosedException;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActNewsOfFirstPage;
import com.gardelia.qiaoliantong.bll.global.ManagerSession;
import com.gardelia.qiaoliantong.contact.model.Contact;
import com.gardelia.qiaoliantong.entity.AllOaUser;
import com.gardelia.qiaoliantong.entity.AttendeeDetail;
import com.gardelia.qiaoliantong.entity.CacheMsgList;
import com.gardelia.qiaoliantong.entity.ChannelFirstPage;
import com.gardelia.qiaoliantong.entity.ChannelFirstPageTopList;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.Config;
import com.gardelia.qiaoliantong.entity.Consulate;
import com.gardelia.qiaoliantong.entity.ConsulateInfo;
import com.gardelia.qiaoliantong.entity.Contacts;
import com.gardelia.qiaoliantong.entity.Country;
import com.gardelia.qiaoliantong.entity.CountryAlliance;
import com.gardelia.qiaoliantong.entity.Discover;
import com.gardelia.qiaoliantong.entity.Enter;
import com.gardelia.qiaoliantong.entity.FileShare;
import com.gardelia.qiaoliantong.entity.GuestAreas;
import com.gardelia.qiaoliantong.entity.HistoryFirstPage;
import com.gardelia.qiaoliantong.entity.HowDo;
import com.gardelia.qiaoliantong.entity.Incubator;
import com.gardelia.qiaoliantong.entity.IncubatorList;
import com.gardelia.qiaoliantong.entity.Investor;
import com.gardelia.qiaoliantong.entity.InvestorList;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesGroup;
import com.gardelia.qiaoliantong.entity.MeetingActEx;
import com.gardelia.qiaoliantong.entity.MeetingActInfo;
import com.gardelia.qiaoliantong.entity.MeetingActMMap;
import com.gardelia.qiaoliantong.entity.MeetingActNews;
import com.gardelia.qiaoliantong.entity.MeetingActNotice;
import com.gardelia.qiaoliantong.entity.MeetingActReceiptSetting;
import com.gardelia.qiaoliantong.entity.MeetingGuest;
import com.gardelia.qiaoliantong.entity.Member;
import com.gardelia.qiaoliantong.entity.MemberLeader;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.NewCacheTree;
import com.gardelia.qiaoliantong.entity.NewCacheTreeNode;
import com.gardelia.qiaoliantong.entity.NewsChannel;
import com.gardelia.qiaoliantong.entity.OaManageNews;
import com.gardelia.qiaoliantong.entity.OaTopicCate;
import com.gardelia.qiaoliantong.entity.OaTopicCates;
import com.gardelia.qiaoliantong.entity.OaUserInfo;
import com.gardelia.qiaoliantong.entity.OrgHomeNewsList;
import com.gardelia.qiaoliantong.entity.OrgInstitution;
import com.gardelia.qiaoliantong.entity.Policy;
import com.gardelia.qiaoliantong.entity.PolicyCate;
import com.gardelia.qiaoliantong.entity.PolicyCateData;
import com.gardelia.qiaoliantong.entity.PolicyChannel;
import com.gardelia.qiaoliantong.entity.Project;
import com.gardelia.qiaoliantong.entity.ProjectList;
import com.gardelia.qiaoliantong.entity.Receipt;
import com.gardelia.qiaoliantong.entity.ReceiptMeetStation;
import com.gardelia.qiaoliantong.entity.ReceiptSendStation;
import com.gardelia.qiaoliantong.entity.ServiceBanner;
import com.gardelia.qiaoliantong.entity.SettingMeetStation;
import com.gardelia.qiaoliantong.entity.SettingSendStation;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.UserJob;
import com.gardelia.qiaoliantong.entity.UserThirdpartyInfo;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StorageDirs;

import java.io.File;

public class Db4oManager {
    /**
     * The one shared container. It is null until a successful openDb, and null again after a name
     * switch whose reopen fails. commit, commitAsync and getContainer read it without taking the
     * class lock.
     */
    private static ObjectContainer db;
    /**
     * Null until the first successful open; each later successful open replaces it with a new
     * ManagerSession, and getSession returns whichever was created last.
     */
    private static ManagerSession session;
    /**
     * Name passed to the last successful openDb. Nothing here clears it, so getContainer can
     * reopen the same database whenever db is null.
     */
    private static String currentDbName;

    public static int INVALID_ID = -2;


    public static ManagerSession getSession() {
        return session;
    }


    /**
     * Synchronized on the class so two callers cannot interleave a close with an open. A call with
     * the name already open keeps the existing container and session untouched; a different name
     * closes the old container first. Any failure while opening is logged and swallowed, leaving
     * db null, so callers only learn of it through isOpen or a null from getContainer.
     */
    public synchronized static void openDb(String dbName) {
        if (db != null) {
            // Equal names skip the close and also skip the open below, so repeated calls with the
            // same name cost nothing.
            if (currentDbName == null || !currentDbName.equals(dbName)) {
                //正在打开另一个数据库
                db.close();
                // Cleared right after close so the next block opens the requested database instead
                // of keeping the closed one.
                db = null;
            }
        }
        if (db == null) {
            try {
                // Indexes and cascade rules must be set on the configuration before openFile,
                // because the container takes its settings when it is opened.
                EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
                configure(config);

                // The directory comes from StorageDirs for this name; when getContainer restores
                // login id 1024 the name is "1024" and the file is that directory plus "/data.db".
                String path = StorageDirs.getFilesSubDir(dbName);
                //db文件所在的目录不存在，新建
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                } else if (!dir.isDirectory()) {
                    dir.mkdirs();
                }
                String targetPath = path + "/data.db";

                // openFile creates data.db when it does not exist yet and otherwise opens the
                // existing file with this configuration.
                db = Db4oEmbedded.openFile(config, targetPath);
                // Name and session are set only after openFile returns, so a failed open leaves
                // currentDbName at its previous value.
                currentDbName = dbName;
                session = new ManagerSession();
                LogUtils.info("init db " + dbName);
                LogUtils.info("db path " + path + "/data.db");

            } catch (Exception e) {
                // Catches every exception, so an open failure reaches callers only as a null
                // container.
                LogUtils.error("open db error: " + e.getMessage(), e);
            }
        }
    }

    /**
     * 异步提交
     */
    public static void commitAsync() {
        LogUtils.debug("commit db");
        // Each call starts a new AsyncTask, so the method returns before the data is flushed and
        // the commit runs off the calling thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Reads the static field once, so a concurrent name switch that nulls db cannot
                // turn the check below into a NullPointerException at commit.
                ObjectContainer container = db;
                if (container == null) {
                    return null;
                }
                try {
                    // openDb may still close this container between the read and the commit; that
                    // DatabaseClosedException is logged and dropped, while any other exception is
                    // not caught here.
                    container.commit();
                } catch (DatabaseClosedException e) {
                    //ignore
                    LogUtils.error("db already closed, ignore " + e.getMessage(), e);
                }
                return null;
            }
        }.execute();
    }

    /**
     * 同步提交
     */
    public static void commit() {
        // Runs on the calling thread and does nothing when no container is open; unlike
        // commitAsync it catches every exception and only logs it.
        if (db == null) {

        } else {
            try {
                db.commit();
            } catch (Exception e) {
                LogUtils.error("commit db error: " + e.getMessage(), e);
            }
        }
    }

    public synchronized static boolean isOpen() {
        // Only checks that a container reference is held; it does not ask the container whether it
        // is still usable.
        return db == null ? false : true;
    }

    /**
     * 恢复数据库
     */
    public static ObjectContainer getContainer() {
        // Restores a database on demand: first the name used last in this process, otherwise the
        // login id saved in Config.
        if (!isOpen()) {
            if (currentDbName != null) {
                openDb(currentDbName);
            } else {
                Config lastLogin = new ConfigManager().loadSingle();
                // When the stored login id is -1 nothing is opened and the method returns null.
                if (lastLogin.getCurrentLoginId() != -1) {
                    //恢复上次数据库
                    openDb(String.valueOf(lastLogin.getCurrentLoginId()));
                }
            }
        }
        // Can still be null when no name is known or the open failed.
        return db;
    }


    /**
     * Per-class db4o settings. Classes are referenced by literal, but field names are plain
     * strings matched against the entity fields, so renaming one of the listed fields means
     * changing its string here too.
     */
    private static void configure(EmbeddedConfiguration config) {
        //生成字段索引
        config.common().objectClass(User.class).objectField("id")
                .indexed(true);
        // Field indexes let SODA queries that constrain or sort on these fields find matches
        // without scanning every stored object of the class.
        config.common().objectClass(Chat.class).objectField("id")
                .indexed(true);
        // Msg gets five indexed fields, id, chatId, ct, type and isImageFile, which speeds queries
        // on each of them at the cost of updating five indexes whenever a message is stored.
        ObjectClass msgClass = config.common().objectClass(Msg.class);
        msgClass.objectField("id").indexed(true);
        msgClass.objectField("chatId").indexed(true);
        msgClass.objectField("ct").indexed(true);
        msgClass.objectField("type").indexed(true);
        msgClass.objectField("isImageFile").indexed(true);
        config.common().objectClass(Country.class).objectField("id")
                .indexed(true);
        config.common().objectClass(CacheMsgList.class).objectField("chatId")
                .indexed(true);
        config.common().objectClass(Contact.class).objectField("id")
                .indexed(true);
        config.common().objectClass(UserJob.class).objectField("id")
                .indexed(true);
        config.common().objectClass(NewCacheTree.class).objectField("keyId")
                .indexed(true);
        config.common().objectClass(NewCacheTreeNode.class).objectField("keyId")
                .indexed(true);
        config.common().objectClass(MeetingAct.class).objectField("id")
                .indexed(true);
        config.common().objectClass(MeetingActNews.class).objectField("id")
                .indexed(true);
        config.common().objectClass(MeetingGuest.class).objectField("id")
                .indexed(true);
        config.common().objectClass(MeetingActAttendeesGroup.class).objectField("id")
                .indexed(true);
        config.common().objectClass(MeetingActNotice.class).objectField("id")
                .indexed(true);
        // From MeetingActInfo through Enter the index is on actId instead of id, so queries that
        // constrain actId on these classes use it.
        config.common().objectClass(MeetingActInfo.class).objectField("actId")
                .indexed(true);
        config.common().objectClass(MeetingActEx.class).objectField("id")
                .indexed(true);
        config.common().objectClass(UserThirdpartyInfo.class).objectField("id")
                .indexed(true);
        config.common().objectClass(NewsChannel.class).objectField("id")
                .indexed(true);
        config.common().objectClass(OaManageNews.class).objectField("id")
                .indexed(true);
        config.common().objectClass(OaTopicCates.class).objectField("id")
                .indexed(true);
        config.common().objectClass(OaTopicCate.class).objectField("id")
                .indexed(true);
        config.common().objectClass(OaUserInfo.class).objectField("id")
                .indexed(true);
        config.common().objectClass(OrgHomeNewsList.class).objectField("id")
                .indexed(true);
        config.common().objectClass(Receipt.class).objectField("actId")
                .indexed(true);
        config.common().objectClass(ReceiptMeetStation.class).objectField("actId")
                .indexed(true);
        config.common().objectClass(ReceiptSendStation.class).objectField("actId")
                .indexed(true);
        config.common().objectClass(SettingMeetStation.class).objectField("actId")
                .indexed(true);
        config.common().objectClass(SettingSendStation.class).objectField("actId")
                .indexed(true);
        config.common().objectClass(AttendeeDetail.class).objectField("actId")
                .indexed(true);
        config.common().objectClass(MeetingActReceiptSetting.class).objectField("actId")
                .indexed(true);
        config.common().objectClass(Enter.class).objectField("actId")
                .indexed(true);
        config.common().objectClass(HistoryFirstPage.class).objectField("id")
                .indexed(true);
        config.common().objectClass(MeetingActNewsOfFirstPage.class).objectField("id")
                .indexed(true);
        config.common().objectClass(ChannelFirstPage.class).objectField("id")
                .indexed(true);
        config.common().objectClass(ChannelFirstPageTopList.class).objectField("id")
                .indexed(true);
        config.common().objectClass(InvestorList.class).objectField("id")
                .indexed(true);
        config.common().objectClass(Investor.class).objectField("id")
                .indexed(true);
        config.common().objectClass(IncubatorList.class).objectField("id")
                .indexed(true);
        config.common().objectClass(Incubator.class).objectField("id")
                .indexed(true);
        config.common().objectClass(ServiceBanner.class).objectField("id")
                .indexed(true);
        config.common().objectClass(ProjectList.class).objectField("id")
                .indexed(true);
        config.common().objectClass(Project.class).objectField("id")
                .indexed(true);
        config.common().objectClass(Member.class).objectField("id")
                .indexed(true);
        config.common().objectClass(MemberLeader.class).objectField("id")
                .indexed(true);
        config.common().objectClass(PolicyChannel.class).objectField("id")
                .indexed(true);
        config.common().objectClass(PolicyCate.class).objectField("id")
                .indexed(true);
        config.common().objectClass(PolicyCateData.class).objectField("id")
                .indexed(true);

        // Cascade on activate loads referenced objects together with the parent, cascade on update
        // stores changes in referenced objects when the parent is stored again, and cascade on
        // delete removes them with it; without update cascade, storing an existing object again
        // writes only its own fields.
        config.common().objectClass(Country.class)
                .cascadeOnActivate(true);
        config.common().objectClass(Country.class)
                .cascadeOnUpdate(true);
        config.common().objectClass(Country.class)
                .cascadeOnDelete(true);


        config.common().objectClass(Consulate.class)
                .cascadeOnActivate(true);
        config.common().objectClass(Consulate.class)
                .cascadeOnUpdate(true);
        config.common().objectClass(Consulate.class)
                .cascadeOnDelete(true);

        config.common().objectClass(ConsulateInfo.class)
                .cascadeOnActivate(true);
        config.common().objectClass(ConsulateInfo.class)
                .cascadeOnUpdate(true);
        config.common().objectClass(ConsulateInfo.class)
                .cascadeOnDelete(true);

        config.common().objectClass(HowDo.class)
                .cascadeOnActivate(true);
        config.common().objectClass(HowDo.class)
                .cascadeOnUpdate(true);
        config.common().objectClass(HowDo.class)
                .cascadeOnDelete(true);

        config.common().objectClass(Discover.class)
                .cascadeOnActivate(true);
        config.common().objectClass(Discover.class)
                .cascadeOnUpdate(true);
        config.common().objectClass(Discover.class)
                .cascadeOnDelete(true);

        // Country, Consulate, ConsulateInfo, HowDo, Discover and FileShare are the only classes
        // that also cascade deletes; deleting any other class listed here leaves the objects it
        // references in the file.
        config.common().objectClass(Contacts.class)
                .cascadeOnActivate(true);
        config.common().objectClass(Contacts.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(Chat.class)
                .cascadeOnUpdate(true);
        config.common().objectClass(Chat.class)
                .cascadeOnActivate(true);

        // NewCacheTree and NewCacheTreeNode cascade activate and update, so loading or re-storing
        // one also loads or re-stores the objects it references.
        config.common().objectClass(NewCacheTree.class)
                .cascadeOnUpdate(true);
        config.common().objectClass(NewCacheTree.class)
                .cascadeOnActivate(true);

        config.common().objectClass(NewCacheTreeNode.class)
                .cascadeOnUpdate(true);
        config.common().objectClass(NewCacheTreeNode.class)
                .cascadeOnActivate(true);

        config.common().objectClass(CacheMsgList.class)
                .cascadeOnUpdate(true);
        config.common().objectClass(CacheMsgList.class)
                .cascadeOnActivate(true);

        config.common().objectClass(AllOaUser.class)
                .cascadeOnActivate(true);
        config.common().objectClass(AllOaUser.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(UserJob.class)
                .cascadeOnActivate(true);
        config.common().objectClass(UserJob.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(OrgInstitution.class)
                .cascadeOnActivate(true);
        config.common().objectClass(OrgInstitution.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(Policy.class)
                .cascadeOnActivate(true);
        config.common().objectClass(Policy.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(CountryAlliance.class)
                .cascadeOnActivate(true);
        config.common().objectClass(CountryAlliance.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(MeetingActNews.class)
                .cascadeOnActivate(true);
        config.common().objectClass(MeetingActNews.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(MeetingAct.class)
                .cascadeOnActivate(true);
        config.common().objectClass(MeetingAct.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(MeetingGuest.class)
                .cascadeOnActivate(true);
        config.common().objectClass(MeetingGuest.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(GuestAreas.class)
                .cascadeOnActivate(true);
        config.common().objectClass(GuestAreas.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(MeetingActInfo.class)
                .cascadeOnActivate(true);
        config.common().objectClass(MeetingActInfo.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(MeetingActMMap.class)
                .cascadeOnActivate(true);
        config.common().objectClass(MeetingActMMap.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(MeetingActAttendeesGroup.class)
                .cascadeOnActivate(true);
        config.common().objectClass(MeetingActAttendeesGroup.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(MeetingActNotice.class)
                .cascadeOnActivate(true);
        config.common().objectClass(MeetingActNotice.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(MeetingActEx.class)
                .cascadeOnActivate(true);
        config.common().objectClass(MeetingActEx.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(FileShare.class)
                .cascadeOnActivate(true);
        config.common().objectClass(FileShare.class)
                .cascadeOnUpdate(true);
        config.common().objectClass(FileShare.class)
                .cascadeOnDelete(true);


        config.common().objectClass(Investor.class)
                .cascadeOnActivate(true);
        config.common().objectClass(Investor.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(Incubator.class)
                .cascadeOnActivate(true);
        config.common().objectClass(Incubator.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(Project.class)
                .cascadeOnActivate(true);
        config.common().objectClass(Project.class)
                .cascadeOnUpdate(true);

        config.common().objectClass(MemberLeader.class)
                .cascadeOnActivate(true);
        config.common().objectClass(MemberLeader.class)
                .cascadeOnUpdate(true);
    }
}
