/*
 * Robolectric tests for the home screen. Its tabs must show the server's data, and its toolbar
 * entries must open contacts, groups and organisation-account chats. tab and tapMenu build a fresh
 * HomeActivity into the shared home controller, which every test sets and closeHome tears down
 * afterwards. find walks a view tree for a TextView with the given text, and shows tests for it.
 * Asynchronous loads are polled with await before anything is checked.
 */
package com.gardelia.qiaoliantong.ui.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.AppTestBase;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.ui.auth.activity.SignInActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChatActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ConversationActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.GroupChatActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.ContactsActivity;
import com.gardelia.qiaoliantong.ui.home.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The home screen's tabs against the stand-in server's data. */
public class HomeTabsTest extends AppTestBase {

    /**
     * Every test must set this through tab or tapMenu, since closeHome uses it without a null
     * check.
     */
    private ActivityController<HomeActivity> home;

    /** Opens the home screen's tab at index, as a tap on it does. */
    private Fragment tab(int index) {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TabLayout) home.get().findViewById(R.id.homeTabs)).getTabAt(index).select();
        // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives its pages,
        // so this finds the fragment behind the selected tab. It may be null until the pager has
        // created that page.
        return home.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.homeVp + ":" + index);
    }

    /** Closing the screen ends its loads, so none lands in the next test. */
    @After
    public void closeHome() {
        // Pausing, stopping and destroying runs the screen's teardown, which ends loads still
        // pending.
        home.pause().stop().destroy();
    }

    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    static View find(View view, String text) {
        // Depth-first, children in order, exact text match; returns the first match or null. A
        // view that is not a ViewGroup and does not match ends at once, because the loop condition
        // fails.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the home screen and taps its menu entry, as shown on its toolbar. */
    private void tapMenu(int entry) {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((Toolbar) home.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(entry, 0);
    }

    /** Taps the home screen's menu entry and builds the screen it starts. */
    private <T extends android.app.Activity> T openFromMenu(int entry, Class<T> screen) {
        tapMenu(entry);
        return started(home.get(), screen);
    }

    @Test
    public void newsTabShowsChannelsFirstPageThenTheNext() {
        final Fragment news = tab(0);
        // The news tab adds one child view per channel to llHomeTabContains, and three are
        // expected.
        await("the channels", () -> news.getView() != null
                && ((LinearLayout) news.getView().findViewById(R.id.llHomeTabContains)).getChildCount() == 3);
        View tabs = news.getView().findViewById(R.id.llHomeTabContains);
        for (String channel : new String[]{"要闻", "侨界", "专题"}) {
            assertEquals(channel, true, shows(tabs, channel));
        }
        // Channel pages live in the news fragment's child fragment manager, tagged by the inner
        // pager vpView.
        await("the first channel's page", () -> news.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpView + ":0") != null);
        final IndexedFragment first = (IndexedFragment) news.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpView + ":0");
        // 24 news: 2 pinned and 20 more on the first page (3 of them in the header row), 2 on the next
        await("the first page", () -> first.adapter.getItemCount() >= 20);
        // Scrolling far past the end reaches the bottom of the list, which must load the next
        // page.
        first.getRvView().scrollBy(0, 100000);
        await("the next page", () -> first.adapter.getItemCount() == 22);
    }

    @Test
    public void activitiesTabShowsTheMeetingActivities() {
        final Fragment acts = tab(2);
        await("the activities", () -> acts.getView() != null
                && ((RecyclerView) acts.getView().findViewById(R.id.rvView)).getAdapter().getItemCount() > 3);
        acts.getView().findViewById(R.id.rvView).layout(0, 0, 480, 4000); // every row on screen
        assertEquals(true, shows(acts.getView(), "2030侨商论坛"));
    }

    @Test
    public void serviceTabShowsTheBanners() {
        final Fragment service = tab(3);
        // Two banners are expected from the server data.
        await("the banners", () -> service.getView() != null
                && ((ViewPager) service.getView().findViewById(R.id.lvpRoasting)).getAdapter().getCount() == 2);
    }

    @Test
    public void meTabShowsTheSignedInUser() {
        signIn("13800000001", "123456");
        final Fragment me = tab(4);
        // The await looks for the name the me tab shows for the signed-in user.
        await("the user", () -> me.getView() != null && shows(me.getView(), "伟哥"));
    }

    @Test
    public void contactsEntrySignsInFirstThenShowsTheFriendsAndTheGroupRowOpensMyGroup() {
        // While signed out, the contacts entry starts sign-in for a result, with request code 161,
        // instead of the contacts screen.
        tapMenu(R.id.contactsMenu);
        ShadowActivity.IntentForResult login = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(161, login.requestCode);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, login.intent).setup().get();
        ((EditText) signIn.findViewById(R.id.mobileEt)).setText("13800000001");
        ((EditText) signIn.findViewById(R.id.pwEt)).setText("123456");
        signIn.findViewById(R.id.loginBt).performClick();
        await("signed in", signIn::isFinishing);
        // The sign-in result is handed back by hand, and on it home goes on to start
        // ContactsActivity.
        shadowOf(home.get()).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        final ContactsActivity contacts = started(home.get(), ContactsActivity.class);
        final ExpandableListView rows = contacts.findViewById(android.R.id.list);
        await("the friends", () -> rows.getExpandableListAdapter().getGroupCount() == 2);
        // The matched TextView is only the row's label, so the loop climbs through parents until
        // it reaches the view with a click listener. Clicking the label itself would call no
        // listener.
        View groupRow = find(rows, contacts.getString(R.string.group_pick));
        while (!groupRow.hasOnClickListeners()) {
            groupRow = (View) groupRow.getParent();
        }
        groupRow.performClick();
        final GroupChatActivity groups = started(contacts, GroupChatActivity.class);
        final ListView list = groups.findViewById(android.R.id.list);
        // The signed-in user belongs to one group, and its row opens the chat keyed g1001.
        await("my group", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals("g1001", shadowOf(groups).getNextStartedActivity().getStringExtra("other"));
    }

    @Test
    public void organisationAccountChatsEntryListsOnlyTheirChatsAndOpensOne() {
        signIn("13800000001", "123456");
        // One message comes from sender 100 and one from user 2; the organisation-account list
        // must keep only the first.
        server.sendText(100, "1", "欢迎关注侨联新闻中心");
        server.sendText(2, "1", "在吗");
        await("both chats stored", () -> new ChatManager().loadFirst("100") != null && new ChatManager().loadFirst("2") != null);
        ConversationActivity oa = openFromMenu(R.id.oaChatsMenu, ConversationActivity.class);
        final RecyclerView list = oa.findViewById(android.R.id.list);
        await("the account's chat alone", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // RecyclerView creates no view holders until it is measured and laid out, so the list is
        // sized to 1080 by 1920 before row 0 is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatActivity chat = started(oa, ChatActivity.class);
        await("its message", () -> shows(chat.findViewById(R.id.rvData), "欢迎关注侨联新闻中心"));
    }
}
