/*
 * Walks the service tab's screens end to end under Robolectric, asserting the rows, texts and
 * intents each screen shows once its data has loaded. Most tests reach a screen from the home
 * screen's service tab: serviceTab() builds a HomeActivity, fromServiceTab() clicks an entry
 * there, and servicePage() picks a page of the tab's inner pager. clickAndStart() then clicks a
 * view, checks which activity the click asked for and builds that activity from the same intent,
 * so every hop is one click plus one build. The home field is the only shared state; serviceTab()
 * sets it, so any use of home must follow a serviceTab(), fromServiceTab() or servicePage() call
 * in the same test. Lists load asynchronously, so assertions on them go through await-based
 * helpers, and row() lays a list out by hand before a row is read.
 */
package com.gardelia.qiaoliantong.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.AppTestBase;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.auth.activity.SignInActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChatActivity;
import com.gardelia.qiaoliantong.ui.common.activity.GeneralWebActivity;
import com.gardelia.qiaoliantong.ui.home.activity.HomeActivity;
import com.gardelia.qiaoliantong.ui.service.activity.AllianceActivity;
import com.gardelia.qiaoliantong.ui.service.activity.AllianceDetailActivity;
import com.gardelia.qiaoliantong.ui.service.activity.CountryOrgListActivity;
import com.gardelia.qiaoliantong.ui.service.activity.IncubatorDetailActivity;
import com.gardelia.qiaoliantong.ui.service.activity.InvestorDetailActivity;
import com.gardelia.qiaoliantong.ui.service.activity.LawyerMembersActivity;
import com.gardelia.qiaoliantong.ui.service.activity.LegalServicesActivity;
import com.gardelia.qiaoliantong.ui.service.activity.OrgActivity;
import com.gardelia.qiaoliantong.ui.service.activity.PoliciesRegulationsActivity;
import com.gardelia.qiaoliantong.ui.service.activity.PoliciesRegulationsDetailActivity;
import com.gardelia.qiaoliantong.ui.service.activity.PolicyQuestionsActivity;
import com.gardelia.qiaoliantong.ui.service.activity.SearchPolicyActivity;
import com.gardelia.qiaoliantong.widget.loadmore.LoadMoreRecyclerViewContainer;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The service tab's jobs, each from the home screen's service tab, against the stand-in server. */
public class ServiceJobsTest extends AppTestBase {

    /**
     * Set anew by every serviceTab() call. clickAndStart(home, ...) reads the started intent from
     * this activity, so it is valid only after that call.
     */
    private HomeActivity home;

    /** Opens the home screen on its service tab and returns that tab. */
    private Fragment serviceTab() {
        // Each call builds a fresh HomeActivity, so no state from an earlier test or call carries
        // over.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.homeVp)).setCurrentItem(3);
        // Idling lets the pager create page 3's fragment, without which the tag lookup below finds
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // Uses the tag pattern FragmentPagerAdapter gives the fragment at a position. It yields
        // null if the pager holds another adapter or the page is not yet created, and the caller
        // then fails with a NullPointerException.
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.homeVp + ":3");
    }

    /** Clicks an entry of the service tab and starts the screen it opens. */
    private <A extends Activity> A fromServiceTab(int entry, Class<A> expected) {
        // getView() is non-null only because serviceTab() idled the looper until the fragment's
        // view was created.
        View view = serviceTab().getView().findViewById(entry);
        return clickAndStart(home, view, expected);
    }

    /** The list of a page of the service tab's pager: 0 incubators, 1 investors. */
    private RecyclerView servicePage(int page) {
        Fragment tab = serviceTab();
        ((ViewPager) tab.getView().findViewById(R.id.vpView)).setCurrentItem(page);
        // Lets the inner pager instantiate the child fragment for the page before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpView + ":" + page);
        return (RecyclerView) list.getView().findViewById(R.id.rvView);
    }

    /** Clicks a view, letting the main looper run after it (a bound click re-enables clicks there). */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view and starts the activity the click asked for. */
    private static <A extends Activity> A clickAndStart(Activity from, View v, Class<A> expected) {
        click(v);
        // getNextStartedActivity() removes the intent from the shadow's queue, so a later call
        // sees only newer starts. If the click started nothing it returns null and the next line
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building with the captured intent hands its extras to the new activity, just as a real
        // start would.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Reads the inner adapter of the header-and-footer list so that headers and footers don't
     * inflate the count. It returns -1 while no adapter is set, which keeps a wait for 0 rows from
     * passing before the list is bound.
     */
    private static int count(RecyclerView list) {
        RecyclerView.Adapter adapter = list instanceof RecyclerViewWithHeaderAndFooter
                ? ((RecyclerViewWithHeaderAndFooter) list).getInnerAdapter() : list.getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static void awaitCount(String what, RecyclerView list, int n) {
        // The count is appended to the wait's label, e.g. "the countries (3)", so a timeout names
        // what was expected.
        await(what + " (" + n + ")", () -> count(list) == n);
    }

    private static void awaitText(TextView view, String text) {
        await("the text " + text, () -> text.equals(view.getText().toString()));
    }

    /** The row at a position, laid out on a 480x1600 screen. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition() only takes effect in the next layout pass, which the manual measure
        // and layout below provide.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        // The list is laid out by hand so the layout manager binds rows. findViewByPosition()
        // returns null for a row outside the 1600-pixel window, which is why the scroll comes
        // first.
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Waits for a list's first page, then scrolls to its end for the next one. */
    private static void awaitTwoPages(String what, RecyclerView list, int total) {
        await("the first page of " + what, () -> count(list) >= 20); // or both, where it can't fill the screen
        // A scroll far past any list length reaches the end, which is what asks the list for its
        // next page. For example, 23 rows arrive as a page of 20 and then 3.
        list.scrollBy(0, 100000);
        awaitCount("both pages of " + what, list, total);
    }

    private static String webData(Activity activity) {
        // getLastLoadDataWithBaseURL() gives null if the web view was never loaded with data, and
        // reading .data then throws.
        return shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void countryOrganisationsByCountry() {
        OrgActivity countries = fromServiceTab(R.id.llOrg, OrgActivity.class);
        RecyclerView list = (RecyclerView) countries.findViewById(R.id.list);
        awaitCount("the countries", list, 3);
        // Position 1 is the second country, and the list opened for it is expected to hold 3
        // organisations.
        CountryOrgListActivity usa = clickAndStart(countries, row(list, 1), CountryOrgListActivity.class);
        ListView orgs = (ListView) usa.findViewById(android.R.id.list);
        await("the organisations of the USA", () -> orgs.getAdapter().getCount() == 3);
        assertEquals("纽约中华公所", orgs.getAdapter().getItem(1));
    }

    @Test
    public void alliancesAndOneAllianceDetails() {
        AllianceActivity alliances = fromServiceTab(R.id.llAlliance, AllianceActivity.class);
        RecyclerView list = (RecyclerView) alliances.findViewById(R.id.list);
        awaitCount("the alliances", list, 3);
        AllianceDetailActivity detail = clickAndStart(alliances, row(list, 1), AllianceDetailActivity.class);
        assertEquals("联系海外侨胞的全国性团体。", webData(detail));
    }

    @Test
    public void investorsPagedAndOneInvestor() {
        RecyclerView list = servicePage(1);
        awaitTwoPages("investors", list, 23);
        // Zero-based position 21 is the 22nd investor, the second row of the second page, hence
        // the name ending in 22.
        InvestorDetailActivity detail = clickAndStart(home, row(list, 21), InvestorDetailActivity.class);
        // The detail screen fills its texts after loading, so the first text is awaited. The
        // second is read directly because it is assumed to be set by then.
        awaitText((TextView) detail.findViewById(R.id.tvInvestor), "投资人22号");
        assertEquals("侨创投资22有限公司", ((TextView) detail.findViewById(R.id.tvInvestorDetail)).getText().toString());
    }

    @Test
    public void contactingAnInvestorSignedOutSignsInFirstThenOpensTheChat() {
        RecyclerView list = servicePage(1);
        await("investors", () -> count(list) >= 20);
        // The contact button sits inside the first row, so the row is laid out first and the click
        // goes to the button rather than to the row.
        click(row(list, 0).findViewById(R.id.btInvestor));
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), login.intent.getComponent().getClassName());
        // The sign-in screen is started for a result, and the request code 156 must match what the
        // home screen checks when the result comes back.
        assertEquals(156, login.requestCode);
        signIn("13800000001", "123456");
        // Feeds RESULT_OK back with the recorded sign-in intent, after which the screen goes on to
        // open the chat without a second click.
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        // The chat starts asynchronously after sign-in, so the test peeks without consuming the
        // intent until a ChatActivity intent is queued, then takes it below.
        await("the chat with the investor, a friend of user 1", () -> shadowOf(home).peekNextStartedActivity() != null
                && ChatActivity.class.getName().equals(shadowOf(home).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals("100", shadowOf(home).getNextStartedActivity().getStringExtra("other"));
    }

    @Test
    public void incubatorsPagedAndOneIncubatorWithItsMap() {
        RecyclerView list = servicePage(0);
        awaitTwoPages("incubators", list, 23);
        // Position 2 is the third incubator.
        IncubatorDetailActivity detail = clickAndStart(home, row(list, 2), IncubatorDetailActivity.class);
        TextView address = (TextView) detail.findViewById(R.id.tvIncludeAddress);
        awaitText(address, "北京市海淀区中关村大街3号");
        click(address);
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The data string doubles as the failure message, so a wrong map URI shows up in the
        // report.
        assertTrue(map.getDataString(), map.getDataString().contains("location=39.98,116.31"));
    }

    @Test
    public void legalServicesAndAFirmsLawyers() {
        LegalServicesActivity legal = fromServiceTab(R.id.llLaw, LegalServicesActivity.class);
        LawyerMembersActivity lawyers = clickAndStart(legal, legal.findViewById(R.id.llDomestic), LawyerMembersActivity.class);
        RecyclerView list = (RecyclerView) lawyers.findViewById(R.id.rvView);
        awaitCount("the domestic lawyers", list, 2);
        View first = row(list, 0);
        assertEquals("赵律师", ((TextView) first.findViewById(R.id.tvLawyerName)).getText().toString());
        assertEquals("侨联律师事务所1", ((TextView) first.findViewById(R.id.tvLawyerFirm)).getText().toString());
    }

    @Test
    public void policiesAndOnePolicysText() {
        PoliciesRegulationsActivity policies = fromServiceTab(R.id.llPolicies, PoliciesRegulationsActivity.class);
        RecyclerView list = (RecyclerView) policies.findViewById(R.id.list);
        awaitCount("the policies", list, 3);
        PoliciesRegulationsDetailActivity detail = clickAndStart(policies, row(list, 2), PoliciesRegulationsDetailActivity.class);
        assertEquals("<p>鼓励华侨投资，依法保护其合法权益。</p>", webData(detail));
    }

    @Test
    public void policyQuestionsByChannelAndByKeyword() {
        LegalServicesActivity legal = fromServiceTab(R.id.llLaw, LegalServicesActivity.class);
        PolicyQuestionsActivity questions = clickAndStart(legal, legal.findViewById(R.id.llPolicy), PolicyQuestionsActivity.class);
        // The channel fragments exist only once the tabs are built, so two tabs are awaited before
        // the first channel is looked up.
        await("the channels", () -> ((TabLayout) questions.findViewById(R.id.tlPolicy)).getTabCount() == 2);
        Fragment first = questions.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPolicy + ":0");
        RecyclerView list = (RecyclerView) first.getView().findViewById(R.id.rvView);
        awaitTwoPages("the first channel", list, 23);
        // Only the asserted class of the started activity matters here, so the returned activity
        // is dropped.
        clickAndStart(questions, row(list, 0), GeneralWebActivity.class);

        shadowOf(questions).clickMenuItem(R.id.menuSearch);
        // A menu click starts the search screen, so there is no view to pass to clickAndStart();
        // the intent is taken directly and its class goes unchecked.
        SearchPolicyActivity search = Robolectric.buildActivity(SearchPolicyActivity.class, shadowOf(questions).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.etSearchInfo)).setText("入学");
        shadowOf(search).clickMenuItem(R.id.menuSearchInfo);
        awaitCount("the questions about school", (RecyclerView) search.findViewById(R.id.rvView), 11);
    }

    @Test
    public void aShortPageEndsThePaging() {
        // Starts the lawyer list directly with index 0 and no home screen, so the home field stays
        // unset in this test.
        Intent leaders = new Intent(app(), LawyerMembersActivity.class).putExtra("index", 0);
        RecyclerView list = (RecyclerView) Robolectric.buildActivity(LawyerMembersActivity.class, leaders).setup().get().findViewById(R.id.rvView);
        // The cast requires the list's parent to be the load-more container, whose footer shows
        // the paging state.
        TextView footer = (TextView) ((LoadMoreRecyclerViewContainer) list.getParent()).getLoadMoreView();
        awaitCount("the leaders", list, 3);
        list.scrollBy(0, 100000);
        String noMore = footer.getResources().getString(R.string.no_more_tip);
        await("the end of the leaders", () -> footer.getVisibility() == View.VISIBLE && noMore.equals(footer.getText().toString()));
        // After the scroll, the count is still 3, showing that the short first page ended paging
        // and no second page was appended.
        assertEquals(3, count(list));
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        SearchPolicyActivity search = Robolectric.buildActivity(SearchPolicyActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.etSearchInfo)).setText("  ");
        shadowOf(search).clickMenuItem(R.id.menuSearchInfo);
        // Idling lets the toast be shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(search.getString(R.string.keywords_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // Neither the loading view nor the history list is shown, so the refusal started no
        // search.
        assertEquals(View.GONE, search.findViewById(R.id.llLoading).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rvHistoryList).getVisibility());
    }
}
