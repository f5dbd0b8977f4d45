/*
 * Declares the app's HTTP endpoints as a Retrofit interface, grouped into numbered blocks: public
 * service and policy data, banners and directories, statistics and account actions, news feeds,
 * users and friends, and meeting activities. ApiClient turns it into a proxy, so each method only
 * describes a request. Every method except getUserCall returns an RxJava Observable whose request
 * runs when it is subscribed, while getUserCall returns a Retrofit Call that the caller executes.
 * A String return yields the raw body text, JsonObject yields an untyped tree, and entity types
 * are mapped by Gson.
 */
package com.gardelia.qiaoliantong.data.remote.api;

import com.google.gson.JsonObject;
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
import com.gardelia.qiaoliantong.entity.PolicyCateData;
import com.gardelia.qiaoliantong.entity.PolicyChannelData;
import com.gardelia.qiaoliantong.entity.SearchNews;
import com.gardelia.qiaoliantong.entity.ServiceBanner;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.version.entity.ApkVersionInfo;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {
    // ========= 第一区块
    // APK版本
    @GET("/api/pub/apk/version")
    Observable<ApkVersionInfo> getApkVersion();

    // overseas alliance
    @GET("/api/pub/service/overseas/alliance")
    Observable<Org> getOverseasAlliance();

    // org institution
    @GET("/api/pub/service/org/institution")
    Observable<Alliance> getOrgInstitution();

    // policies regulations
    @GET("/api/pub/service/policy")
    Observable<PoliciesRegulations> getPolicies();

    // 获取一条policy
    @GET("/api/pub/service/policy/{id}")
    Observable<String> getPolicy(@Path("id") String id);

    // 政策频道
    @GET("/api/policyfaq/cate")
    Observable<PolicyChannelData> getPolicyChannels();

    // 获取政策频道的一页数据
    @GET("/api/policyfaq/cate/{id}")
    Observable<PolicyCateData> getPolicyCate(@Path("id") String cateId, @Query("page") int page, @Query("size") int size);

    // 搜索政策faq
    @FormUrlEncoded
    @POST("/api/policyfaq")
    Observable<PolicyCateData> searchPolicyFaq(@Field("keywords") String keywords, @Query("page") int page, @Query("size") int size);
// ========= 第一区块

    // ========= 第二区块
    // 获取服务 banner 列表
    @GET("/api/banner")
    Observable<List<ServiceBanner>> getBanners();

    // advertise
    @GET("/api/advertise")
    Observable<String> getAdvertise();

    // 获取投资人列表
    @GET("/api/investors")
    Observable<InvestorList> listInvestors(@Query("page") int page, @Query("size") int size);

    // 获取投资人详情
    @GET("/api/investors/{id}")
    Observable<Investor> getInvestor(@Path("id") String id);

    // 获取孵化器列表
    @GET("/api/incubator")
    Observable<IncubatorList> listIncubators(@Query("page") int page, @Query("size") int size);

    // 获取孵化器详情
    @GET("/api/incubator/{id}")
    Observable<Incubator> getIncubator(@Path("id") String id);

    // 获取律所联盟下的子成员
    @GET("/api/lawyers")
    Observable<Member> listLawyers(@Query("org") int org, @Query("page") int page, @Query("size") int size);
// ========= 第二区块

    // =========== 第三区块
    // 上报日活数据
    @FormUrlEncoded
    @POST("/api/statistics/dailyActivity")
    Observable<String> postDailyActivity(@Field("deviceSerialNumber") String deviceNo, @Field("longitude") String longitude, @Field("latitude") String latitude, @Field("version") String version);

    // check user exist
    @FormUrlEncoded
    @POST("/api/pub/check/user/exist")
    Observable<String> checkUserExist(@Field("mobile") String mobile, @Field("countryCode") String countryCode);

    //三方登录尝试绑定手机
    @FormUrlEncoded
    @POST("/api/shai/me/thirdparty/sms/mobile/trybing")
    Observable<String> tryBindMobile(@Field("mobile") String mobile, @Field("phoneCode") String phoneCode);

    //三方登录+绑定手机，返回BindMobileResult
    @FormUrlEncoded
    @POST("/api/shai/me/thirdparty/sms/mobile")
    Observable<BindMobileResult> bindMobile(@Field("mobile") String mobile, @Field("phoneCode") String phoneCode);

    //设置密码
    @FormUrlEncoded
    @POST("/api/shai/me/sms/passwd")
    Observable<Void> changePassword(@Field("passwd") String passwd);

    // 短信验证码登录
    @FormUrlEncoded
    @POST("/api/pub/sms/login")
    Observable<CodeLogin> loginWithSms(@Field("mobile") String mobile, @Field("phoneCode") String phoneCode);

    // 用户反馈api
    @FormUrlEncoded
    @POST("/api/pub/feedback")
    Observable<String> postFeedback(@Field("code") String code, @Field("mobile") String mobile, @Field("model") String model, @Field("version") String version, @Field("content") String content);

    //偏好配置
    @FormUrlEncoded
    @POST("/api/statistics/preference")
    Observable<String> postPreference(@Field("newsChanId") String newsChanId, @Field("newsId") String newsId, @Field("deviceNo") String deviceNo);

    //小分享的删除
    @DELETE("/api/shai/friends/{uid}")
    Observable<Void> deleteFriend(@Path("uid") int uid);

    //====第三区块end

    // =============== 第四区块
    //获取新闻更多频道
    @GET("/api/pub/oa/newslist/channels")
    Observable<NewsChannelData> getNewsChannels();

    //根据频道ID获取新闻列表
    @GET("/api/pub/oa/newslist")
    Observable<OaManageNewsList> listOaNews(@Query("channelId") String channelId, @Query("since") long since, @Query("until") long until, @Query("count") int count);

    // 组织新闻历史记录
    @GET("/api/pub/oa/newslist/history/{uid}")
    Observable<OaMoreNews> listOaHistoryNews(@Path("uid") int uid, @Query("since") long since, @Query("until") long until, @Query("count") int count);

    // 更多,专题
    @POST("/api/pub/oa/newslist/topic/cates")
    Observable<OaTopicNews> postTopicCates(@Body RequestBody keyLists, @Query("since") long since, @Query("until") long until, @Query("count") int count);

    // 大会新闻列表
    @GET("/api/meeting/act/{actId}/news")
    Observable<List<MeetingActNews>> listMeetingActNews(@Path("actId") String actId, @Query("since") long since, @Query("until") long until, @Query("count") int count);

    // 根据uid获取组织主页新闻列表
    @GET("/api/pub/org/home/newslist/{uid}")
    Observable<OrgHomeNewsList> getOrgHomeNews(@Path("uid") int uid);

    // 获取新闻详情
    @GET("/api/pub/oa/news/{newsId}")
    Observable<OaManageNews> getOaNews(@Path("newsId") String newsId);

    // =================第四区块END

    // =================第五区块
    // 发现好友
    @GET("/api/shai/friends/discover")
    Observable<Discover> getDiscoverFriends(@Query("uid") List<String> uid);

    // 用户详情页
    @GET("/api/shai/user/{uid}")
    Observable<User> getUser(@Path("uid") int uid);

    // 更新个人信息
    @FormUrlEncoded
    @POST("/api/shai/me")
    Observable<User> updateUser(@FieldMap Map<String, String> params);

    // 会议一页数据
    @GET("/api/meeting/act/history")
    Observable<JsonObject> listMeetingActHistory(@Query("uid") int uid, @Query("page") int page, @Query("size") int size);

    // 搜索新闻
    @GET("/api/pub/oa/newslist/search")
    Observable<SearchNews> searchNews(@Query("keywords") String keywords, @Query("last") int last, @Query("page") int page, @Query("size") int size);

    // 请求加对方为好友，或同意对方的好友请求
    @FormUrlEncoded
    @POST("/api/shai/friends/{uid}")
    Observable<String> postFriendRequest(@Path("uid") int uid, @Field("txt") String txt);
    // =================第五区块END

    // ================第八区块
    // 大会列表
    @GET("/api/meeting/act")
    Observable<List<MeetingAct>> listMeetingActs();

    // user
    @GET("/api/shai/user/{uid}")
    Call<User> getUserCall(@Path("uid") int uid);

    //大会,详情页
    @GET("/api/meeting/act/{actId}")
    Observable<MeetingAct> getMeetingAct(@Path("actId") String actId);

    // 大会群聊列表
    @GET("/api/meeting/act/{actId}/groups")
    Observable<List<Chat>> listMeetingActGroups(@Path("actId") String actId);

    /**
     * Takes count, since, until in that Java order, unlike listOaNews and the news and notice
     * lists, which take since, until, count. Callers must pass positional arguments in this order,
     * though each value still goes under its annotated query name. For example, actId "12", count
     * 20, since 0 and until 0 builds /api/meeting/act/12/attendees?count=20&since=0&until=0.
     * listGroupAttendees uses the same count, since, until order.
     */
    @GET("/api/meeting/act/{actId}/attendees")
    Observable<MeetingActAttendeesUsers> listMeetingActAttendees(@Path("actId") String actId, @Query("count") int count, @Query("since") long since, @Query("until") long until);

    // 进入大会
    @FormUrlEncoded
    @POST("/api/meeting/act/{actId}/enter")
    Observable<AttendeeDetail> enterMeetingAct(@Path("actId") String actId, @FieldMap Map<String, String> params);

    // 检查群聊
    @FormUrlEncoded
    @POST("/api/group/{id}/check")
    Observable<CheckGroupChat> checkGroupChat(@Path("id") String id, @Field("isExist") boolean isExist, @Field("shareId") int shareId);
    // =================第八区块end


    // ================第九区块
    // 大会通知列表
    @GET("/api/meeting/act/{actId}/notices")
    Observable<List<MeetingActNotice>> listMeetingActNotices(@Path("actId") String actId, @Query("since") long since, @Query("until") long until, @Query("count") int count);

    /**
     * Expects a top-level JSON array. Retrofit hands the full parameterized type
     * List<MeetingActAttendeesGroup> to the Gson factory, so TypeToken.get yields a list adapter.
     * Its path is the parent of the one listGroupAttendees uses, which adds a group id and pages
     * that group's members. searchAttendees sends name and gid as query parameters, and either is
     * left out of the URL when null.
     */
    @GET("/api/meeting/act/{actId}/attendees/group")
    Observable<List<MeetingActAttendeesGroup>> listAttendeeGroups(@Path("actId") String actId);

    // 大会扩展信息
    @GET("/api/meeting/act/{actId}/ex")
    Observable<MeetingActEx> getMeetingActEx(@Path("actId") String actId);

    // 参会人员，分组下的参会人员
    @GET("/api/meeting/act/{actId}/attendees/group/{attendeesGroupId}/users")
    Observable<List<MeetingActAttendeesUser>> listGroupAttendees(@Path("actId") String actId, @Path("attendeesGroupId") String attendeesGroupId, @Query("count") int count, @Query("since") long since, @Query("until") long until);

    // 搜索参会人员
    @GET("/api/meeting/act/{actId}/attendees/search")
    Observable<List<MeetingActAttendeesUser>> searchAttendees(@Path("actId") String actId, @Query("name") String name, @Query("gid") String gid);

    // =================第九区块end
}
