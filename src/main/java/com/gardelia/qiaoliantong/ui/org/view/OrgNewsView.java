/*
 * Displays one org news item: cover image, title, channel name and relative publish time, plus the
 * picture count for picture news. setNews stores the item and userId and refreshes the views;
 * until then the view stays blank. A click opens the item by its type. Topic news go to
 * TopicNewsActivity, other normal news open their URL in GeneralWebActivity, and picture news are
 * sent as an implicit action that carries the news id.
 */
package com.gardelia.qiaoliantong.ui.org.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.OaManageNews;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.common.activity.GeneralWebActivity;
import com.gardelia.qiaoliantong.ui.oa.activity.TopicNewsActivity;
import com.gardelia.qiaoliantong.utils.DateUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;

/**
 * org的新闻列表的item布局
 */

public class OrgNewsView extends LinearLayout implements View.OnClickListener {

    /**
     * Null until setNews is called; updateViews and onClick both do nothing while it is null.
     */
    private OaManageNews news;
    private int userId;

    @BindView(R.id.organizationItemIV)
    RoundedCornersImageView mOrganizationItemIV;
    @BindView(R.id.organizationChannelItemTv)
    TextView mOrganizationChannelItemTv;
    @BindView(R.id.organizationItemTitleTV)
    TextView mOrganizationItemTitleTV;
    @BindView(R.id.organizationTimeItemTV)
    TextView mOrganizationTimeItemTV;
    @BindView(R.id.tvAtlasNum)
    TextView mTvAtlasNum;

    public OrgNewsView(Context context) {
        super(context);
        init();
    }

    public OrgNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrgNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates into this view itself, so the bind that follows can find the child views by id.
        inflate(getContext(), R.layout.qlt_organization_home_info_item, this);
        ButterKnife.bind(this);

        setOnClickListener(this);
        // news is still null during construction, so this returns at once; the real fill happens
        // in setNews.
        updateViews();
    }

    private void updateViews() {
        if (news == null) {
            return;
        }

        // Normal news show their cover URL; any other news show their first picture.
        String url = news.isNormalNews() ? news.getCoverURL() : news.getPictures()[0].getUrl();

        mOrganizationItemTitleTV.setText(news.getTitle());
        mOrganizationChannelItemTv.setText(news.getChannel().getName());

        AvatarImageLoader.loadInfoItem(getContext(), mOrganizationItemIV, url);

        mTvAtlasNum.setVisibility(news.isNormalNews() ? GONE : VISIBLE);
        // When isEmptyArray reports no pictures, the count is blank; otherwise it is the array
        // length, so three pictures show "3".
        mTvAtlasNum.setText(ValidationUtils.isEmptyArray(news.getPictures()) ? "" : news.getPictures().length + "");
        mOrganizationTimeItemTV.setText(DateUtils.describeTimeOf(news.getPublishedTime()));
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        if (news == null) {
            return;
        }

        // This id-only intent is used only for picture news; both normal-news branches replace it
        // with a new explicit intent.
        intent = new Intent().putExtra("id", news.getId());

        if (news.isNormalNews()) {
            if (news.getTopic() != null) {
                //话题新闻
                intent = new Intent(getContext(), TopicNewsActivity.class);
                intent.putExtra("user_id", userId);
                intent.putExtra("id", news.getTopic().getId());
                intent.putExtra("channel_id", news.getChannel().getId());
            } else {
                intent = new Intent(getContext(), GeneralWebActivity.class);
                intent.putExtra("url", news.getURL());
            }
        } else {
            // No target class is set, so the system resolves this action to whichever activity
            // declares it.
            intent.setAction("com.gardelia.qiaoliantong.VIEW_MEDIA_NEWS");
        }

        getContext().startActivity(intent);
    }

    public void setNews(OaManageNews news, int userId) {
        this.news = news;
        this.userId = userId;

        updateViews();
    }

    public OaManageNews getNews() {
        return news;
    }
}
