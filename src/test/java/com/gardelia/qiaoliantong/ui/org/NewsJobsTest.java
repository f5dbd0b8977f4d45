/*
 * Drives the app's news, organisation and profile screens end to end under Robolectric. Each test
 * signs in where needed, builds an activity, reaches into its views by resource id, then checks
 * which URL loads, which activity starts next, or what the server received. The helpers share one
 * pattern: trigger a view, menu item or script call, run the main looper so posted work and
 * fragment transactions finish, then read the outcome from a shadow. Forwarding flows skip the
 * chooser screen by handing a RESULT_OK intent carrying "other" back through receiveResult, then
 * poll server.messages() for a message to that recipient.
 */
package com.gardelia.qiaoliantong.ui.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardelia.qiaoliantong.AppTestBase;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.ui.common.activity.GeneralWebActivity;
import com.gardelia.qiaoliantong.ui.common.activity.WebImageViewActivity;
import com.gardelia.qiaoliantong.ui.common.dialog.ShareDialogFragment;
import com.gardelia.qiaoliantong.ui.home.activity.HomeActivity;
import com.gardelia.qiaoliantong.ui.oa.activity.OaUserProfileActivity;
import com.gardelia.qiaoliantong.ui.oa.activity.TopicNewsActivity;
import com.gardelia.qiaoliantong.ui.org.activity.MoreInformationActivity;
import com.gardelia.qiaoliantong.ui.org.activity.OrganizationHomeActivity;
import com.gardelia.qiaoliantong.ui.org.activity.OrganizationIntroductedActivity;
import com.gardelia.qiaoliantong.ui.org.activity.SearchInformationActivity;
import com.gardelia.qiaoliantong.ui.viewer.activity.ImageNewsViewerActivity;
import com.gardelia.qiaoliantong.widget.WebViewTbs;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;
import com.tencent.smtt.sdk.WebSettings;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;

/** The news, organisation and OA jobs, from the home screen's news tab against the stand-in server. */
public class NewsJobsTest extends AppTestBase {

    /**
     * Runs the tasks on the main looper that are due now, such as posted runnables and committed
     * fragment transactions, without moving the clock forward; delayed work needs idleFor instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the home news tab's channel at index tab, once loaded. */
    private RecyclerView newsList(HomeActivity home, int tab) {
        // The tag is the one a FragmentPagerAdapter gives the fragment at position 0 of homeVp,
        // which this code treats as the news tab.
        Fragment news = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.homeVp + ":0");
        // The channel pager has no adapter until its channels exist, so selecting a page before
        // this wait would have nothing to select.
        await("the news channels", () -> news.getView() != null && ((ViewPager) news.getView().findViewById(R.id.vpView)).getAdapter() != null);
        ((ViewPager) news.getView().findViewById(R.id.vpView)).setCurrentItem(tab);
        // Lets the pager create the fragment for tab, so the tag lookup below finds it rather than
        // returning null.
        idle();
        Fragment channel = news.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpView + ":" + tab);
        RecyclerView list = (RecyclerView) channel.getView().findViewById(R.id.rvView);
        // Waits for at least two items, because callers read positions 0 and 1 (for example
        // row(list, 1)).
        await("the channel's news", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Robolectric runs no real layout pass, so the list is measured and laid out by hand in a
        // 480 by 4000 pixel box. The tall box lets the layout manager bind many rows at once; a
        // position beyond the rows that fit gives null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Clicks a view and starts the activity that the click asked for. */
    static <A extends Activity> A clickAndStart(Activity from, View v, Class<A> expected) {
        v.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one start. If the click started nothing, next is null and the following line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() takes the new activity through create, start, resume and visible, with the
        // captured intent as its launch intent.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The system web view inside the X5 web view (its plain WebView fallback). */
    static WebView web(Activity a) {
        return (WebView) ((ViewGroup) a.findViewById(R.id.web)).getChildAt(0);
    }

    /** Opens the share sheet from the given menu item. */
    public static ShareDialogFragment shareSheet(FragmentActivity a, int menuItem) {
        shadowOf(a).clickMenuItem(menuItem);
        // The sheet is shown through a fragment transaction, so without this idle the tag lookup
        // would return null.
        idle();
        return (ShareDialogFragment) a.getSupportFragmentManager().findFragmentByTag("share_dialog");
    }

    /** Clicks the share sheet's item with the given text. */
    public static void clickShareItem(ShareDialogFragment sheet, int textRes) {
        // Looks in both sections in turn and matches the shown label against the string resource,
        // so an item is found by its text rather than its position. Only rows attached as children
        // are checked, so an item outside the laid-out area is missed and the method throws.
        for (int id : new int[]{R.id.rvShareViewSection1, R.id.rvShareViewSection2}) {
            RecyclerView rv = (RecyclerView) sheet.getDialog().findViewById(id);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View item = rv.getChildAt(i);
                if (((TextView) item.findViewById(R.id.tvText)).getText().toString().equals(sheet.getString(textRes))) {
                    item.performClick();
                    // Runs the work the click posted before the caller asserts on it.
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no share item " + sheet.getString(textRes));
    }

    @Test
    public void newsOpensInWebPageWithFontFavouriteAndForward() {
        signIn("13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = newsList(home, 0);
        GeneralWebActivity page = clickAndStart(home, row(list, 1), GeneralWebActivity.class);
        assertEquals(server.base + "/pub/oa/news/n4.html", shadowOf(web(page)).getLastLoadedUrl());

        ShareDialogFragment sheet = shareSheet(page, R.id.moreMenu);
        SeekBar font = (SeekBar) sheet.getDialog().findViewById(R.id.sbFont);
        // setProgress does not raise onStopTrackingTouch, so the listener's stop callback is
        // called directly, as when a finger lifts; progress 90 is expected to map to the LARGER
        // text size.
        font.setProgress(90);
        ((ShadowSeekBar) Shadow.extract(font)).getOnSeekBarChangeListener().onStopTrackingTouch(font);
        assertEquals(WebSettings.TextSize.LARGER, ((WebViewTbs) page.findViewById(R.id.web)).getSettings().getTextSize());
        // The same sheet is still open after the font change, so the collect item is clicked on
        // it.
        clickShareItem(sheet, R.string.common_collect);
        assertEquals(page.getString(R.string.collected), ShadowToast.getTextOfLatestToast());

        // A new sheet is opened for forwarding instead of reusing the first one.
        clickShareItem(shareSheet(page, R.id.moreMenu), R.string.common_forward);
        // Rather than running the chooser the forward item started, the test returns RESULT_OK
        // with "other" set to "2", the recipient the page then sends the news to.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("other", "2"));
        await("the news sent to 2", () -> server.messages().stream().anyMatch(m -> m.getTo().equals("2")));
    }

    /** The page's script bridge, as the page calls it. */
    static WebViewTbs.JsInterface bridge(Activity page) {
        // Returns the object registered on the platform WebView under "myAdrJs"; calling its
        // methods directly plays the part of the page's script.
        return (WebViewTbs.JsInterface) shadowOf(web(page)).getJavascriptInterface("myAdrJs");
    }

    /** Clicks the item with the given text in the dialog list shown last. */
    static void clickDialogItem(Activity a, int textRes) {
        // Uses whatever dialog was shown last, so the dialog must have been opened just before
        // this call; items are matched by their toString against the string resource.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals(a.getString(textRes))) {
                // With a null view this still reaches the list's OnItemClickListener, passing i as
                // both position and id.
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog item " + a.getString(textRes));
    }

    @Test
    public void imageNewsAndWebImagesFullScreenWithSaveAndForward() {
        signIn("13800000001", "123456");
        Intent media = new Intent("com.gardelia.qiaoliantong.VIEW_MEDIA_NEWS").putExtra("id", "n2");
        // Checks that the implicit action resolves to the viewer through the manifest before the
        // viewer is launched with news id n2.
        assertEquals(ImageNewsViewerActivity.class.getName(), app().getPackageManager().resolveActivity(media, 0).activityInfo.name);
        ImageNewsViewerActivity viewer = Robolectric.buildActivity(ImageNewsViewerActivity.class, media).setup().get();
        TextView indicator = (TextView) viewer.findViewById(R.id.indicator);
        // The indicator reads "current/total", so 1/3 means three pictures loaded with the first
        // shown.
        await("the pictures", () -> "1/3".equals(indicator.getText().toString()));
        ((ViewPager) viewer.findViewById(R.id.imagePager)).setCurrentItem(1);
        // Page index 1 shows as 2/3 because the indicator counts from one.
        assertEquals("2/3", indicator.getText().toString());
        viewer.onItemClick(); // a tap on the picture hides the controls, a second shows them
        // Moves the main looper clock ahead one second so any delayed work from the tap runs
        // before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, viewer.findViewById(R.id.controlBar).getVisibility());
        viewer.onItemClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.controlBar).getVisibility());
        viewer.findViewById(R.id.download).performClick();
        await("saved", () -> viewer.getString(R.string.save_image_success_tip).equals(ShadowToast.getTextOfLatestToast()));
        clickShareItem(shareSheet(viewer, R.id.shareMenu), R.string.common_forward);
        shadowOf(viewer).receiveResult(shadowOf(viewer).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("other", "2"));
        await("the picture news sent to 2", () -> server.messages().stream().anyMatch(m -> m.getTo().equals("2")));

        GeneralWebActivity page = Robolectric.buildActivity(GeneralWebActivity.class,
                new Intent().putExtra("url", server.base + "/pub/photos.html")).setup().get();
        // A Robolectric web view loads nothing, so the client's onPageFinished is called by hand
        // to run the page's finish-time handling.
        shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), server.base + "/pub/photos.html");
        // Routes a link to another host; the null cookie below confirms no session cookie was set
        // for that host.
        shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "https://example.org/a.html");
        assertNull(CookieManager.getInstance().getCookie("https://example.org/a.html")); // no session for another site
        // Two image URLs are registered and then the second is opened, so the viewer should start
        // at index 1, the position of b.png in the collected list.
        bridge(page).addImage(server.base + "/images/a.png");
        bridge(page).addImage(server.base + "/images/b.png");
        bridge(page).openImage(server.base + "/images/b.png");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebImageViewActivity.class.getName(), next.getComponent().getClassName());
        WebImageViewActivity images = Robolectric.buildActivity(WebImageViewActivity.class, next).setup().get();
        assertEquals(1, ((ViewPager) images.findViewById(R.id.imagePager)).getCurrentItem());
        // The long press shows a dialog; idle lets it appear before clickDialogItem reads the
        // latest dialog.
        images.onItemLongClick();
        idle();
        clickDialogItem(images, R.string.common_forward);
        shadowOf(images).receiveResult(shadowOf(images).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("other", "3"));
        await("the picture sent to 3", () -> server.messages().stream().anyMatch(m -> m.getTo().equals("3")));
    }

    @Test
    public void linksInTheWebPageRouteToTopicImageViewerOrAnotherPage() {
        GeneralWebActivity page = Robolectric.buildActivity(GeneralWebActivity.class,
                new Intent().putExtra("url", server.base + "/mvoice_h5/newslist.html")).setup().get();
        // With an empty URL the news id alone decides the route. The wait shows the start comes
        // after asynchronous work, and the topic id t1 differs from n40, so the id is looked up
        // rather than passed through.
        bridge(page).jscallNativeToNewsDetail("", "n40");
        await("the topic news", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent topic = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicNewsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("t1", topic.getStringExtra("id"));
        bridge(page).jscallNativeToNewsDetail("", "n2");
        await("the image viewer", () -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(ImageNewsViewerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A URL with an empty id opens another page at once, with no wait, passing the URL through
        // unchanged.
        bridge(page).jscallNativeToNewsDetail(server.base + "/pub/other.html", "");
        Intent other = shadowOf(page).getNextStartedActivity();
        assertEquals(GeneralWebActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(server.base + "/pub/other.html", other.getStringExtra("url"));
    }

    @Test
    public void topicNewsWithItsTabsAndLists() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Row 0 of the channel at index 2 opens a topic; this test runs without signing in.
        TopicNewsActivity topic = clickAndStart(home, row(newsList(home, 2), 0), TopicNewsActivity.class);
        RecyclerViewWithHeaderAndFooter list = (RecyclerViewWithHeaderAndFooter) topic.findViewById(R.id.rvView);
        // The inner adapter counts only news rows, not the header or footer that the wrapping
        // adapter adds.
        await("the topic's news", () -> list.getInnerAdapter().getItemCount() == 2);
        View header = list.getWrapAdapter().getHeaderView(0);
        ViewGroup tabs = (ViewGroup) header.findViewById(R.id.flTopic);
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(0).performClick();
        // The header reads "position/count", two spaces, then the tab's name, so the first of two
        // tabs gives 1/2.
        assertEquals("1/2  政策解读", ((TextView) header.findViewById(R.id.tvTopic)).getText().toString());
        await("the first tab's news", () -> list.getInnerAdapter().getItemCount() == 1);
    }

    @Test
    public void organisationHomeWithItsIntroductionAndOlderNews() {
        signIn("13800000001", "123456");
        GeneralWebActivity page = Robolectric.buildActivity(GeneralWebActivity.class,
                new Intent().putExtra("url", server.base + "/pub/oa/news/n1.html")).setup().get();
        // Passing organisation id "100" through the bridge starts the organisation home, which is
        // then built from that intent.
        bridge(page).orgUserIdFromJs("100");
        OrganizationHomeActivity org = Robolectric.buildActivity(OrganizationHomeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ViewGroup news = (ViewGroup) org.findViewById(R.id.organizationInfoItemL);
        await("the organisation and its news", () -> news.getChildCount() == 12
                && "侨联新闻中心".equals(((TextView) org.findViewById(R.id.organizationNameTV)).getText().toString()));
        OrganizationIntroductedActivity intro = clickAndStart(org, org.findViewById(R.id.organizationIntroduceL), OrganizationIntroductedActivity.class);
        assertEquals("侨联官方新闻发布", ((TextView) ((ViewGroup) intro.findViewById(R.id.organizationIntroduceLL)).getChildAt(0).findViewById(R.id.organizationIntroduceTV)).getText().toString());
        MoreInformationActivity more = clickAndStart(org, org.findViewById(R.id.organizationInfoR), MoreInformationActivity.class);
        RecyclerViewWithHeaderAndFooter list = (RecyclerViewWithHeaderAndFooter) more.findViewById(R.id.rvView);
        // The first page holds at least 20 items; loadOlderPage then appends the rest until there
        // are 26.
        await("the older news", () -> list.getInnerAdapter().getItemCount() >= 20);
        more.loadOlderPage();
        await("the oldest news", () -> list.getInnerAdapter().getItemCount() == 26);
        clickAndStart(more, row(list, 0), GeneralWebActivity.class);
    }

    @Test
    public void newsSearchWithItsHistory() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Called only for its waits, so the news fragment has a view below; the returned list is
        // unused.
        newsList(home, 0);
        Fragment news = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.homeVp + ":0");
        SearchInformationActivity search = clickAndStart(home, news.getView().findViewById(R.id.newsSearchTv), SearchInformationActivity.class);
        ((TextView) search.findViewById(R.id.etSearchInfo)).setText("书画");
        shadowOf(search).clickMenuItem(R.id.menuSearchInfo);
        RecyclerViewWithHeaderAndFooter results = (RecyclerViewWithHeaderAndFooter) search.findViewById(R.id.rvView);
        await("the found news", () -> results.getInnerAdapter().getItemCount() == 1);
        RecyclerViewWithHeaderAndFooter history = (RecyclerViewWithHeaderAndFooter) search.findViewById(R.id.rvHistoryList);
        // Running a search records its term, leaving one history entry.
        assertEquals(1, history.getInnerAdapter().getItemCount());
        ((TextView) search.findViewById(R.id.etSearchInfo)).setText("");
        // The field is emptied first so that this assertion proves the history row refills it with
        // the term.
        row(history, 0).findViewById(R.id.tvItemSearchHis).performClick();
        assertEquals("书画", ((TextView) search.findViewById(R.id.etSearchInfo)).getText().toString());
        // The history list's header clears every entry.
        history.getWrapAdapter().getHeaderView(0).performClick();
        assertEquals(0, history.getInnerAdapter().getItemCount());
        clickAndStart(search, row(results, 0), GeneralWebActivity.class);
    }

    @Test
    public void oaUserProfileAndSendingItsCard() {
        signIn("13800000001", "123456");
        // An incoming message creates the chat with 2, so the recent-chat chooser has a row to
        // pick.
        server.sendText(2, "1", "你好");
        // loadFirst("2") turns non-null once that chat is stored locally.
        await("the chat with 2", () -> new ChatManager().loadFirst("2") != null);
        OaUserProfileActivity profile = Robolectric.buildActivity(OaUserProfileActivity.class,
                new Intent().putExtra("user_id", 100).putExtra("mode", 1)).setup().get();
        assertEquals("侨联新闻中心", ((TextView) profile.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("侨联官方新闻发布", ((TextView) profile.findViewById(R.id.introductionTv)).getText().toString());
        shadowOf(profile).clickMenuItem(R.id.recommentUserMenu);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        ChooseRecentChatActivity chooser = Robolectric.buildActivity(ChooseRecentChatActivity.class, pick).setup().get();
        ListView chats = (ListView) chooser.findViewById(android.R.id.list);
        chats.performItemClick(null, 0, 0);
        // The chooser was built separately, so its result code and intent are handed back to the
        // profile by hand.
        shadowOf(profile).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the card sent to 2", () -> server.messages().stream().anyMatch(m -> m.getTo().equals("2")));
    }
}
