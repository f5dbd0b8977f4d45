/*
 * Feeds a RecyclerView of OA news. setNewsList splits the incoming list into up to three banner
 * entries, held in topNews, and the remaining rows, and puts a blank placeholder first whenever a
 * banner exists. getItemViewType picks one of five row kinds from that split and from each item's
 * picture counts, and onCreateViewHolder maps each kind to a holder class. A tap on any row or
 * banner page first posts a read mark in the background, then opens a screen chosen by the item's
 * kind and topic. The header holder reads topNews directly, so topNews and the item list must
 * change together, as setNewsList does.
 */
package com.gardelia.qiaoliantong.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.OaManageNews;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.common.activity.GeneralWebActivity;
import com.gardelia.qiaoliantong.ui.oa.activity.TopicNewsActivity;
import com.gardelia.qiaoliantong.utils.BuildInfo;
import com.gardelia.qiaoliantong.utils.DateUtils;
import com.gardelia.qiaoliantong.utils.RxUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.SimpleIndicatorView;
import com.gardelia.qiaoliantong.widget.info.ProportionImageView;
import com.gardelia.qiaoliantong.widget.loopvp.LoopSlidingViewPager;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * OA 管理
 */

public class OaManageNewsListAdapter extends FilterableRecyclerAdapter<OaManageNews> {

    /**
     * Banner entries for the header row; a pager page index is also an index into this list. It is
     * empty whenever the last list had three or fewer items.
     */
    private List<OaManageNews> topNews = new ArrayList<>();

    /**
     * Replaces all content. Both lists are cleared first, so a null or empty list leaves an empty
     * screen after the refresh.
     */
    public void setNewsList(List<OaManageNews> list) {
        topNews.clear();
        getItems().clear();
        if (ValidationUtils.isEmptyList(list)) {
            notifyDataSetChanged();
            return;
        }

        // Only lists longer than three get a banner. Hidden items are then dropped, and the first
        // three visible ones become banner entries. Example: a, b (hidden), c, d, e gives topNews
        // a, c, d and rows e.
        if (list.size() > 3) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).getHide()) {
                    if (topNews.size() < 3) {
                        topNews.add(list.get(i));
                    } else {
                        getItems().add(list.get(i));
                    }
                }
            }
        } else {
            // With three or fewer items, every item becomes a row, hidden or not, and no header
            // appears.
            getItems().addAll(list);
        }
        // If every item of a long list is hidden, topNews stays empty, no placeholder is added and
        // no rows remain.
        if (!ValidationUtils.isEmptyList(topNews)) {
            // A blank item fills row 0 for the header. Its fields are never read, because the
            // header holder takes its data from topNews.
            getItems().add(0, new OaManageNews());
        }
        notifyDataSetChanged();
    }

    /**
     * Example: normal news with two cover URLs gives 1, and a non-normal item with four pictures
     * gives 4. Position 0 gives 0 only when a banner exists.
     */
    @Override
    public int getItemViewType(int position) {
        OaManageNews item = getItem(position);
        // 如果有头部模块，就将第0项设置为头部模块样式
        if (!ValidationUtils.isEmptyList(topNews) && position == 0) {
            return 0;
        }
        if (item.isNormalNews()) {
            // A null or empty cover array counts as fewer than three. The threshold of three
            // matches MoreViewHolder, which reads cover URLs 0 to 2.
            if (ValidationUtils.isEmptyArray(item.getCoverURLs()) || item.getCoverURLs().length < 3) {
                //普通新闻
                return 1;
            } else {
                //普通多图新闻
                return 2;
            }
        } else {
            // The threshold of three matches PictureMoreViewHolder, which reads pictures 0 to 2.
            if (item.getPictures().length < 3) {
                //图集单图
                return 3;
            } else {
                //图集多图
                return 4;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // These numbers must match those returned by getItemViewType; any other value creates no
        // holder and returns null.
        switch (itemType) {
            case 0:
                return new HeaderViewHolder(parent);
            case 1:
                return new NormalViewHolder(parent);
            case 2:
                return new MoreViewHolder(parent);
            case 3:
                return new PictureNormalViewHolder(parent);
            case 4:
                return new PictureMoreViewHolder(parent);
            default:
                break;
        }
        return null;
    }

    /**
     * Posts the channel id, news id and device serial on an IO thread and delivers the reply on
     * the main thread. The reply is ignored, and errors go to the shared error action. Nothing
     * waits for the call, so the news opens even when it fails. The item must have a channel.
     */
    private void markAsRead(OaManageNews newsInfo) {
        RemoteSyncApi.submitThreeFields(newsInfo.getChannel().getId(), newsInfo.getId(), BuildInfo.getSerial())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        onResult(s);
                    }

                    public void onResult(String msg) {

                    }
                }, RxUtils.ERROR_ACTION);
    }

    /**
     * Every row and banner click ends here. position only picks the branch, while o is the item
     * actually opened; for the header, o is a topNews entry rather than the row-0 placeholder.
     * Kinds 0 to 4 all end in openNews; any other kind opens nothing after the read mark is sent.
     */
    private void onItemClick(int position, OaManageNews o, Context context) {
        markAsRead(o);
        switch (getItemViewType(position)) {
            case 0:
                //头部模块项目
                openNews(o, context);
                break;
            case 1:
            case 2:
                //新闻列表项目
                openNews(o, context);
                break;
            case 3:
            case 4:
                //图集列表项目
                openNews(o, context);
                break;
            default:
                break;
        }
    }

    private void openNews(OaManageNews o, Context context) {
        // Normal news with a topic opens the topic screen, and normal news without one opens its
        // URL in the web screen. Any other item goes to the media screen.
        if (o.isNormalNews()) {
            // OA新闻
            if (o.getTopic() != null) {
                openTopicNews(o, context);
            } else {
                openGeneralWeb(o, context);
            }
        } else {
            // 图文直播
            openMediaNews(o, context);
        }
    }

    /**
     * 打开OA专题新闻
     *
     * @param oaNews  oa 新闻信息
     */
    private void openTopicNews(OaManageNews oaNews, Context context) {
        Intent intent = new Intent(context, TopicNewsActivity.class);
        // The topic's id is passed as "id" in place of the news id, along with the channel id.
        intent.putExtra("id", oaNews.getTopic().getId());
        intent.putExtra("channel_id", oaNews.getChannel().getId());
        context.startActivity(intent);
    }

    /**
     * 打开普通外链接
     *
     * @param oaNews  oa 新闻信息
     */
    private void openGeneralWeb(OaManageNews oaNews, Context context) {
        Intent intent = new Intent(context, GeneralWebActivity.class);
        Bundle bundle = new Bundle();
        // Id and URL travel in a Bundle under the keys "id" and "url".
        bundle.putString("id", oaNews.getId());
        bundle.putString("url", oaNews.getURL());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 打开图文直播
     *
     * @param oaNews  oa 新闻信息
     */
    private void openMediaNews(OaManageNews oaNews, Context context) {
        // Implicit intent by action name: it starts only if an installed activity declares that
        // action, and startActivity otherwise throws ActivityNotFoundException.
        context.startActivity(new Intent("com.gardelia.qiaoliantong.VIEW_MEDIA_NEWS").putExtra("id", oaNews.getId()));
    }

    /**
     * Shared base for the four list-row holders. It fills title, source and time, and remembers
     * the row position that the subclasses' click listeners pass to getItem.
     */
    class BaseViewHolder extends com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder {

        @BindView(R.id.tvOaTitle)
        TextView mTvOaTitle;
        @BindView(R.id.tvOaFrom)
        TextView mTvOaFrom;
        @BindView(R.id.tvOaTime)
        TextView mTvOaTime;

        /**
         * Each subclass supplies its own row layout id.
         */
        BaseViewHolder(int layoutId, ViewGroup parent) {
            super(layoutId, parent);
        }

        @Override
        public void initView() {
            // Fills the annotated fields from itemView; until this runs they are null, and
            // bindNews cannot use them.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {

        }

        public void bindNews(OaManageNews newsManage, int position) {
            // Stored so the click listener set in initListener can find the same row again later.
            this.position = position;
            mTvOaTime.setText(DateUtils.describeTimeOf(newsManage.getPublishedTime()));
            // A news item with no user clears the source text, so a recycled view never keeps the
            // text of an earlier item.
            if (newsManage.getUser() != null) {
                mTvOaFrom.setText(newsManage.getUser().getName());
            } else {
                mTvOaFrom.setText("");
            }
            mTvOaTitle.setText(newsManage.getTitle());
        }

        @Override
        public void onBindItem(Object o, int position) {
            // Rows arrive as Object; every row routed to these holders is an OaManageNews.
            bindNews((OaManageNews) o, position);
        }
    }

    /**
     * Header row: a looping banner of topNews images with a page indicator, plus a caption, atlas
     * icon and topic label that follow the selected page.
     */
    class HeaderViewHolder extends com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder implements BannerPagerAdapter.OnBannerClickListener {

        @BindView(R.id.vpInfoHeader)
        LoopSlidingViewPager mVpInfoHeader;
        @BindView(R.id.sivInfoHeader)
        SimpleIndicatorView mSivInfoHeader;
        @BindView(R.id.tvInfoHeader)
        TextView mTvInfoHeader;
        @BindView(R.id.ivAtlas)
        ImageView mIvAtlas;
        @BindView(R.id.tvOaHeaderProject)
        TextView mTvOaHeaderProject;

        /**
         * Recreated on every bind by initBanner.
         */
        BannerPagerAdapter bannerAdapter;

        HeaderViewHolder(ViewGroup parent) {
            super(R.layout.information_tab_recommend, parent);
        }

        /**
         * Builds one URL per topNews entry in the same order, so page i shows topNews[i]. Normal
         * news uses its cover URL and other news its first picture. Pager and indicator are wired
         * only when topNews is non-empty.
         */
        private void initBanner() {
            bannerAdapter = new BannerPagerAdapter(itemView.getContext());
            bannerAdapter.setOnBannerClickListener(this);
            if (topNews.size() > 0) {
                List<String> items = new ArrayList<>();
                for (int i = 0; i < topNews.size(); i++) {
                    if (topNews.get(i).isNormalNews()) {
                        items.add(topNews.get(i).getCoverURL());
                    } else {
                        // A news item that is not normal and has no picture gets a null url, so
                        // pages stay indexed like topNews.
                        items.add(ValidationUtils.isEmptyArray(topNews.get(i).getPictures()) ? null : topNews.get(i).getPictures()[0].getUrl());
                    }
                }
                bannerAdapter.setUrls(items);
                mVpInfoHeader.setAdapter(bannerAdapter);
                mSivInfoHeader.setViewPager(mVpInfoHeader);
            }
        }

        @Override
        public void initView() {
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {
            // Tapping the row opens whichever banner entry the pager shows at that moment, not the
            // row's placeholder item.
            itemView.setOnClickListener(view -> {
                if (topNews.size() > 0) {
                    int currentPosition = mVpInfoHeader.getCurrentItem();
                    OaManageNews item = topNews.get(currentPosition);
                    onItemClick(position, item, itemView.getContext());
                }
            });

            // Keeps the caption, atlas icon and topic label in step with the page the user swipes
            // to.
            mVpInfoHeader.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    updateHeader(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        /**
         * newsInfo is the blank placeholder and is not read. position is the adapter position,
         * which is 0 for the header row because only position 0 yields kind 0, so the caption
         * starts on the first banner entry.
         */
        public void bindHeader(OaManageNews newsInfo, int position) {
            initBanner();
            updateHeader(position);
        }

        /**
         * position indexes topNews. The atlas icon shows only when the entry's type is 1, and the
         * topic label shows only when the entry has a topic.
         */
        private void updateHeader(int position) {
            if (topNews.size() <= 0) return;
            mIvAtlas.setVisibility(topNews.get(position).getType() == 1 ? View.VISIBLE : View.GONE);
            mTvInfoHeader.setText(topNews.get(position).getTitle());
            if (topNews.get(position).getTopic() != null) {
                mTvOaHeaderProject.setVisibility(View.VISIBLE);
            } else {
                mTvOaHeaderProject.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindItem(Object o, int position) {
            bindHeader((OaManageNews) o, position);
        }

        @Override
        public void onBannerClick(int position) {
            if (topNews.size() > 0) {
                OaManageNews item = topNews.get(position);
                // Passes row 0 so that onItemClick resolves the header kind while opening the
                // tapped banner entry.
                onItemClick(0, item, itemView.getContext());
            }
        }
    }

    /**
     * Kind 1 row: one cover image, plus a topic label when the news belongs to a topic.
     */
    class NormalViewHolder extends BaseViewHolder {

        @BindView(R.id.ivInfoNormalPic)
        ImageView mIvInfoNormalPic;
        @BindView(R.id.tvOaProject)
        TextView mTvOaProject;

        NormalViewHolder(ViewGroup parent) {
            super(R.layout.my_item_oa_normal, parent);
        }

        @Override
        public void initListener() {
            itemView.setOnClickListener(v -> {
                // getItem uses the position saved by bindNews, so the click opens the item last
                // bound to this view.
                onItemClick(position, getItem(position), itemView.getContext());
            });
        }

        @Override
        public void bindNews(OaManageNews newsInfo, int position) {
            super.bindNews(newsInfo, position);
            // The label is hidden again when there is no topic, so a recycled view never keeps a
            // previous row's label.
            if (newsInfo.getTopic() != null) {
                mTvOaProject.setVisibility(View.VISIBLE);
            } else {
                mTvOaProject.setVisibility(View.GONE);
            }
            AvatarImageLoader.loadInfoItem(MyApp.instance, mIvInfoNormalPic, newsInfo.getCoverURL());
        }

    }

    /**
     * Kind 2 row with three cover images.
     */
    class MoreViewHolder extends BaseViewHolder {

        @BindView(R.id.ivInfoMoreOne)
        ProportionImageView mIvInfoMoreOne;
        @BindView(R.id.ivInfoMoreTwo)
        ProportionImageView mIvInfoMoreTwo;
        @BindView(R.id.ivInfoMoreThree)
        ProportionImageView mIvInfoMoreThree;

        MoreViewHolder(ViewGroup parent) {
            super(R.layout.my_item_oa_more, parent);
        }

        @Override
        public void initListener() {
            itemView.setOnClickListener(v -> {
                onItemClick(position, getItem(position), itemView.getContext());
            });
        }

        @Override
        public void bindNews(OaManageNews newsInfo, int position) {
            super.bindNews(newsInfo, position);
            // Indices 0 to 2 stay in range because getItemViewType picks this row only for three
            // or more cover URLs. URLs past the third are not shown.
            AvatarImageLoader.loadInfoItem(MyApp.instance, mIvInfoMoreOne, newsInfo.getCoverURLs()[0]);
            AvatarImageLoader.loadInfoItem(MyApp.instance, mIvInfoMoreTwo, newsInfo.getCoverURLs()[1]);
            AvatarImageLoader.loadInfoItem(MyApp.instance, mIvInfoMoreThree, newsInfo.getCoverURLs()[2]);
        }
    }

    /**
     * Type 3 row. It reads picture 0 only when the picture array is not empty.
     */
    class PictureNormalViewHolder extends BaseViewHolder {
        @BindView(R.id.ivInfoNormalPic)
        ImageView mIvInfoNormalPic;
        @BindView(R.id.tvAtlasNum)
        TextView mTvAtlasNum;

        PictureNormalViewHolder(ViewGroup parent) {
            super(R.layout.my_item_oa_normal_picture, parent);
        }

        @Override
        public void initListener() {
            itemView.setOnClickListener(v -> {
                onItemClick(position, getItem(position), itemView.getContext());
            });
        }

        @Override
        public void bindNews(OaManageNews newsInfo, int position) {
            super.bindNews(newsInfo, position);

            if (!ValidationUtils.isEmptyArray(newsInfo.getPictures())) {
                AvatarImageLoader.loadInfoItem(MyApp.instance, mIvInfoNormalPic, newsInfo.getPictures()[0].getUrl());
            }
            // Kind 3 means fewer than three pictures, so the label reads 1 or 2, or stays empty
            // when there are none, which also wipes an old count from a reused view.
            mTvAtlasNum.setText(ValidationUtils.isEmptyArray(newsInfo.getPictures()) ? "" : newsInfo.getPictures().length + "");
        }
    }

    /**
     * Kind 4 row: the first three pictures of an atlas and its total picture count.
     */
    class PictureMoreViewHolder extends BaseViewHolder {

        @BindView(R.id.ivInfoMoreOne)
        ProportionImageView mIvInfoMoreOne;
        @BindView(R.id.ivInfoMoreTwo)
        ProportionImageView mIvInfoMoreTwo;
        @BindView(R.id.ivInfoMoreThree)
        ProportionImageView mIvInfoMoreThree;
        @BindView(R.id.tvAtlasNum)
        TextView mTvAtlasNum;

        PictureMoreViewHolder(ViewGroup parent) {
            super(R.layout.my_item_oa_more_picture, parent);
        }

        @Override
        public void initListener() {
            itemView.setOnClickListener(v -> {
                onItemClick(position, getItem(position), itemView.getContext());
            });
        }

        @Override
        public void bindNews(OaManageNews newsInfo, int position) {
            super.bindNews(newsInfo, position);
            // Indices 0 to 2 stay in range because getItemViewType picks this row only for three
            // or more pictures.
            AvatarImageLoader.loadInfoItem(MyApp.instance, mIvInfoMoreOne, newsInfo.getPictures()[0].getUrl());
            AvatarImageLoader.loadInfoItem(MyApp.instance, mIvInfoMoreTwo, newsInfo.getPictures()[1].getUrl());
            AvatarImageLoader.loadInfoItem(MyApp.instance, mIvInfoMoreThree, newsInfo.getPictures()[2].getUrl());
            // The label shows the full count even though only three images appear; a seven-picture
            // atlas, for example, reads 7.
            mTvAtlasNum.setText(ValidationUtils.isEmptyArray(newsInfo.getPictures()) ? "" : newsInfo.getPictures().length + "");
        }

    }
}
