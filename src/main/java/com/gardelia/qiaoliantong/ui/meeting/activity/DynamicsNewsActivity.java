/*
 * Shows a meeting news item's HTML content in a web view. The item is loaded by the id in the "id"
 * extra, and JavaScript is turned on before the content loads.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActNewsManager;
import com.gardelia.qiaoliantong.entity.MeetingActNews;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.widget.WebViewEx;

public class DynamicsNewsActivity extends BaseActivity {
    @BindView(R.id.web)
    WebViewEx mWeb;

    String newsId;
    MeetingActNewsManager newsManager;
    MeetingActNews news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_dynamics_news);
        ButterKnife.bind(this);
        Bundle extras=getIntent().getExtras();
        if(extras!=null){
            // Without extras, newsId stays null and loadFirst gets null.
            newsId=extras.getString("id");
        }
        initViews();
    }

    void initViews(){
        setCenterTitle(R.string.browse,true);
        loadNewsContent();
    }

    void loadNewsContent(){
        newsManager=new MeetingActNewsManager();
        news=newsManager.loadFirst(newsId);
        mWeb.removeJavascriptInterface("adrimagelistener");//取消js对图片进行的监听事件
        mWeb.getSettings().setJavaScriptEnabled(true);
        // If no item is found, the web view is left blank.
        if(news != null){
            // The content string is loaded as UTF-8 HTML.
            mWeb.loadDataWithBaseURL(null, news.getContent(), "text/html", "utf-8", null);
        }
    }
}
