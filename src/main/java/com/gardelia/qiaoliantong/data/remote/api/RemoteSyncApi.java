package com.gardelia.qiaoliantong.data.remote.api;

import com.db4o.foundation.Pair;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.CountryOrgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.bll.entitymanager.SettingManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserThirdpartyInfoManager;
import com.gardelia.qiaoliantong.entity.Alliance;
import com.gardelia.qiaoliantong.entity.AttendeeDetail;
import com.gardelia.qiaoliantong.entity.BindMobileResult;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.CheckGroupChat;
import com.gardelia.qiaoliantong.entity.CodeLogin;
import com.gardelia.qiaoliantong.entity.Discover;
import com.gardelia.qiaoliantong.entity.Incubator;
import com.gardelia.qiaoliantong.entity.IncubatorList;
import com.gardelia.qiaoliantong.entity.Investor;
import com.gardelia.qiaoliantong.entity.InvestorList;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesGroup;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesGroupOfAct;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesUser;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesUsers;
import com.gardelia.qiaoliantong.entity.MeetingActEx;
import com.gardelia.qiaoliantong.entity.MeetingActNews;
import com.gardelia.qiaoliantong.entity.MeetingActNotice;
import com.gardelia.qiaoliantong.entity.Member;
import com.gardelia.qiaoliantong.entity.NewsChannelData;
import com.gardelia.qiaoliantong.entity.OaManageNews;
import com.gardelia.qiaoliantong.entity.OaManageNewsList;
import com.gardelia.qiaoliantong.entity.OaMoreNews;
import com.gardelia.qiaoliantong.entity.OaTopicNews;
import com.gardelia.qiaoliantong.entity.Org;
import com.gardelia.qiaoliantong.entity.OrgHomeNewsList;
import com.gardelia.qiaoliantong.entity.PoliciesRegulations;
import com.gardelia.qiaoliantong.entity.Policy;
import com.gardelia.qiaoliantong.entity.PolicyCate;
import com.gardelia.qiaoliantong.entity.PolicyCateData;
import com.gardelia.qiaoliantong.entity.PolicyChannelData;
import com.gardelia.qiaoliantong.entity.SearchNews;
import com.gardelia.qiaoliantong.entity.ServiceBanner;
import com.gardelia.qiaoliantong.entity.Setting;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.UserThirdpartyInfo;
import com.gardelia.qiaoliantong.json.GsonFactory;
import com.gardelia.qiaoliantong.ui.version.entity.ApkVersionInfo;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.utils.PackageUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class RemoteSyncApi {
    public static Observable<List<MeetingAct>> loadMeetingActPage(final int type, final int page, int limit) {
        return ApiClient.getInstance().getService().listMeetingActHistory(type, page, limit)
                .flatMap(new Func1<JsonObject, Observable<List<MeetingAct>>>() {
                    @Override
                    public Observable<List<MeetingAct>> call(JsonObject jsonData) {
                        Gson gson = GsonFactory.create();
                        List<MeetingAct> acts = gson.fromJson(jsonData.getAsJsonArray("data"), new TypeToken<List<MeetingAct>>() {
                        }.getType());
                        // Page 1 replaces the stored first-page index with this list, so the list
                        // screen can show it offline. Later pages only upsert the acts and leave
                        // the index alone. The returned list is the one the manager gives back,
                        // not the parsed one.
                        if (page == 1) {
                            acts = Db4oManager.getSession().historyFirstPageManager.saveIndexData(acts);
                        } else {
                            acts = Db4oManager.getSession().meetingActManager.createOrUpdate(acts);
                        }
                        return Observable.just(acts);
                    }
                });
    }

    public static Observable<List<MeetingAct>> loadMeetingActs() {
        return ApiClient.getInstance().getService().listMeetingActs().flatMap(new Func1<List<MeetingAct>, Observable<List<MeetingAct>>>() {
            @Override
            public Observable<List<MeetingAct>> call(List<MeetingAct> list) {
                // A null body is turned into an error for the subscriber, and the cached index is
                // not touched.
                if (list == null) {
                    throw new NullPointerException();
                } else {
                    List<MeetingAct> allMeetings = Db4oManager.getSession().firstPageMeetingActsManager.saveIndexData(list);
                    return Observable.just(allMeetings);
                }
            }
        });
    }

    public static Observable<List<MeetingActNews>> loadMeetingActNews(final String actId, final long timeFrom, final long timeTo, int pageSize) {
        return ApiClient.getInstance().getService().listMeetingActNews(actId, timeFrom, timeTo, pageSize)
                .flatMap(new Func1<List<MeetingActNews>, Observable<List<MeetingActNews>>>() {
                    @Override
                    public Observable<List<MeetingActNews>> call(List<MeetingActNews> list) {
                        List<MeetingActNews> news = list;
                        // A zero timeFrom and timeTo mark a first-page request. Only that case
                        // rewrites the per-act first-page index. A paged request (either bound
                        // non-zero) only upserts individual items.
                        if (timeFrom == 0 && timeTo == 0) {
                            news = Db4oManager.getSession().meetingActNewsOfFirstPageManager.saveIndexData(actId, list);
                        } else {
                            news = Db4oManager.getSession().meetingActNewsManager.createOrUpdate(news);
                        }
                        return Observable.just(news);
                    }
                });
    }

    public static Observable<List<Chat>> loadChats(String token) {
        return ApiClient.getInstance().getService().listMeetingActGroups(token);
    }

    public static Observable<CheckGroupChat> checkGroupChat(final String chatId, final boolean shouldDeleteIfNotExists, int type) {
        return ApiClient.getInstance().getService().checkGroupChat(chatId, shouldDeleteIfNotExists, type)
                .map(new Func1<CheckGroupChat, CheckGroupChat>() {
                    @Override
                    public CheckGroupChat call(CheckGroupChat checkGroupChat) {
                        // openWebView starts as the negation of isExist. If the chat does not
                        // exist and deletion was asked for, the local chat and its messages are
                        // removed. Without that request, local data stays untouched.
                        checkGroupChat.setOpenWebView(!checkGroupChat.isExist());
                        if (checkGroupChat.isExist()) {
                            if (!shouldDeleteIfNotExists) {
                                checkGroupChat.setOpenWebView(false);
                            }
                        } else {
                            if (shouldDeleteIfNotExists) {
                                // The chat entry is deleted first and then its messages by the
                                // same chatId, so nothing is left tied to the missing group.
                                Db4oManager.getSession().chatManager.findDelete(chatId);
                                Db4oManager.getSession().msgManager.deleteMsgByChatId(chatId);
                            }
                        }
                        return checkGroupChat;
                    }
                });
    }

    public static Observable<List<MeetingActNotice>> loadMeetingActNotices(String actId, long timeFrom, long timeTo, int pageSize) {
        return ApiClient.getInstance().getService().listMeetingActNotices(actId, timeFrom, timeTo, pageSize)
                .map(new Func1<List<MeetingActNotice>, List<MeetingActNotice>>() {
                    @Override
                    public List<MeetingActNotice> call(List<MeetingActNotice> notices) {
                        return Db4oManager.getSession().meetingActNoticeManager.createOrUpdate(notices);
                    }
                });
    }

    public static Observable<MeetingActAttendeesUsers> loadMeetingActAttendeesUsers(final String actId, int page, final long timeFrom, final long timeTo) {
        return ApiClient.getInstance().getService().listMeetingActAttendees(actId, page, timeFrom, timeTo)
                .map(new Func1<MeetingActAttendeesUsers, MeetingActAttendeesUsers>() {
                    @Override
                    public MeetingActAttendeesUsers call(MeetingActAttendeesUsers users) {
                        // The act id is set before saving because the container is stored under
                        // actId, not under an id sent by the server.
                        users.setId(actId);
                        // On a first-page request the whole container, keyed by actId, is stored
                        // and then replaced by the manager's result. On a paged request only the
                        // contained users are upserted, and the caller gets back the unsaved
                        // server object.
                        if (timeFrom == 0 && timeTo == 0) {
                            users = Db4oManager.getSession().meetingActAttendeesUsersManager.createOrUpdate(users);
                        } else {
                            Db4oManager.getSession().meetingActAttendeesUserManager.createOrUpdate(ListUtils.arrayToList(users.getUsers()));
                        }
                        return users;
                    }
                });
    }

    public static Observable<List<MeetingActAttendeesUser>> loadMeetingActAttendeeUserList(final String actId, final String groupId, int page, final long timeFrom, final long timeTo) {
        return ApiClient.getInstance().getService().listGroupAttendees(actId, groupId, page, timeFrom, timeTo)
                .flatMap(new Func1<List<MeetingActAttendeesUser>, Observable<List<MeetingActAttendeesUser>>>() {
                    @Override
                    public Observable<List<MeetingActAttendeesUser>> call(List<MeetingActAttendeesUser> list) {
                        List<MeetingActAttendeesUser> users = null;
                        // The first-page index here is keyed by groupId, not actId, so each
                        // attendee group keeps its own cached first page.
                        if (timeFrom == 0 && timeTo == 0) {
                            users = Db4oManager.getSession().meetingActAttendeesUserOfFirstPageManager.saveIndexData(groupId, list);
                        } else {
                            users = Db4oManager.getSession().meetingActAttendeesUserManager.createOrUpdate(list);
                        }
                        return Observable.just(users);
                    }
                });
    }

    public static Observable<List<MeetingActAttendeesUser>> searchMeetingActAttendeeUsers(String actId, String keyword, String groupId) {
        return ApiClient.getInstance().getService().searchAttendees(actId, keyword, groupId);
    }

    public static Observable<List<MeetingActAttendeesGroup>> loadMeetingActAttendeeGroups(final String actId) {
        return ApiClient.getInstance().getService().listAttendeeGroups(actId)
                .doOnNext(new Action1<List<MeetingActAttendeesGroup>>() {
                    @Override
                    public void call(List<MeetingActAttendeesGroup> list) {
                        // The groups are wrapped in one record keyed by actId, so each save
                        // replaces that act's whole group list.
                        MeetingActAttendeesGroupOfAct attendeesGroupOfAct = new MeetingActAttendeesGroupOfAct();
                        attendeesGroupOfAct.setId(actId);
                        attendeesGroupOfAct.setData(list.toArray(new MeetingActAttendeesGroup[0]));
                        Db4oManager.getSession().mMeetingActAttendeesGroupOfActManager.createOrUpdate(attendeesGroupOfAct);
                    }
                });
    }

    public static Observable<AttendeeDetail> loadAttendeeDetail(final String actId, Map<String, String> options) {
        return ApiClient.getInstance().getService().enterMeetingAct(actId, options)
                .doOnNext(new Action1<AttendeeDetail>() {
                    @Override
                    public void call(AttendeeDetail detail) {
                        Db4oManager.getSession().attendeeManager.createOrUpdate(detail, actId);
                        // The act must already be cached, since its attendee detail is set on the
                        // loaded act. The detail is also saved on its own, keyed by actId.
                        MeetingAct meetingAct = Db4oManager.getSession().meetingActManager.loadFirst(actId);
                        meetingAct.setAttendeeDetail(detail);
                        Db4oManager.getSession().meetingActManager.update(meetingAct);
                    }
                });
    }

    public static Observable<List<OaManageNews>> loadOaManageNews(final String channelId, final long timeFrom, final long timeTo, int pageSize) {
        return ApiClient.getInstance().getService().listOaNews(channelId, timeFrom, timeTo, pageSize)
                .flatMap(new Func1<OaManageNewsList, Observable<List<OaManageNews>>>() {
                    @Override
                    public Observable<List<OaManageNews>> call(OaManageNewsList list) {
                        // Pinned items come first, then the regular list, and both the cache and
                        // the caller see this order. Both arrays go into the first-page index or
                        // the upsert together.
                        List<OaManageNews> allNews = new ArrayList<>();
                        allNews.addAll(ListUtils.arrayToList(list.getTopList()));
                        allNews.addAll(ListUtils.arrayToList(list.getList()));

                        if (timeFrom == 0 && timeTo == 0) {
                            Db4oManager.getSession().channelFirstPageManager.saveIndexData(channelId, allNews);
                        } else {
                            Db4oManager.getSession().oaManagerNewsManager.createOrUpdate(allNews);
                        }
                        return Observable.just(allNews);
                    }
                });
    }

    public static Observable<List<OaManageNews>> loadTopicNews(final String topicId, RequestBody topicParams, long timeFrom, long timeTo, int pageSize) {
        return ApiClient.getInstance().getService().postTopicCates(topicParams, timeFrom, timeTo, pageSize)
                .map(new Func1<OaTopicNews, List<OaManageNews>>() {
                    @Override
                    public List<OaManageNews> call(OaTopicNews topicNews) {
                        // The topic id is set before saving, since the cache entry is keyed by it
                        // and not by the request body.
                        topicNews.setId(topicId);
                        topicNews = Db4oManager.getSession().topicNewsManager.createOrUpdate(topicNews);
                        return ListUtils.arrayToList(topicNews.getList());
                    }
                });
    }

    public static Observable<NewsChannelData> loadNewsChannel() {
        return ApiClient.getInstance().getService().getNewsChannels()
                .doOnNext(new Action1<NewsChannelData>() {
                    @Override
                    public void call(NewsChannelData newsChannelData) {
                        Db4oManager.getSession().newsChannelManager.createOrUpdateSingleton(newsChannelData);
                    }
                });
    }

    public static Observable<OrgHomeNewsList> loadOrgHomeNews(final int orgId) {
        return ApiClient.getInstance().getService().getOrgHomeNews(orgId)
                .doOnNext(new Action1<OrgHomeNewsList>() {
                    @Override
                    public void call(OrgHomeNewsList orgHomeNewsList) {
                        OrgHomeNewsList list = orgHomeNewsList;
                        // The record is keyed by orgId before it is saved.
                        orgHomeNewsList.setId(orgId);
                        list.setList(orgHomeNewsList.getList());
                        list.setTotal(orgHomeNewsList.getTotal());
                        Db4oManager.getSession().orgHomeNewsManager.createOrUpdate(list);
                    }
                });
    }

    public static Observable<List<OaManageNews>> loadOaMoreNews(final int channelId, final long timeFrom, final long timeTo, int pageSize) {
        return ApiClient.getInstance().getService().listOaHistoryNews(channelId, timeFrom, timeTo, pageSize)
                .flatMap(new Func1<OaMoreNews, Observable<List<OaManageNews>>>() {
                    @Override
                    public Observable<List<OaManageNews>> call(OaMoreNews oaMoreNews) {
                        // A null body fails the stream here so that nothing is cached or returned.
                        if (oaMoreNews == null) {
                            throw new NullPointerException();
                        }

                        // Only the first page is cached, under the channel id, and each such load
                        // overwrites that cache. Later pages are returned to the caller without
                        // being stored.
                        if (timeFrom == 0 && timeTo == 0) {
                            OaMoreNews moreNews = new OaMoreNews();
                            moreNews.setId(channelId);
                            moreNews.setList(oaMoreNews.getList());
                            Db4oManager.getSession().oaMoreNewsManager.createOrUpdate(moreNews);
                        }

                        return Observable.just(ListUtils.arrayToList(oaMoreNews.getList()));
                    }
                });
    }

    public static Observable<OaManageNews> loadOaManageNewsDetail(final String newsId) {
        return ApiClient.getInstance().getService().getOaNews(newsId)
                .doOnNext(new Action1<OaManageNews>() {
                    @Override
                    public void call(OaManageNews oaManageNews) {
                        Db4oManager.getSession().oaManagerNewsManager.createOrUpdate(oaManageNews);
                    }
                });
    }

    public static Observable<SearchNews> searchNews(String keyWord, int last, int page) {
        // The fixed trailing argument 20 is sent on every search request.
        return ApiClient.getInstance().getService().searchNews(keyWord, last, page, 20)
                .doOnNext(new Action1<SearchNews>() {
                    @Override
                    public void call(SearchNews searchNews) {
                        // Empty or null result lists skip the database write; the response is
                        // still passed on.
                        if (!ValidationUtils.isEmptyList(searchNews.getData())) {
                            Db4oManager.getSession().oaManagerNewsManager.createOrUpdate(searchNews.getData());
                        }
                    }
                });
    }

    public static Observable<MeetingAct> loadMeetingAct(final String actId) {
        return ApiClient.getInstance().getService().getMeetingAct(actId)
                .doOnNext(new Action1<MeetingAct>() {
                    @Override
                    public void call(MeetingAct meetingAct) {
                        Db4oManager.getSession().meetingActManager.createOrUpdate(meetingAct);
                    }
                });
    }

    public static Observable<MeetingActEx> loadMeetingActEx(final String actId) {
        return ApiClient.getInstance().getService().getMeetingActEx(actId)
                .map(new Func1<MeetingActEx, MeetingActEx>() {
                    @Override
                    public MeetingActEx call(MeetingActEx meetingActEx) {
                        // The manager's result is emitted, so callers see the extension as stored
                        // for this act.
                        return Db4oManager.getSession().meetingActExManager.resetMeetingActEx(meetingActEx, actId);
                    }
                });
    }

    public static Observable<Pair<MeetingAct, MeetingActEx>> loadMeetingActWithEx(final String actId) {
        // combineLatest emits only after both sources have emitted. It then pairs the latest act
        // with the latest extension. Each source is subscribed on the io scheduler, so both
        // requests run at the same time. If either one fails, the combined stream fails.
        return Observable.combineLatest(
                loadMeetingAct(actId).subscribeOn(Schedulers.io()),
                loadMeetingActEx(actId).subscribeOn(Schedulers.io()),
                new Func2<MeetingAct, MeetingActEx, Pair<MeetingAct, MeetingActEx>>() {
                    @Override
                    public Pair<MeetingAct, MeetingActEx> call(MeetingAct meetingAct, MeetingActEx meetingActEx) {
                        return new Pair<MeetingAct, MeetingActEx>(meetingAct, meetingActEx);
                    }
                }
        );
    }

    public static Observable<String> submitFormData(String activityId, String name, String phone, String email, String company) {
        return ApiClient.getInstance().getService().postFeedback(activityId, name, phone, email, company);
    }

    public static Observable<CodeLogin> loginWithCode(String code, final String country) {
        return ApiClient.getInstance().getService().loginWithSms(code, country)
                .doOnNext(new Action1<CodeLogin>() {
                    @Override
                    public void call(CodeLogin codeLogin) {
                        // The per-user database has to be opened before any session writes,
                        // because the user record below goes into the database named after this
                        // user id. This runs only when the result code is 1.
                        if (!ValidationUtils.isEmptyObject(codeLogin) && codeLogin.getCode() == 1) {
                            Db4oManager.openDb(String.valueOf(codeLogin.getUser().getId()));
                            UserThirdpartyInfoManager.updateWithUser(codeLogin.getUser());
                            Db4oManager.getSession().userManager.createOrUpdate(codeLogin.getUser(), true);
                        }
                    }
                });
    }

    public static Observable<BindMobileResult> bindMobile(final String mobile, final String code) {
        return ApiClient.getInstance().getService().bindMobile(mobile, code)
                .doOnNext(new Action1<BindMobileResult>() {
                    @Override
                    public void call(BindMobileResult result) {
                        User user = Db4oManager.getSession().userManager.loadMe();
                        // The stored mobile is the code followed by the number with no separator,
                        // e.g. code "86" and mobile "1380000" give "861380000". trim only removes
                        // outer whitespace.
                        user.setMobile(String.format("%s%s", code, mobile).trim());
                        user.setMcode(code);
                        Db4oManager.getSession().userManager.update(user);

                        // If no settings singleton exists yet, a fresh one is created so the
                        // mobile flag and user id can be recorded.
                        Setting setting = Db4oManager.getSession().settingManager.loadSingleton();
                        if (ValidationUtils.isEmptyObject(setting)) {
                            setting = new Setting();
                        }
                        setting.setIsCnMob(user.getIsCnMob());
                        setting.setUserId(user.getId());
                        Db4oManager.getSession().settingManager.createOrUpdateSingleton(setting);

                        // When the server reports an account switch, the current login data is
                        // cleared and the database of the returned user is opened. Only on the
                        // non-switch path is the bind flag set on the existing third-party info.
                        if (result.isSwitch()) {
                            LoginManager.clearLoginData();
                            Db4oManager.openDb(String.valueOf(result.getUser().getId()));
                            UserThirdpartyInfoManager.updateWithUser(result.getUser());
                        } else {
                            UserThirdpartyInfo userThirdpartyInfo = UserThirdpartyInfoManager.loadMe();
                            if (userThirdpartyInfo != null) {
                                userThirdpartyInfo.setBindMobile(true);
                                UserThirdpartyInfoManager userThirdpartyInfoManager = new UserThirdpartyInfoManager();
                                userThirdpartyInfoManager.createOrUpdate(userThirdpartyInfo);
                            }
                        }

                        // The writes above go to Db4o, and this commit persists them together.
                        // Note that on the switch path the session has already moved to the new
                        // user's database by now.
                        Db4oManager.commit();
                    }
                });
    }

    public static Observable<Void> markPasswordSet(String password) {
        return ApiClient.getInstance().getService().changePassword(password)
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The signed-in user is loaded from the session, but the update goes
                        // through a new UserManager.
                        User user = Db4oManager.getSession().userManager.loadMe();
                        UserManager userManager = new UserManager();
                        user.setPasswdSetting(true);
                        userManager.createOrUpdate(user);
                    }
                });
    }

    public static Observable<String> requestCode(String to, String xscode) {
        return ApiClient.getInstance().getService().checkUserExist(to, xscode);
    }

    public static Observable<String> requestPasswordReset(String account, String xscode) {
        return ApiClient.getInstance().getService().tryBindMobile(account, xscode);
    }

    public static Observable<User> loadUserInfo(final int cid) {
        return ApiClient.getInstance().getService().getUser(cid)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(User queryUser) {
                        // Third-party info is refreshed only when the fetched user is the
                        // signed-in user. Any other user is just cached.
                        if (queryUser.getId() == Db4oManager.getSession().userManager.getMeUid()) {
                            UserThirdpartyInfoManager.updateWithUser(queryUser);
                        }

                        User user = Db4oManager.getSession().userManager.createOrUpdate(queryUser, true);

                        SettingManager settingManager = new SettingManager();
                        Setting setting = settingManager.loadSingleton();
                        if (setting == null) {
                            setting = new Setting();
                        }
                        // Settings are written only for the signed-in user, so looking up other
                        // users never changes them.
                        if (user.getId() == Db4oManager.getSession().userManager.getMeUid()) {
                            setting.setUserId(user.getId());
                            setting.setIsCnMob(user.getIsCnMob());
                            // The set-password prompt can only be turned off here, never back on:
                            // once the user has a password the flag stays false.
                            if (setting.getIsShowSetPwd()) {
                                setting.setIsShowSetPwd(!user.getPasswdSetting());
                            }
                            settingManager.createOrUpdateSingleton(setting);
                        }
                    }
                });
    }

    /**
     * This is a blocking call, so it must not run on the main thread. A null body or an
     * IOException both return null, and nothing is written in that case.
     */
    public static User loadUserInfoSync(final int cid) {
        try {
            User queryUser = ApiClient.getInstance().getService().getUserCall(cid).execute().body();
            if (queryUser == null) {
                return null;
            }
            if (queryUser.getId() == Db4oManager.getSession().userManager.getMeUid()) {
                UserThirdpartyInfoManager.updateWithUser(queryUser);
            }
            User user = Db4oManager.getSession().userManager.createOrUpdate(queryUser, true);

            SettingManager settingManager = new SettingManager();
            Setting setting = settingManager.loadSingleton();
            if (setting == null) {
                setting = new Setting();
            }
            // Unlike loadUserInfo, this path leaves the set-password prompt flag unchanged.
            if (user.getId() == Db4oManager.getSession().userManager.getMeUid()) {
                setting.setUserId(user.getId());
                setting.setIsCnMob(user.getIsCnMob());
                settingManager.createOrUpdateSingleton(setting);
            }

            return user;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Observable<User> loadMyUserInfo() {
        // This reads the signed-in uid at call time, so a session must already be open.
        return loadUserInfo(Db4oManager.getSession().userManager.getMeUid());
    }

    public static Observable<User> updateProfile(User.ProfileBuilder builder) {
        return ApiClient.getInstance().getService().updateUser(builder.build())
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        UserManager userManager = new UserManager();
                        userManager.createOrUpdate(user);
                    }
                });
    }

    public static Observable<Org> loadCountryOrg() {
        return ApiClient.getInstance().getService().getOverseasAlliance()
                .map(new Func1<Org, Org>() {
                    @Override
                    public Org call(Org org) {
                        // The returned value is the stored singleton, not the raw server object.
                        return new CountryOrgManager().createOrUpdateSingleton(org);
                    }
                });
    }

    public static Observable<Alliance> loadAlliance() {
        return ApiClient.getInstance().getService().getOrgInstitution()
                .doOnNext(new Action1<Alliance>() {
                    @Override
                    public void call(Alliance alliance) {
                        Db4oManager.getSession().allianceManager.createOrUpdateSingleton(alliance);
                    }
                });
    }

    public static Observable<PoliciesRegulations> loadPoliciesRegulations() {
        return ApiClient.getInstance().getService().getPolicies()
                .doOnNext(new Action1<PoliciesRegulations>() {
                    @Override
                    public void call(PoliciesRegulations policies) {
                        Db4oManager.getSession().policiesRegulationsManager.createOrUpdateSingleton(policies);
                    }
                });
    }

    public static Observable<Policy> loadPolicy(final String id) {
        return ApiClient.getInstance().getService().getPolicy(id)
                .map(new Func1<String, Policy>() {
                    @Override
                    public Policy call(String s) {
                        try {
                            // The response is raw JSON whose "data" field holds the policy body.
                            // Only a policy already cached under this id gets the new body.
                            String body = new JSONObject(s).getString("data");
                            Policy policy = Db4oManager.getSession().policyManager.loadFirst(id);
                            if (policy != null) {
                                policy.setBody(body);
                            }
                            return Db4oManager.getSession().policyManager.createOrUpdate(policy);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    public static Observable<InvestorList> loadInvestorList(final int page, int limit) {
        return ApiClient.getInstance().getService().listInvestors(page, limit)
                .doOnNext(new Action1<InvestorList>() {
                    @Override
                    public void call(InvestorList investorList) {
                        // Page numbering starts at 1. Only page 1 rewrites the fixed-id first-page
                        // index, and later pages only upsert investors.
                        if (page == 1) {
                            Db4oManager.getSession().investorListManager.saveIndexData("investor_first_page_id", ListUtils.arrayToList(investorList.getData()));
                        } else {
                            Db4oManager.getSession().investorManager.createOrUpdate(ListUtils.arrayToList(investorList.getData()));
                        }
                    }
                });
    }

    public static Observable<Investor> loadInvestor(String id) {
        return ApiClient.getInstance().getService().getInvestor(id)
                .doOnNext(new Action1<Investor>() {
                    @Override
                    public void call(Investor investor) {
                        Db4oManager.getSession().investorManager.createOrUpdate(investor);
                    }
                });
    }


    public static Observable<IncubatorList> loadIncubatorList(final int page, int limit) {
        return ApiClient.getInstance().getService().listIncubators(page, limit)
                .doOnNext(new Action1<IncubatorList>() {
                    @Override
                    public void call(IncubatorList incubatorList) {
                        // Same paging rule as the investor list: page 1 rewrites the fixed
                        // first-page index, and later pages upsert.
                        if (page == 1) {
                            Db4oManager.getSession().incubatorListManager.saveIndexData("incubator_first_page_id", ListUtils.arrayToList(incubatorList.getData()));
                        } else {
                            Db4oManager.getSession().incubatorManager.createOrUpdate(ListUtils.arrayToList(incubatorList.getData()));
                        }
                    }
                });
    }

    public static Observable<Incubator> loadIncubator(String id) {
        return ApiClient.getInstance().getService().getIncubator(id)
                .doOnNext(new Action1<Incubator>() {
                    @Override
                    public void call(Incubator incubator) {
                        Db4oManager.getSession().incubatorManager.createOrUpdate(incubator);
                    }
                });
    }

    public static Observable<List<ServiceBanner>> loadServiceBanners() {
        return ApiClient.getInstance().getService().getBanners()
                .doOnNext(new Action1<List<ServiceBanner>>() {
                    @Override
                    public void call(List<ServiceBanner> serviceBanners) {
                        // The store is cleared before saving, so the cache holds exactly the
                        // latest server list and banners removed on the server disappear.
                        Db4oManager.getSession().serviceBannerManager.clear();
                        Db4oManager.getSession().serviceBannerManager.createOrUpdate(serviceBanners);
                    }
                });
    }

    public static Observable<PolicyChannelData> loadPolicyChannel() {
        return ApiClient.getInstance().getService().getPolicyChannels()
                .doOnNext(new Action1<PolicyChannelData>() {
                    @Override
                    public void call(PolicyChannelData policyChannelData) {
                        Db4oManager.getSession().policyChannelDataManager.createOrUpdateSingleton(policyChannelData);
                    }
                });
    }

    public static Observable<List<PolicyCate>> loadPolicyCates(final String channelId, final int page, int limit) {
        return ApiClient.getInstance().getService().getPolicyCate(channelId, page, limit)
                .map(new Func1<PolicyCateData, List<PolicyCate>>() {
                    @Override
                    public List<PolicyCate> call(PolicyCateData policyCateData) {
                        // The first-page index is keyed by channelId. Either branch returns the
                        // manager's saved list.
                        if (page == 1) {
                            return Db4oManager.getSession().policyCateDataFirstPageManager.saveIndexData(channelId, ListUtils.arrayToList(policyCateData.getData()));
                        } else {
                            return Db4oManager.getSession().policyCateManager.createOrUpdate(ListUtils.arrayToList(policyCateData.getData()));
                        }
                    }
                });
    }

    public static Observable<PolicyCateData> loadPolicyCateData(String keyword, int page) {
        // The page size is fixed at 20 for this request, and nothing is cached.
        return ApiClient.getInstance().getService().searchPolicyFaq(keyword, page, 20);
    }

    public static Observable<List<User>> loadPendingUsers(List<String> ids) {
        return ApiClient.getInstance().getService().getDiscoverFriends(ids)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Discover, Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call(Discover discover) {
                        // The singleton stored in Db4o is written before filtering, and the filter
                        // reads its returned value, so the whole pending list is always kept
                        // locally, including users the filter drops.
                        discover = Db4oManager.getSession().discoverManager.createOrUpdateSingleton(discover);
                        List<User> pending = new ArrayList<>();
                        // keep users whose pending status is known and not 2
                        for (User user : discover.getPending()) {
                            // A user is kept only when the pending-status map has an entry for its
                            // id and that entry is not 2. Users missing from the map are dropped
                            // as well, not kept. For example, statuses {5: 1, 6: 2} with pending
                            // users 5, 6 and 7 yield only user 5.
                            if (discover.getPendingStatus().get(user.getId()) != null && discover.getPendingStatus().get(user.getId()) != 2) {
                                pending.add(user);
                            }
                        }
                        return Observable.just(pending);
                    }
                });
    }

    public static Observable<String> requestFriend(int uid, String message) {
        // Results are delivered on the main thread, and delayError is true, so queued items are
        // delivered before an error.
        return ApiClient.getInstance().getService().postFriendRequest(uid, message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true);
    }

    public static Observable<Void> deleteFriend(final int uid) {
        return ApiClient.getInstance().getService().deleteFriend(uid)
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Removal covers the contact list, the pending list and the chat with its
                        // messages. The chat is keyed by the uid as a string.
                        ContactsManager.removeFriend(uid);
                        Db4oManager.getSession().discoverManager.removeUser(uid);
                        Db4oManager.getSession().chatManager.deleteChatAndMsg(String.valueOf(uid));
                    }
                });
    }

    public static Observable<ApkVersionInfo> checkApkVersion() {
        return ApiClient.getInstance().getService().getApkVersion()
                .map(new Func1<ApkVersionInfo, ApkVersionInfo>() {
                    @Override
                    public ApkVersionInfo call(ApkVersionInfo apkVersionInfo) {
                        // A version code of 0 is treated as unknown and suppresses any update
                        // prompt.
                        int appVersion = PackageUtils.getVersionCode();
                        if (appVersion == 0) {
                            return null;
                        }

                        // An update is offered only when the server marks the entry active and its
                        // version code is strictly higher than the installed one. An equal version
                        // gives null.
                        if (apkVersionInfo.getStatus() && appVersion < apkVersionInfo.getVersioncode()) {
                            return apkVersionInfo;
                        } else {
                            return null;
                        }

                    }
                });
    }

    public static Observable<String> updateSettings(String cookie, String layout, String lang, String token) {
        return ApiClient.getInstance().getService().postDailyActivity(cookie, layout, lang, token);
    }

    public static Observable<String> submitThreeFields(String username, String password, String fullname) {
        return ApiClient.getInstance().getService().postPreference(username, password, fullname);
    }

    public static Observable<String> fetchPlainText() {
        return ApiClient.getInstance().getService().getAdvertise();
    }

    public static Observable<Member> loadMembers(final int type, final int page, int pageSize) {
        return ApiClient.getInstance().getService().listLawyers(type, page, pageSize)
                .doOnNext(new Action1<Member>() {
                    @Override
                    public void call(Member member) {
                        if (page == 1) {
                            String firstPageId;
                            // Type 0 maps to the leader index, 1 to the home index, and any other
                            // value to the abroad index.
                            if (type == 0) {
                                firstPageId = Member.LEADER_FIRST_PAGE_ID;
                            } else if (type == 1) {
                                firstPageId = Member.HOME_FIRST_PAGE_ID;
                            } else {
                                firstPageId = Member.ABROAD_FIRST_PAGE_ID;
                            }
                            // Only page 1 rewrites the chosen first-page index. Later pages of
                            // every type are upserted through the same manager.
                            Db4oManager.getSession().memberManager.saveIndexData(firstPageId, ListUtils.arrayToList(member.getData()));
                        } else {
                            Db4oManager.getSession().memberLeaderManager.createOrUpdate(ListUtils.arrayToList(member.getData()));
                        }
                    }
                });
    }
}
