/*
 * Tests the meeting activities reached from the home screen's activities tab: the list, filter and
 * history, an activity's five-tab details screen, sharing, enrolment and the attendance receipt.
 * Helpers open home on pager page 2 and lay out RecyclerViews by hand, so that rows exist to tap.
 * `clickAndStart` builds each next screen from the intent the previous one started. `items()`
 * counts through the inner adapter behind a header-and-footer wrapper, so headers are not counted,
 * and it returns -1 until an adapter is set, which keeps awaits waiting. The `home` field is
 * shared, so the later helper calls can read the intents it started.
 */
package com.gardelia.qiaoliantong.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gardelia.qiaoliantong.AppTestBase;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.home.activity.HomeActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChatActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.CheckGroupChatWebViewActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.ActivitiesDetailsActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.ActivitiesFilterActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.ActivitiesIntroductionActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.AttendeesGroupActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.DynamicsAllImageViewActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.DynamicsFilePreviewActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.EnrollmentActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.DynamicsNewsActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.MeetingActContactsActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.ParticipantDetailsActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.ParticipantSearchResultActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.ParticipantsConfirmActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.ParticipantsUserWithGroupActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.ReceiptActivity;
import com.gardelia.qiaoliantong.ui.meeting.adapter.MeetingPagerAdapter;
import com.gardelia.qiaoliantong.ui.meeting.activity.ActivitiesFilterResultActivity;
import com.gardelia.qiaoliantong.ui.meeting.activity.HistoryActivitiesListActivity;
import com.gardelia.qiaoliantong.ui.common.dialog.ShareDialogFragment;
import com.gardelia.qiaoliantong.widget.recyclerdecor.RecyclerViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The meeting activities' jobs, from the home screen's activities tab against the stand-in server. */
public class MeetingJobsTest extends AppTestBase {

    /**
     * Set by `activitiesTab`, so `openFilter` and `openActivity` can read the intents the home
     * screen started.
     */
    private HomeActivity home;

    /** Opens the home screen on its activities tab and waits for its list (the filter header, then a1, a2, a3). */
    private RecyclerView activitiesTab() {
        // Built without an intent, so the home screen starts on its default page before the pager
        // is moved.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.homeVp)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, which makes the tab's fragment findable.
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.homeVp + ":2");
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.rvView);
        // Three items, a1 to a3; the filter header belongs to the wrapper and is not counted.
        await("the activities", () -> items(list) == 3);
        return list;
    }

    private ActivitiesFilterActivity openFilter() {
        // Row 0 is the filter header rather than an activity.
        View header = row(activitiesTab(), 0);
        return clickAndStart(home, header, ActivitiesFilterActivity.class);
    }

    /** Signs in as user 1 and opens an activity's details from the activities tab (row 1 is a1, row 2 a2). */
    private ActivitiesDetailsActivity openActivity(int row) {
        signIn("13800000001", "123456");
        View act = row(activitiesTab(), row);
        ActivitiesDetailsActivity details = clickAndStart(home, act, ActivitiesDetailsActivity.class);
        // Lets the details screen's first posted work run before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    /** Selects a tab of the details screen and returns its page. */
    private static View page(ActivitiesDetailsActivity details, int index) {
        ViewPager pager = (ViewPager) details.findViewById(R.id.vpView);
        pager.setCurrentItem(index);
        // Idling after the page change lets the pager create the page's fragment view before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((MeetingPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static RecyclerView tab(ActivitiesDetailsActivity details, int index) {
        return (RecyclerView) page(details, index).findViewById(R.id.rvView);
    }

    /** Taps an official group chat and returns what the group check opened. */
    private static Intent checkGroup(final Activity details, View chat) {
        chat.performClick();
        // Peeks without consuming, so the intent is still there for the `getNextStartedActivity`
        // call that takes it.
        await("the group check", () -> shadowOf(details).peekNextStartedActivity() != null);
        return shadowOf(details).getNextStartedActivity();
    }

    /** Clicks the positive button of the dialog shown last. */
    private static void confirm() {
        // Goes through `click`, so the main looper runs after the tap.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The details screen's enrol/receipt button once the activity's state is shown on it. */
    private static TextView submitButton(final ActivitiesDetailsActivity details, final int textRes) {
        final TextView submit = (TextView) details.findViewById(R.id.tvSubmit);
        // The button text matches the string only once the activity's state is loaded, so callers
        // can rely on the state being set.
        await("the button " + details.getString(textRes), () -> submit.getText().toString().equals(details.getString(textRes)));
        return submit;
    }

    /** Fills the enrolment form but the name. */
    private static void fillEnrolment(EnrollmentActivity form) {
        type(form, R.id.signUpCompanyEt, "侨商会");
        type(form, R.id.signUpPositionEt, "会长");
        type(form, R.id.signUpEmailEt, "zw@example.com");
        click(form.findViewById(R.id.signUpMaleRb));
    }

    private static void pickDay(ReceiptActivity receipt, int row, int day) {
        click(receipt.findViewById(row));
        // The day list is inside the dialog under `lvDate`; the item is picked by its position.
        ListView days = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDate);
        shadowOf(days).performItemClick(day);
    }

    private static String webText(Activity a) {
        // The page content is read from the last `loadDataWithBaseURL` call rather than from a
        // loaded url.
        return shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
    }

    /** Clicks and lets the main looper run (a click through a view binding is taken once per looper turn). */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <A extends Activity> A clickAndStart(Activity from, View v, Class<A> expected) {
        click(v);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static int items(RecyclerView list) {
        RecyclerView.Adapter inner = ((RecyclerViewWithHeaderAndFooter) list).getInnerAdapter();
        // -1 before the wrapper has an inner adapter, so a count await keeps waiting rather than
        // matching 0.
        return inner == null ? -1 : inner.getItemCount();
    }

    static View row(RecyclerView list, int position) {
        // Measuring with unspecified specs and laying out at 480 by 4000 pixels makes the layout
        // manager create views for the rows that fit. Rows past 4000 pixels get no view, and
        // `findViewByPosition` returns null for them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void historyActivitiesPaged() {
        ActivitiesFilterActivity filter = openFilter();
        ViewGroup time = (ViewGroup) filter.findViewById(R.id.timeTagFL);
        // The first time tag opens the history list.
        HistoryActivitiesListActivity history = clickAndStart(filter, time.getChildAt(0), HistoryActivitiesListActivity.class);
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.rvView);
        // At least 20 items make the first page; scrolling far down loads the second page, for 22
        // in all.
        await("the first page of history", () -> items(list) >= 20);
        list.scrollBy(0, 100000);
        await("the second page of history", () -> items(list) == 22);
    }

    @Test
    public void filterActivitiesByPlace() {
        ActivitiesFilterActivity filter = openFilter();
        ViewGroup domestic = (ViewGroup) filter.findViewById(R.id.domesticTagFL);
        // Three domestic place tags; the first passes the province 北京 and yields one activity.
        assertEquals(3, domestic.getChildCount());
        ActivitiesFilterResultActivity result = clickAndStart(filter, domestic.getChildAt(0), ActivitiesFilterResultActivity.class);
        RecyclerView list = (RecyclerView) result.findViewById(R.id.activitiesRv);
        assertEquals("北京", result.getIntent().getStringExtra("province"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void activityDetailsWithItsTabs() {
        // Row 1 is a1; its details screen shows its name.
        ActivitiesDetailsActivity details = openActivity(1);
        assertEquals("2030海外侨胞交流会", ((TextView) details.findViewById(R.id.nameTv)).getText().toString());

        final RecyclerView dynamics = tab(details, 0);
        // Eleven dynamics; row 2 is a news item whose HTML body is checked.
        await("the dynamics", () -> items(dynamics) == 11);
        DynamicsNewsActivity news = clickAndStart(details, row(dynamics, 2), DynamicsNewsActivity.class);
        assertEquals("<p>交流会筹备工作进展顺利（第9期）。</p>", webText(news));

        final RecyclerView participants = tab(details, 1);
        // Row 0 of the participants opens the attendee groups; group row 1 lists two users.
        await("the participants", () -> items(participants) == 3);
        AttendeesGroupActivity groups = clickAndStart(details, row(participants, 0), AttendeesGroupActivity.class);
        final RecyclerView groupList = (RecyclerView) groups.findViewById(R.id.meetingActAttendeeGroupRv);
        await("the attendee groups", () -> groupList.getAdapter().getItemCount() == 2);
        ParticipantsUserWithGroupActivity group = clickAndStart(groups, row(groupList, 1), ParticipantsUserWithGroupActivity.class);
        final RecyclerView groupUsers = (RecyclerView) group.findViewById(R.id.rvView);
        await("the users of a group", () -> items(groupUsers) == 2);
        EditText search = (EditText) page(details, 1).findViewById(R.id.filterEt);
        search.setText("周");
        // The IME search action starts the search result screen, which is built directly from the
        // started intent.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ParticipantSearchResultActivity found = (ParticipantSearchResultActivity) Robolectric.buildActivity(ParticipantSearchResultActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        final RecyclerView foundList = (RecyclerView) found.findViewById(R.id.rvView);
        await("the search result", () -> items(foundList) == 1);

        final RecyclerView chats = tab(details, 2);
        // Two official groups: the first opens the chat, the second the web check at the server's
        // "/g2002" path.
        await("the official groups", () -> chats.getAdapter().getItemCount() == 2);
        assertEquals(ChatActivity.class.getName(), checkGroup(details, row(chats, 0)).getComponent().getClassName());
        Intent web = checkGroup(details, row(chats, 1));
        assertEquals(CheckGroupChatWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.base + "/g2002", web.getStringExtra("url"));

        final RecyclerView notices = tab(details, 3);
        await("the notices", () -> items(notices) == 3);
        // The contact link sits inside notice row 0, so the inner view is tapped rather than the
        // row.
        MeetingActContactsActivity contacts = clickAndStart(details, row(notices, 0).findViewById(R.id.meeting_act_contact_ll), MeetingActContactsActivity.class);
        assertEquals("<p>联系人：李娜 010-12345678</p>", webText(contacts));

        final RecyclerView guests = tab(details, 4);
        // Five guests; row 1 opens that guest's details.
        await("the guests", () -> items(guests) == 5);
        ParticipantDetailsActivity guest = clickAndStart(details, row(guests, 1), ParticipantDetailsActivity.class);
        assertEquals("黄教授", ((TextView) guest.findViewById(R.id.nameTv)).getText().toString());
    }

    @Test
    public void introductionAndSharingIt() {
        ActivitiesDetailsActivity details = openActivity(1);
        ActivitiesIntroductionActivity intro = clickAndStart(details, details.findViewById(R.id.llActIntroduction), ActivitiesIntroductionActivity.class);
        // The introduction's WebView is the first child of the `web` container.
        WebView web = (WebView) ((ViewGroup) intro.findViewById(R.id.web)).getChildAt(0);
        assertEquals(server.base + "/m/act/a1/show", shadowOf(web).getLastLoadedUrl());
        shadowOf(intro).clickMenuItem(R.id.moreMenu);
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialogFragment sheet = (ShareDialogFragment) intro.getSupportFragmentManager().findFragmentByTag("share_dialog");
        RecyclerView items = (RecyclerView) sheet.getDialog().findViewById(R.id.rvShareViewSection1);
        // The last item of the share sheet's first section starts an ACTION_SENDTO intent carrying
        // an "sms_body" extra.
        click(items.getChildAt(items.getChildCount() - 1));
        Intent sms = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String text = sms.getStringExtra("sms_body");
        // The body is passed as the assertion message, so a failure shows the whole text.
        assertTrue(text, text.contains("“2030海外侨胞交流会”") && text.contains(server.base + "/m/share/meeting/act/a1"));
    }

    @Test
    public void enrolInAnActivity() {
        ActivitiesDetailsActivity details = openActivity(1);
        // Before enrolling, the details button shows the enrol text.
        TextView submit = submitButton(details, R.string.receipt_sign_in);
        final EnrollmentActivity form = clickAndStart(details, submit, EnrollmentActivity.class);
        type(form, R.id.signUpNameEt, "张伟");
        fillEnrolment(form);
        click(form.findViewById(R.id.signUpSubmitBt));
        confirm();
        await("the enrolment", form::isFinishing);
        assertEquals(form.getString(R.string.receipt_submit_success), ShadowToast.getTextOfLatestToast());
        // Once the form's result is handed back, the button reads waiting-for-approval and is
        // disabled.
        shadowOf(details).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals(details.getString(R.string.act_waiting_approval), submit.getText().toString());
        assertFalse(submit.isEnabled());
    }

    @Test
    public void confirmAttendanceAndSubmitTheReceipt() {
        // Row 2 is a2, where the user is already enrolled, so the button offers to fill in the
        // receipt.
        ActivitiesDetailsActivity details = openActivity(2);
        TextView submit = submitButton(details, R.string.act_detail_fill_receipt);
        ParticipantsConfirmActivity confirm = clickAndStart(details, submit, ParticipantsConfirmActivity.class);
        click(confirm.findViewById(R.id.confirmParticipants));
        final ReceiptActivity receipt = clickAndStart(confirm, confirm.findViewById(R.id.btnNext), ReceiptActivity.class);
        View send = receipt.findViewById(R.id.btnSubmit);
        pickDay(receipt, R.id.llSelectArriveDate, 0);
        type(receipt, R.id.etArriveNum, "CA1234");
        pickDay(receipt, R.id.llSelectLeaveDate, 1);
        // Sending stays disabled until the leave number is filled in.
        assertFalse(send.isEnabled());
        type(receipt, R.id.etLeaveNum, "G101");
        type(receipt, R.id.receiptEtMessages, "无");
        // Clearing the remark keeps send enabled, which shows the remark is not required.
        type(receipt, R.id.receiptEtMessages, ""); // the remark is optional
        assertTrue(send.isEnabled());
        click(send);
        confirm();
        await("the receipt", receipt::isFinishing);
        // The receipt's result finishes the confirm screen, whose result then switches the details
        // button to the modify-receipt text.
        shadowOf(confirm).receiveResult(receipt.getIntent(), Activity.RESULT_OK, shadowOf(receipt).getResultIntent());
        assertTrue(confirm.isFinishing());
        shadowOf(details).receiveResult(confirm.getIntent(), Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        assertEquals(details.getString(R.string.act_have_receip_modified), submit.getText().toString());
        // an activity that is not stored has no dates to offer
        assertTrue(Robolectric.buildActivity(ReceiptActivity.class, new Intent().putExtra("actId", "a404")).setup().get().isFinishing());
    }

    @Test
    public void dynamicsImagesFullScreenAndFileDownload() throws Exception {
        ActivitiesDetailsActivity details = openActivity(1);
        final RecyclerView dynamics = tab(details, 0);
        await("the dynamics", () -> items(dynamics) == 11);
        // The first image opens at position "1/3"; moving the pager to index 1 shows "2/3", that
        // is, index plus one out of three.
        DynamicsAllImageViewActivity images = clickAndStart(details, row(dynamics, 0).findViewById(R.id.dynamicsFirstIv), DynamicsAllImageViewActivity.class);
        TextView position = (TextView) images.findViewById(R.id.subtitleTv);
        assertEquals("1/3", position.getText().toString());
        ((PullToRefreshViewPager) images.findViewById(R.id.imageVp)).getRefreshableView().setCurrentItem(1);
        assertEquals("2/3", position.getText().toString());

        final DynamicsFilePreviewActivity file = clickAndStart(details, row(dynamics, 1), DynamicsFilePreviewActivity.class);
        await("the download", () -> file.findViewById(R.id.previewFileOpenContainer).getVisibility() == View.VISIBLE);
        click(file.findViewById(R.id.fileDownloadOpenBtn));
        Intent open = shadowOf(file).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The opened file's content, read as UTF-8, is the agenda text served for the dynamic.
        assertEquals("2030海外侨胞交流会议程\n第一天：开幕式、主题演讲\n第二天：分组交流\n第三天：参观考察\n",
                new String(Files.readAllBytes(Paths.get(open.getData().getPath())), "UTF-8"));
    }

    @Test
    public void enrollingTwiceLeadsToTheReceipt() {
        // Used only for its sign-in and stored a2; the details screen itself is not needed.
        openActivity(2);
        // The form takes the activity id from the "other" extra.
        EnrollmentActivity form = Robolectric.buildActivity(EnrollmentActivity.class,
                new Intent(app(), EnrollmentActivity.class).putExtra("other", "a2")).setup().get();
        type(form, R.id.signUpNameEt, "张伟");
        fillEnrolment(form);
        click(form.findViewById(R.id.signUpSubmitBt));
        // Keeps the confirmation dialog, so the wait below can tell the server's answer dialog
        // apart from it.
        final Dialog asked = ShadowDialog.getLatestDialog();
        confirm();
        await("the answer", () -> ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Confirming the answer to a repeated enrolment opens the participant confirmation for a2.
        confirm();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ParticipantsConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a2", next.getStringExtra("actId"));
    }

    @Test
    public void enrolmentWithoutNameOrWithBadEmailIsRefused() {
        signIn("13800000001", "123456");
        EnrollmentActivity form = Robolectric.buildActivity(EnrollmentActivity.class,
                new Intent(app(), EnrollmentActivity.class).putExtra("other", "a1")).setup().get();
        fillEnrolment(form);
        View send = form.findViewById(R.id.signUpSubmitBt);
        // Send stays disabled while the name is empty.
        assertFalse(send.isEnabled());
        type(form, R.id.signUpNameEt, "张伟");
        type(form, R.id.signUpEmailEt, "zw@");
        assertTrue(send.isEnabled());
        Dialog shown = ShadowDialog.getLatestDialog();
        click(send);
        // A malformed email only raises the email toast; the latest dialog is unchanged, so no
        // confirmation was shown.
        assertEquals(form.getString(R.string.illegal_email_tip), ShadowToast.getTextOfLatestToast());
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void absenceIsSentAsTheReceipt() {
        ActivitiesDetailsActivity details = openActivity(2);
        final ParticipantsConfirmActivity confirm = clickAndStart(details, submitButton(details, R.string.act_detail_fill_receipt), ParticipantsConfirmActivity.class);
        // Marking absent and going on sends the receipt straight away after one confirmation.
        click(confirm.findViewById(R.id.absentParticipants));
        click(confirm.findViewById(R.id.btnNext));
        confirm();
        await("the absence", confirm::isFinishing);
        assertEquals(confirm.getString(R.string.receipt_submit_success), ShadowToast.getTextOfLatestToast());
        // The locally stored a2 then records the attendance as false.
        assertFalse(com.gardelia.qiaoliantong.core.Db4oManager.getSession().meetingActManager.loadFirst("a2").getAttendeeDetail().getReceipt().getAttend());
    }
}
