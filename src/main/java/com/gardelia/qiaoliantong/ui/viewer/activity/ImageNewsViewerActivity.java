/*
 * Shows a news item's pictures full screen in a pager, with the title, the current picture's
 * description, a position indicator and share, favorite, forward and download actions. onCreate
 * looks the news up locally by the "id" extra and fetches it remotely only when it is absent;
 * either way showContent then builds the pager, the info text and the share data, or closes the
 * screen if the news has no pictures. A tap on a picture slides the toolbar, control bar and info
 * panel in or out, and controlsVisible records which state was last requested. Favorite and
 * forward pass request codes 147 and 148 to handlerLoginOperation; loginAfterOperation then
 * favorites the news or opens a chat chooser whose result (106) goes to sendToFriend.
 */
package com.gardelia.qiaoliantong.ui.viewer.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.FavoriteManager;
import com.gardelia.qiaoliantong.bll.favorite.IFavorite;
import com.gardelia.qiaoliantong.bll.favorite.IForward;
import com.gardelia.qiaoliantong.bll.share.WebViewShareImpl;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.NewsMsgSerializeData;
import com.gardelia.qiaoliantong.entity.OaManageNews;
import com.gardelia.qiaoliantong.entity.Picture;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.ui.viewer.adapter.PictureAdapter;
import com.gardelia.qiaoliantong.ui.viewer.widget.NewsInfoLayout;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.utils.RxUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.FullInsetsFrameLayout;
import com.gardelia.qiaoliantong.widget.StatusBarHeightView;

import rx.functions.Action1;

/**
 * 图片新闻预览大图界面
 */

public class ImageNewsViewerActivity extends BaseImageViewerActivity<Picture> implements IFavorite, IForward {
    @BindView(R.id.activityLayout)
    FullInsetsFrameLayout mActivityLayout;
    @BindView(R.id.imagePager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.newsContent)
    NewsInfoLayout mNewsInfoContent;
    @BindView(R.id.indicator)
    TextView mIndicator;
    @BindView(R.id.controlBar)
    FrameLayout mControlBar;
    @BindView(R.id.download)
    ImageView mDownload;
    @BindView(R.id.statusBar)
    StatusBarHeightView mStatusBarHeightView;

    /**
     * The news pictures, assigned in showContent; null until the news is available.
     */
    Picture[] pictures;
    private WebViewShareImpl shareImpl;
    /**
     * Starts true because the controls are on screen when the activity opens; only animateToolbar
     * changes it.
     */
    private boolean controlsVisible = true;
    /**
     * The toolbar animation in progress, kept so that a new toggle can cancel it; the listener
     * clears it on end or cancel.
     */
    private Animator toolbarAnimator;
    private OaManageNews news;
    private FavoriteManager favoriteManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_news);
        ButterKnife.bind(this);

        String id = getIntent().getStringExtra("id");
        // A null result means the news is not stored locally and must be fetched.
        news = Db4oManager.getSession().oaManagerNewsManager.loadFirst(id);

        if (news == null) {
            loadNews(id);
        } else {
            showContent();
        }
    }

    void showContent() {
        // Also covers a remote load that returns null, so every path into this method either fills
        // the pager or closes the screen.
        if (news == null || ValidationUtils.isEmptyArray(news.getPictures())) {
            finish();
            return;
        }
        pictures = news.getPictures();

        mToolbar.setBackgroundResource(R.drawable.toolbar_gradient_bg);
        setCenterTitle(null, true);
        favoriteManager = new FavoriteManager();
        if (Build.VERSION.SDK_INT >= 21) {
            mStatusBarHeightView.setBackgroundResource(R.color.status_bar);
        }
        // updateInfo reads the pager's current position, so it runs after the adapter is attached.
        setupViewPager();
        updateInfo();
        initShare();
    }

    private void initShare() {
        // Share data always uses the first picture, whatever page is showing; if that entry is
        // null, shareImpl stays null.
        Picture picture = pictures[0];
        if (picture == null) {
            return;
        }

        // The relative news URL is appended to the web base URL with nothing in between, so the
        // stored path must supply its own leading separator.
        String webUrl = String.format("%s%s", AppConfig.WEB_BASE_URL, news.getURL());
        shareImpl = new WebViewShareImpl(news.getTitle(), picture.getDesc(), webUrl, picture.getUrl());
    }

    private void setupViewPager() {
        PictureAdapter adapter = new PictureAdapter(this);
        adapter.setItems(ListUtils.arrayToList(pictures));
        mViewPager.setAdapter(bindAdapter(adapter, mViewPager));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page change refreshes the title, description and indicator for the new
                // picture.
                updateInfo();
            }
        });
    }

    private void loadNews(final String id) {
        startProgressBar(R.string.wait_for_moment);
        // On success the progress bar closes and showContent runs with the fetched news; errors go
        // to the shared error action.
        RemoteSyncApi.loadOaManageNewsDetail(id)
                .compose(applyCompose())
                .subscribe(new Action1<OaManageNews>() {
                               @Override
                               public void call(OaManageNews news) {
                                   closeProgressBar();
                                   handleNews(news);
                               }

                               void handleNews(OaManageNews news) {
                                   // The qualified name is needed because the parameter shadows
                                   // the field.
                                   ImageNewsViewerActivity.this.news = news;
                                   showContent();
                               }
                           }
                        , RxUtils.ERROR_ACTION);
    }

    @OnClick(R.id.download)
    void onClickDownload() {
        saveImage();
    }

    private void updateInfo() {
        if (news == null) {
            return;
        }

        mNewsInfoContent.setTitle(news.getTitle());
        mNewsInfoContent.setContent(buildTitleSpan());
        // The pager index is zero-based, so index 2 of 5 pictures shows "3/5".
        mIndicator.setText(getCurrentPosition() + "/" + getItemCount());
    }

    private int getCurrentPosition() {
        return mViewPager.getCurrentItem() + 1;
    }

    private String getDescription() {
        return getCurrentItem().getDesc();
    }

    /**
     * For picture 3 of 5 with description "Bridge" the text is "3/5  Bridge": "3/" spans 0 to 2 at
     * 18dp, "5  " spans 2 to 5 at 14dp, and the description keeps the view's own size.
     */
    private SpannableString buildTitleSpan() {
        String description = getDescription();
        String position = String.valueOf(getCurrentPosition()) + "/";
        String count = String.valueOf(getItemCount()) + "  ";
        SpannableString result = new SpannableString(position + count + description);
        result.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 18.0F)),
                0, position.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        result.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(this, 14.0F)),
                position.length(), position.length() + count.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return result;
    }

    private void showControls() {
        animateToolbar(true);
        animateSlide(mControlBar, 1, null);
        animateSlide(mNewsInfoContent, 1, null);
    }

    private void hideControls() {
        animateToolbar(false);
        animateSlide(mControlBar, -1, null);
        animateSlide(mNewsInfoContent, -1, null);
    }

    /**
     * direction 为 1 时滑入并显示, 其他值时滑出并隐藏
     */
    private void animateSlide(final View view, int direction, Animator.AnimatorListener listener) {
        // The current laid-out height sets the slide distance; a view not yet measured has height
        // 0 and does not move.
        float height = view.getHeight();
        float distance = 0f;
        float start = 0f;
        // For a height of 120, sliding in animates the Y translation from 120 to 0 and sliding out
        // from 0 to 120, so the view moves below its resting place.
        if (direction == 1) {
            start = height;
        } else {
            distance = height;
        }
        float end = direction == 1 ? 0 : distance;

        Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, start, end);
        animator.setDuration(150L);
        // A view sliding in is made visible as the animation starts, and a view sliding out
        // becomes GONE only after it has left.
        if (direction == 1) {
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else {
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    private void animateToolbar(final boolean show) {
        // Nothing happens when the toolbar is already in the requested state or the view binding
        // is gone.
        if (controlsVisible == show || mToolbar == null) {
            return;
        }

        // Cancelling fires the old animator's onAnimationCancel, which also clears the field.
        if (toolbarAnimator != null) {
            toolbarAnimator.cancel();
            toolbarAnimator = null;
            controlsVisible = show;
        }

        float start;
        float distance;
        float top = mToolbar.getTop();
        float height = mToolbar.getHeight();
        if (show) {
            // Shifting up by top plus height puts the toolbar's bottom edge at the parent's top:
            // with top 24 and height 56 the offset is -80.
            start = -top - height;
            distance = 0;
        } else {
            start = 0;
            distance = -top - height;
        }

        Animator animator = ObjectAnimator.ofFloat(mToolbar, View.TRANSLATION_Y, start, distance);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                toolbarAnimator = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toolbarAnimator = null;
            }
        });
        animator.setDuration(150L);
        animator.start();
        // controlsVisible changes as the animation starts, so a second tap during the animation
        // reverses it.
        toolbarAnimator = animator;
        controlsVisible = show;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both RESULT_OK and 1 count as success. 148 and 147 repeat forward and favorite after
        // login, and 147 returns without calling super; 106 is the chat chooser's result.
        if (resultCode == Activity.RESULT_OK || resultCode == 1) {
            switch (requestCode) {
                case 148:
                    handlerLoginOperation(true, 15, requestCode);
                    break;
                case 147:
                    handlerLoginOperation(false, 14, requestCode);
                    return;
                case 106:
                    sendToFriend(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The chosen chat arrives in the "other" extra and is handed on unchanged to buildMsgFromNews.
     */
    void sendToFriend(Intent data) {
        final User user = news.getUser();

        String otherData = data.getStringExtra("other");
        NewsMsgSerializeData serializeData = shareImpl.getNewsMsgSerializeData(news);
        // For a URL under the web base, everything from "?code=" on is dropped: base +
        // "/n?code=abc" becomes base + "/n".
        if (serializeData.getUrl().trim().toLowerCase().startsWith(AppConfig.WEB_BASE_URL.toLowerCase()) && serializeData.getUrl().contains("?code=")) {
            serializeData.setUrl(serializeData.getUrl().split("\\?code=")[0]);
        }
        String newsId = null;
        if (news != null) {
            newsId = news.getId();
        }
        if (user != null) {
            serializeData.setWriter(user.getName());
        }
        // The message is built as sent by the current user, then sent and added to the local chat
        // list.
        Msg msg = Db4oManager.getSession().msgManager.buildMsgFromNews(newsId, serializeData,
                Db4oManager.getSession().userManager.loadMe(), otherData);

        Db4oManager.getSession().sendMsgManager.sendCommonMsg(msg);
        Db4oManager.getSession().chatManager.addNewMsg(msg);
        ToastUtils.showToast(this, R.string.send_to_friend_success);
    }


    void favoriteCurrentNews() {
        final NewsMsgSerializeData msgData = shareImpl.getNewsMsgSerializeData(news);
        User user;
        // An oa value of 0 means the current user published the news; otherwise the publisher is
        // looked up by that id.
        if (msgData.getOa() == 0) {
            user = Db4oManager.getSession().userManager.loadMe();
        } else {
            user = Db4oManager.getSession().userManager.loadFirst(msgData.getOa());
        }
        if (user != null) {
            // 本地已有发布新闻的人员, 直接收藏
            favoriteManager.favoriteNewsUrl(this, user, null, msgData);
        } else {
            // 需要从网络加载发布新闻的人员信息后再收藏
            startProgressBar(R.string.wait_for_moment);
            // Fetches the publisher first; on success favoriting continues with the fetched user,
            // on failure the progress bar closes and a failure toast shows.
            RemoteSyncApi.loadUserInfo(msgData.getOa())
                    .compose(applyCompose())
                    .subscribe(new Action1<User>() {
                                   @Override
                                   public void call(User user) {
                                       closeProgressBar();
                                       handleUser(user);
                                   }

                                   void handleUser(User user) {
                                       favoriteManager.favoriteNewsUrl(ImageNewsViewerActivity.this, user, null, msgData);
                                   }
                               }
                            , new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                void handleError(Throwable throwable) {
                                    closeProgressBar();
                                    ToastUtils.showToast(ImageNewsViewerActivity.this, R.string.common_fail);
                                }
                            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_op_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item is reported as handled, not only the share item.
        if (menuItem.getItemId() == R.id.shareMenu) {
            doShare(1023, 2, shareImpl);
        }

        return true;
    }

    @Override
    public void onItemClick() {
        // Each tap on a picture toggles the controls.
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void onItemLongClick() {
        // A long press opens the action dialog.
        showActionDialog();
    }

    @Override
    public void doFavorite() {
        // Request code 147 marks a favorite and 148 a forward, in loginAfterOperation and
        // onActivityResult alike.
        handlerLoginOperation(false, 14, 147);
    }

    @Override
    public void doForward() {
        handlerLoginOperation(true, 15, 148);
    }

    /**
     * For 147 and 148 the isForward flag alone decides between opening the chat chooser and
     * favoriting.
     */
    @Override
    protected void loginAfterOperation(boolean isForward, int operation) {
        switch (operation) {
            case 148:
            case 147:
                if (isForward) {
                    Intent intent = new Intent(this, ChooseRecentChatActivity.class);
                    startActivityForResult(intent, 106);
                } else {
                    favoriteCurrentNews();
                }
                break;
            default:
                super.loginAfterOperation(isForward, operation);
                break;
        }
    }
}
