/*
 * Shows the contact details of one meeting activity as HTML in a WebView. The activity id comes
 * from the "other" extra, and loadContent loads the stored MeetingAct for it through
 * MeetingActManager. JavaScript is turned on and the info's contacts string is rendered, and
 * onDestroy destroys the WebView.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActManager;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.MeetingActInfo;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.widget.WebViewEx;

public class MeetingActContactsActivity extends BaseActivity {

    @BindView(R.id.web)
    WebViewEx mWeb;
    String actId;
    MeetingActManager manager;
    MeetingAct meetingAct;
    MeetingActInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_meetingact_contacts);
        // Binding must come before initTitle, because loadContent uses mWeb.
        ButterKnife.bind(this);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras actId stays null and is passed to loadFirst as is.
        if (bundle != null) {
            actId = bundle.getString("other");
        }
        initTitle();
    }

    void initTitle() {
        setCenterTitle(R.string.meetingact_contacts_title, true);
        loadContent();
    }

    void loadContent() {
        manager = new MeetingActManager();
        meetingAct = manager.loadFirst(actId);
        info = meetingAct.getInfo();
        mWeb.removeJavascriptInterface("adrimagelistener");
        mWeb.getSettings().setJavaScriptEnabled(true);
        // With no info object the WebView is left empty.
        if (info != null) {
            mWeb.loadDataWithBaseURL(null, info.getContacts(), "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy, once the activity is being torn down, to release the
        // WebView.
        mWeb.destroy();
    }
}
