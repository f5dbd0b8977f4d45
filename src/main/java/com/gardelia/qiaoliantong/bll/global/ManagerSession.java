/*
 * Holds one instance of each entity manager as a public field, so code with a session reaches
 * stored data through these fields. Every field is created eagerly by its initializer when a
 * session is constructed, and no field is initialised lazily. Separate session instances get
 * separate manager objects.
 */
package com.gardelia.qiaoliantong.bll.global;

import com.gardelia.qiaoliantong.bll.entitymanager.AllianceManager;
import com.gardelia.qiaoliantong.bll.entitymanager.AttendeeManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ChannelFirstPageManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ChannelFirstPageTopListManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatOnlineManager;
import com.gardelia.qiaoliantong.bll.entitymanager.CountryOrgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.DiscoverManager;
import com.gardelia.qiaoliantong.bll.entitymanager.FirstPageMeetingActsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.HistoryFirstPageManager;
import com.gardelia.qiaoliantong.bll.entitymanager.IncubatorListManager;
import com.gardelia.qiaoliantong.bll.entitymanager.IncubatorManager;
import com.gardelia.qiaoliantong.bll.entitymanager.InvestorListManager;
import com.gardelia.qiaoliantong.bll.entitymanager.InvestorManager;
import com.gardelia.qiaoliantong.bll.entitymanager.LocationDataManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActAttendeesGroupManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActAttendeesGroupOfActManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActAttendeesUserManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActAttendeesUserOfFirstPageManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActAttendeesUsersManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActExManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActNewsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActNewsOfFirstPageManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActNoticeManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MemberLeaderManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MemberManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.NewsChannelManager;
import com.gardelia.qiaoliantong.bll.entitymanager.OaManagerNewsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.OaMoreNewsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.OrgHomeNewsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.PoliciesRegulationsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.PolicyCateDataFirstPageManager;
import com.gardelia.qiaoliantong.bll.entitymanager.PolicyCateManager;
import com.gardelia.qiaoliantong.bll.entitymanager.PolicyChannelDataManager;
import com.gardelia.qiaoliantong.bll.entitymanager.PolicyManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ProjectListManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ProjectManager;
import com.gardelia.qiaoliantong.bll.entitymanager.SendMsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ServiceBannerManager;
import com.gardelia.qiaoliantong.bll.entitymanager.SettingManager;
import com.gardelia.qiaoliantong.bll.entitymanager.TopicNewsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UnreadManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;

/**
 * Fields are public and non-final, so any holder of a session can read or replace a manager.
 */
public class ManagerSession {
    /**
     * Initializers run in declaration order during construction; an exception from any manager's
     * constructor aborts creation of the whole session.
     */
    public UserManager userManager = new UserManager();


    public MeetingActManager meetingActManager = new MeetingActManager();

    public MeetingActNoticeManager meetingActNoticeManager = new MeetingActNoticeManager();

    public HistoryFirstPageManager historyFirstPageManager = new HistoryFirstPageManager();

    public MeetingActNewsOfFirstPageManager meetingActNewsOfFirstPageManager = new MeetingActNewsOfFirstPageManager();

    public MeetingActNewsManager meetingActNewsManager = new MeetingActNewsManager();

    public FirstPageMeetingActsManager firstPageMeetingActsManager = new FirstPageMeetingActsManager();

    public ChannelFirstPageManager channelFirstPageManager = new ChannelFirstPageManager();

    public ChannelFirstPageTopListManager channelFirstPageTopListManager = new ChannelFirstPageTopListManager();

    public TopicNewsManager topicNewsManager = new TopicNewsManager();

    public OaManagerNewsManager oaManagerNewsManager = new OaManagerNewsManager();

    public UnreadManager unreadManager = new UnreadManager();

    public SettingManager settingManager = new SettingManager();

    public DiscoverManager discoverManager = new DiscoverManager();

    public ChatManager chatManager = new ChatManager();

    public ChatOnlineManager chatOnlineManager = new ChatOnlineManager();

    public MsgManager msgManager = new MsgManager();

    public MeetingActAttendeesUsersManager meetingActAttendeesUsersManager = new MeetingActAttendeesUsersManager();

    public MeetingActExManager meetingActExManager = new MeetingActExManager();

    public MeetingActAttendeesUserOfFirstPageManager meetingActAttendeesUserOfFirstPageManager = new MeetingActAttendeesUserOfFirstPageManager();

    public MeetingActAttendeesUserManager meetingActAttendeesUserManager = new MeetingActAttendeesUserManager();

    /**
     * Accessed under this exact name by callers, so renaming it means changing every use.
     */
    public MeetingActAttendeesGroupOfActManager mMeetingActAttendeesGroupOfActManager = new MeetingActAttendeesGroupOfActManager();

    public MeetingActAttendeesGroupManager meetingActAttendeesGroupManager = new MeetingActAttendeesGroupManager();

    public NewsChannelManager newsChannelManager = new NewsChannelManager();

    public OrgHomeNewsManager orgHomeNewsManager = new OrgHomeNewsManager();

    public OaMoreNewsManager oaMoreNewsManager = new OaMoreNewsManager();

    public AttendeeManager attendeeManager = new AttendeeManager();

    public CountryOrgManager countryOrgManager = new CountryOrgManager();

    public AllianceManager allianceManager = new AllianceManager();

    public PoliciesRegulationsManager policiesRegulationsManager = new PoliciesRegulationsManager();

    public SendMsgManager sendMsgManager = new SendMsgManager();

    public LocationDataManager locationDataManager = new LocationDataManager();

    public InvestorListManager investorListManager = new InvestorListManager();

    public InvestorManager investorManager = new InvestorManager();

    public IncubatorListManager incubatorListManager = new IncubatorListManager();

    public IncubatorManager incubatorManager = new IncubatorManager();

    public ServiceBannerManager serviceBannerManager = new ServiceBannerManager();

    public ProjectManager projectManager = new ProjectManager();

    public ProjectListManager projectListManager = new ProjectListManager();

    public MemberManager memberManager = new MemberManager();
    
    public MemberLeaderManager memberLeaderManager = new MemberLeaderManager();

    public PolicyManager policyManager = new PolicyManager();
    
    public PolicyChannelDataManager policyChannelDataManager = new PolicyChannelDataManager();
    
    public PolicyCateDataFirstPageManager policyCateDataFirstPageManager = new PolicyCateDataFirstPageManager();
    
    /**
     * Last initializer to run; the session is usable only after all the managers above are built.
     */
    public PolicyCateManager policyCateManager = new PolicyCateManager();
}
