/*
 * Displays the cover images of a meeting news item in a full-screen pager and extends it by
 * pulling. The record keyed by the "other" extra supplies the first covers. A pull-down prepends
 * the covers of the item found by findNewImageMeetingActNews from beginCt, and a pull-up appends
 * those found by findOldImageMeetingActNews from endCt. Each news item's images form a group.
 * pageImageCounts holds the size of every group in pager order, and currentPageGroup tracks the
 * group under the current page, so the toolbar subtitle can show the position within one news item
 * rather than within the whole pager.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ImageOperationManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActNewsManager;
import com.gardelia.qiaoliantong.entity.MeetingActNews;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.selection.ConfirmCallback;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.meeting.adapter.ChatImageAdapter;
import com.gardelia.qiaoliantong.utils.ActivityUtils;
import com.gardelia.qiaoliantong.utils.DateUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicsAllImageViewActivity extends BaseActivity {
    @BindView(R.id.imageVp)
    PullToRefreshViewPager mImageVp;

    MeetingActNewsManager newsManager;
    MeetingActNews news;
    ChatImageAdapter imageAdapter;
    /**
     * Both timestamps start from the intent extras, or 0 if absent. Each is moved to the ct of the
     * item fetched by its own pull direction.
     */
    long endCt;//最后一条的发布时间
    long beginCt;//第一条的发布时间
    ArrayList<String> imageIds;
    String other;
    int index;
    /**
     * Maps a group index to its image count, with key 0 the leftmost group. updatePageCounts keeps
     * the keys contiguous from 0; for example, 3 covers followed by a pull-down of 2 gives {0:2,
     * 1:3}.
     */
    Map<Integer, Integer> pageImageCounts = new HashMap<>();
    /**
     * Index into pageImageCounts of the group holding the selected page. Each page selection moves
     * it by at most one step.
     */
    private int currentPageGroup = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_dynamic_all_image_view);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageIds = bundle.getStringArrayList("imageIdList");
            other = bundle.getString("other");
            // A zero-based position of the image to show first; it is 0 when the key is absent.
            index = bundle.getInt("index");
            beginCt = bundle.getLong("begin_ct");
            endCt = bundle.getLong("end_ct");
        }
        setupViews();
    }

    void setupViews() {
        ActivityUtils.setStatusBarColor(this, Color.BLACK);
        loadNews();
        setupPager();
    }

    private void loadNews() {
        imageAdapter = new ChatImageAdapter(this, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Saves the image at the pager's current item after resolving its stored value
                // into a full URL.
                ImageOperationManager.saveImageToAlbum(DynamicsAllImageViewActivity.this, ImageUrlHelper.resolveUrl(imageAdapter.getUrl(mImageVp.getRefreshableView().getCurrentItem())));
            }

            @Override
            public void onCancel() {

            }
        });
        newsManager = new MeetingActNewsManager();
        // news can be null here; setupPager then leaves the pager empty.
        news = newsManager.loadFirst(other);
        // The subtitle adds one to the zero-based index, so index 2 of 5 covers shows "3/5".
        // Seeding group 0 gives onPageSelected and getImageOffset their first entry.
        if (news != null && news.getCoverURLs() != null) {

            setCenterTitle(DateUtils.formatDateAndTime(news.getCt()), true);
            setSubTitle(String.format("%s/%s", (index + 1), news.getCoverURLs().length));
            pageImageCounts.put(0, news.getCoverURLs().length);
        }
    }


    private void setupPager() {

        if (mToolbar != null) {
            mToolbar.setBackgroundResource(R.color.dynamics_all_image_view_toolbar_background);
        }

        mImageVp = findViewById(R.id.imageVp);

        if (news != null && news.getCoverURLs() != null) {
            List<String> coverList = Arrays.asList(news.getCoverURLs());
            imageAdapter.prependUrls(coverList);
        }
        mImageVp.getRefreshableView().setAdapter(imageAdapter);
        // Jumps straight to the starting image without a scroll animation.
        mImageVp.getRefreshableView().setCurrentItem(index, false);
        mImageVp.getRefreshableView().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Turns the page into a one-based position and subtracts the images of earlier
                // groups. With counts {0:2, 1:3}, group 1 and page index 2, the position is 3 and
                // the offset is 2, so the subtitle shows "1/3".
                position += 1;
                int offset = getImageOffset(currentPageGroup);
                int currentMax = pageImageCounts.get(currentPageGroup);
                int currentPosition = position - offset;
                setSubTitle(String.format("%s/%s", currentPosition, currentMax));

                // Past the end of the current group, the next group is chosen and the subtitle
                // recomputed. With group 0 holding 2 images, selecting page index 2 gives 3 > 2,
                // so the subtitle becomes "1/3" for group 1.
                if (currentPosition > currentMax) {
                    ++currentPageGroup;
                    int nextMax = pageImageCounts.get(currentPageGroup);
                    int nextPosition = position - getImageOffset(currentPageGroup);
                    setSubTitle(String.format("%s/%s", nextPosition, nextMax));
                } else if (currentPosition < 1) {
                    --currentPageGroup;
                    int nextOffset = getImageOffset(currentPageGroup);
                    int nextMax = pageImageCounts.get(currentPageGroup);
                    setSubTitle(String.format("%s/%s", position - nextOffset, nextMax));
                }

                LogUtils.debug(position - 1 + "======");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mImageVp.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView) {
                // The count is taken before prepending so the new items' span can be found
                // afterwards.
                int currentCount = imageAdapter.getCount();
                int newLength = 0;
                try {
                    // Any failure here is caught and logged, including a lookup result that has no
                    // record. The finally block then only ends the refresh animation.
                    MeetingActNews meetingActNews = newsManager.findNewImageMeetingActNews(news.getActId(), beginCt);
                    String[] coverURLs = meetingActNews.getCoverURLs();
                    if (coverURLs != null) {
                        newLength = currentCount + coverURLs.length;
                        // Moving beginCt to the fetched item makes the next pull-down continue
                        // from it rather than refetch the same item.
                        beginCt = meetingActNews.getCt();
                        imageAdapter.prependUrls(Arrays.asList(coverURLs));
                        updatePageCounts(true, coverURLs.length);
                        setCenterTitle(DateUtils.formatDateAndTime(meetingActNews.getCt()), true);
                        // The subtitle shows the last image of the new group, because the pager is
                        // moved there below.
                        setSubTitle(String.format("%s/%s", coverURLs.length, coverURLs.length));
                    }
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                } finally {
                    if (newLength != 0) {
                        // This equals the number of new covers minus one, which is the last
                        // prepended image just left of the old first one; 3 new covers give index
                        // 2. An empty array gives -1, so no jump happens.
                        int itemIndex = newLength - currentCount - 1;
                        if (itemIndex >= 0) {
                            imageAdapter.notifyDataSetChanged();
                            mImageVp.getRefreshableView().setCurrentItem(itemIndex, false);
                        }
                    }
                    // Placed in finally so the pull indicator resets even when loading failed.
                    mImageVp.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {
                int currentCount = imageAdapter.getCount();
                int newLength = 0;
                try {
                    MeetingActNews meetingActNews = newsManager.findOldImageMeetingActNews(news.getActId(), endCt);
                    String[] coverURLs = meetingActNews.getCoverURLs();
                    if (coverURLs != null) {
                        newLength = currentCount + coverURLs.length;
                        // Moving endCt to the fetched item makes the next pull-up continue from
                        // it.
                        endCt = meetingActNews.getCt();
                        imageAdapter.appendUrls(Arrays.asList(coverURLs));
                        updatePageCounts(false, coverURLs.length);
                        setCenterTitle(DateUtils.formatDateAndTime(meetingActNews.getCt()), true);
                        setSubTitle(String.format("%s/%s", 1, coverURLs.length));
                    }
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                } finally {
                    if (newLength != 0) {
                        imageAdapter.notifyDataSetChanged();
                        // The old items occupy 0 to currentCount-1, so currentCount is the first
                        // appended image; with 5 old images the pager jumps to 5.
                        mImageVp.getRefreshableView().setCurrentItem(currentCount, false);
                    }
                    mImageVp.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Works from a copy because the live map is cleared and refilled. A prepend shifts every key
     * up by one and puts the new group at 0. An append keeps the keys and adds the new group at
     * the old size, which is the next free index. For example, {0:3, 1:2} with a prepend of 4
     * becomes {0:4, 1:3, 2:2}, and with an append of 4 becomes {0:3, 1:2, 2:4}.
     */
    private void updatePageCounts(boolean isPrepend, int currentAmount) {
        Map<Integer, Integer> oldCounts = new HashMap<>();
        oldCounts.putAll(pageImageCounts);
        pageImageCounts.clear();
        for (Map.Entry<Integer, Integer> entry : oldCounts.entrySet()) {
            Integer key = entry.getKey();
            Integer value = entry.getValue();
            if (isPrepend) {
                int newKy = key + 1;
                pageImageCounts.put(newKy, value);
            } else {
                pageImageCounts.put(key, value);
            }
        }
        if (isPrepend) {
            pageImageCounts.put(0, currentAmount);
        } else {
            pageImageCounts.put(oldCounts.size(), currentAmount);
        }
    }

    /**
     * Adds up the image counts of groups 0 through group-1, so group 0 yields 0. Every key below
     * group must be present in the map.
     */
    private int getImageOffset(int group) {
        int count = 0;
        for (int i = 0; i < group; i++) {
            count += pageImageCounts.get(i);
        }
        return count;
    }
}
