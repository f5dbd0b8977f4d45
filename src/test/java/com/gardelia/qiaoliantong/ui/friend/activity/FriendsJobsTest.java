/*
 * Robolectric tests for the friend features: the contacts list and its badge, searching and
 * sending friend requests, accepting and ignoring requests, profile actions, matching the phone's
 * address book, browsing the organisation tree, and emoticons. Each test signs in, opens
 * activities, taps views or menu items, and waits for asynchronous loads with await. It then
 * checks activity fields, the server's JSON arrays or the local Db4o session. PhoneBook serves
 * fixed address-book rows through a provider registered under the contacts authority. hasRequest
 * and serverFriends read the server's requests and friends arrays.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.AppTestBase;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MemoInfoManager;
import com.gardelia.qiaoliantong.chatui.render.EmoticonSpan;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.service.LoadContactsService;
import com.gardelia.qiaoliantong.ui.chat.activity.ChatActivity;
import com.gardelia.qiaoliantong.ui.common.activity.InfoEditActivity;
import com.gardelia.qiaoliantong.ui.me.activity.ViewTextFavoriteActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FriendsJobsTest extends AppTestBase {

    /** The phone's address book: answers the phone-number query with the rows given. */
    public static class PhoneBook extends ContentProvider {
        /**
         * This is static so a test can set the rows before the provider is built. Each query
         * returns all of them, whatever the uri, selection or sort order.
         */
        static Object[][] rows = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row must follow this column order: _id, contact_id, display_name, data1
            // (holding the phone number in these tests) and photo_uri.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "contact_id", "display_name", "data1", "photo_uri"});
            for (Object[] row : rows) c.addRow(row);
            return c;
        }

        /**
         * onCreate returns true so the provider counts as loaded. The write methods do nothing,
         * since only queries are made here.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * True when the server holds a request from one user id to another. A null txt accepts any
     * message; otherwise the message must equal txt.
     */
    private boolean hasRequest(int from, int to, String txt) {
        for (JsonElement e : server.data().getAsJsonArray("requests")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("from").getAsInt() == from && r.get("to").getAsInt() == to && (txt == null || txt.equals(r.get("txt").getAsString()))) return true;
        }
        return false;
    }

    /**
     * Friend pairs are stored as two-element arrays, and either order counts, so both are checked.
     */
    private boolean serverFriends(int a, int b) {
        for (JsonElement e : server.data().getAsJsonArray("friends")) {
            int x = e.getAsJsonArray().get(0).getAsInt(), y = e.getAsJsonArray().get(1).getAsInt();
            if (x == a && y == b || x == b && y == a) return true;
        }
        return false;
    }

    private static <T extends android.app.Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Taps a view, then lets the main looper run (ButterKnife's click debouncing re-arms there). */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the latest AlertDialog through tap, so the looper is drained
     * afterwards.
     */
    private static void confirmDialog() {
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void contactsListFriendsAndNewFriendBadge() {
        signIn("13800000001", "123456");
        // The await needs both the two name groups and a visible new-friend badge before it goes
        // on.
        final ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        await("friends and badge", () -> a.contactsAdapter.getGroupCount() == 2 && a.unreadIcon.getVisibility() == View.VISIBLE);
        // grouped by the pinyin initial of the shown name: 娜娜（联络部） (a memo) under N, 王强 under W
        assertEquals("N", a.contactsAdapter.getGroup(0));
        // Group N's first child is user 2, filed under the initial of the memo name rather than
        // the profile name.
        assertEquals(2, ((User) a.contactsAdapter.getChild(0, 0)).getId());
    }

    @Test
    public void searchByMobileAndSendRequest() {
        signIn("13800000001", "123456");
        AddFriendActivity add = open(AddFriendActivity.class, new Intent());
        // setText followed by IME_ACTION_SEARCH imitates the keyboard's search key. The lookup is
        // asynchronous, so the await peeks for a started profile without consuming it, and the
        // next line then takes that intent.
        add.mSearchView.setText("13800000005");
        add.mSearchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("profile opened", () -> shadowOf(add).peekNextStartedActivity() != null);
        Intent profile = shadowOf(add).getNextStartedActivity();
        assertEquals(5, profile.getExtras().getInt("user_id"));

        final UserProfileActivity p = open(UserProfileActivity.class, profile);
        // The add button is visible for user 5, who is not a friend of user 1.
        await("stranger's profile", () -> p.mAddFriendBtn.getVisibility() == View.VISIBLE);
        tap(p.mAddFriendBtn);
        final FriendVerificationActivity v = open(FriendVerificationActivity.class, shadowOf(p).getNextStartedActivity());
        v.mMessageEt.setText("我是张伟");
        shadowOf(v).clickMenuItem(R.id.sendMenu);
        // The screen finishes only after the send completes.
        await("request sent", v::isFinishing);
        assertTrue(hasRequest(1, 5, "我是张伟"));
        // After a sent request, the local discover record holds status 1 for user 5; the accept
        // test checks status 3 for user 4.
        assertEquals(1, (int) Db4oManager.getSession().discoverManager.loadSingleton().getPendingStatus().get(5));
    }

    @Test
    public void newFriendsAcceptRequest() {
        signIn("13800000001", "123456");
        final NewFriendsActivity a = open(NewFriendsActivity.class, new Intent());
        // User 1 has one pending request in the server data, from user 4 as the checks below show.
        await("pending request listed", () -> a.friendsAdapter.getItemCount() == 1);
        RecyclerView.ViewHolder row = a.mRvView.findViewHolderForAdapterPosition(0);
        assertEquals("我是刘洋，想加你为好友", ((TextView) row.itemView.findViewById(R.id.mobileNameTv)).getText().toString());
        // userStateTv is the accept control on the row. Accepting is asynchronous, so the await
        // polls the local contacts until user 4 is a friend.
        row.itemView.findViewById(R.id.userStateTv).performClick();
        await("accepted", () -> ContactsManager.isFriend(4));
        assertTrue(serverFriends(1, 4));
        assertEquals(3, (int) Db4oManager.getSession().discoverManager.loadSingleton().getPendingStatus().get(4));
    }

    @Test
    public void profileActionsMemoAvatarChatDelete() {
        signIn("13800000001", "123456");
        final UserProfileActivity p = open(UserProfileActivity.class, new Intent().putExtra("user_id", 2));
        await("friend's profile", () -> p.mSendMsgBtn.getVisibility() == View.VISIBLE);

        // The avatar opens UserProfileIconActivity, and building it with the started intent checks
        // that the screen starts from that intent.
        tap(p.mIconIv);
        Intent icon = shadowOf(p).getNextStartedActivity();
        assertEquals(UserProfileIconActivity.class.getName(), icon.getComponent().getClassName());
        open(UserProfileIconActivity.class, icon);
        tap(p.mSendMsgBtn);
        Intent chat = shadowOf(p).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is keyed by the other user's id as a string, "2".
        assertEquals("2", chat.getStringExtra("other"));

        tap(p.mMemoItemView);
        // The memo row opens the shared editor, and saving writes through to MemoInfoManager,
        // which is read back below.
        final InfoEditActivity edit = open(InfoEditActivity.class, shadowOf(p).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.infoEt)).setText("老李");
        shadowOf(edit).clickMenuItem(R.id.okMenu);
        await("memo saved", edit::isFinishing);
        assertEquals("老李", MemoInfoManager.getMemo(2));

        // Deleting asks first; only the positive button goes on, after which the profile finishes
        // and both the local and server friendships are gone.
        shadowOf(p).clickMenuItem(R.id.deleteFriendMenu);
        confirmDialog();
        await("friend deleted", p::isFinishing);
        assertFalse(ContactsManager.isFriend(2));
        assertFalse(serverFriends(1, 2));
    }

    @Test
    public void phoneContactsMatchedAddOrInvite() {
        signIn("13800000002", "123456");
        // READ_CONTACTS is granted so the screen reads the address book instead of asking for
        // permission.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Three rows: 刘洋 has user 4's mobile. 王强's number is written with spaces yet is expected
        // to match user 3. 孙丽's number belongs to no user.
        PhoneBook.rows = new Object[][]{{1, 1, "刘洋", "13800000004", null}, {2, 2, "王强", "138 0000 0003", null}, {3, 3, "孙丽", "13700000000", null}};
        // Registers PhoneBook under ContactsContract.AUTHORITY, so queries to the contacts URIs
        // reach it.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        final MobileContactsActivity a = open(MobileContactsActivity.class, new Intent());
        // The screen starts LoadContactsService, but Robolectric does not run started services.
        // The test builds it and runs one start command itself (flags 0, start id 1).
        Intent service = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(LoadContactsService.class, service).create().startCommand(0, 1);
        // contactsList stays null until the matched result from the service reaches the screen.
        await("contacts matched", () -> a.contactsList != null);
        assertEquals(3, a.contactsList.size());

        // groups L 刘洋 (a user), S 孙丽 (no user), W 王强 (a friend), each expanded
        ExpandableListView lv = a.getListView();
        // Packed position (1, 0) is the first child of group S, 孙丽, who has no user. Tapping it
        // must start an SMS invite to her number.
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto://13700000000", sms.getDataString());
        // The body must contain the invite path with the expected code.
        assertTrue(sms.getStringExtra("sms_body").contains("/m/invite?code=Mg=="));
        // Position (0, 0) is 刘洋, a registered user, so the tap opens user 4's profile instead.
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        assertEquals(4, shadowOf(a).getNextStartedActivity().getExtras().getInt("user_id"));

        // the search box also finds names by their pinyin initials
        ((EditText) a.findViewById(R.id.filterEt)).setText("sl");
        await("filtered", () -> lv.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("S", lv.getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void orgTreeBrowseSearchAndAdd() {
        signIn("13800000004", "123456");
        final TreeMemberListActivity root = open(TreeMemberListActivity.class, new Intent().putExtra("treeTypeArg", 0).putExtra("mode", 1));
        // The root level lists one node. Tapping it starts this same activity for that node, and
        // the new instance reads nodeId 1 from its intent.
        await("root level", () -> root.treeAdapter.getCount() == 1);
        final ListView list = root.findViewById(android.R.id.list);
        list.performItemClick(null, 0, 0);
        final TreeMemberListActivity node = open(TreeMemberListActivity.class, shadowOf(root).getNextStartedActivity());
        assertEquals(1, node.nodeId);
        // 联络部, 宣传部, then the members 张伟 and 李娜
        await("node level", () -> node.treeAdapter.getCount() == 4);

        // Searching replaces the tree adapter with userAdapter on the same ListView, which the
        // await checks.
        root.mFilterEt.setText("李娜");
        root.findViewById(R.id.searchTv).performClick();
        await("members found", () -> list.getAdapter() == root.userAdapter && root.userAdapter.getCount() == 1);
        // The add button in a member row goes straight to friend verification for user 2, without
        // the profile.
        root.userAdapter.getView(0, null, list).findViewById(R.id.btAddFriend).performClick();
        Intent verify = shadowOf(root).getNextStartedActivity();
        assertEquals(FriendVerificationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(2, verify.getExtras().getInt("user_id"));

        // a member without jobs (刘洋) is listed with empty job fields
        root.mFilterEt.setText("刘洋");
        root.findViewById(R.id.searchTv).performClick();
        // The await checks the id too, because the previous search's single row would also give a
        // count of 1.
        await("member without jobs", () -> root.userAdapter.getCount() == 1 && root.userAdapter.getItem(0).getId() == 4);
        View row = root.userAdapter.getView(0, null, list);
        assertEquals("刘洋", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
    }

    @Test
    public void emoticonsInInputPanelAndShownText() {
        signIn("13800000001", "123456");
        // Opens a one-to-one chat with user 2.
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("other", "2"));
        chat.findViewById(R.id.chooseEmojiIv).performClick();
        // idleFor moves the looper clock one second forward, so work the panel posted with a delay
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = chat.findViewById(R.id.emoticonGv);
        // Position 1 of the grid inserts text that must start with code point 0x1F601 and carry
        // one EmoticonSpan.
        grid.performItemClick(null, 1, 1);
        Spanned input = ((EditText) chat.findViewById(R.id.inputEt)).getText();
        assertEquals(0x1F601, Character.codePointAt(input, 0));
        assertEquals(1, input.getSpans(0, input.length(), EmoticonSpan.class).length);

        // Concatenating with a String turns the input into plain text and drops its spans. The
        // text screen must find the emoji again and render it as one ImageSpan.
        ViewTextFavoriteActivity shown = open(ViewTextFavoriteActivity.class, new Intent().putExtra("text", "好的" + input));
        Spanned text = (Spanned) ((TextView) shown.findViewById(R.id.textTv)).getText();
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    // ---- rules the jobs rest on ----

    @Test
    public void ignoredRequestStaysOffTheList() {
        signIn("13800000001", "123456");
        final NewFriendsActivity list = open(NewFriendsActivity.class, new Intent());
        await("pending request listed", () -> list.friendsAdapter.getItemCount() == 1);
        // Opened with mode 1, the profile offers the ignore button for user 4's request.
        final UserProfileActivity p = open(UserProfileActivity.class, new Intent().putExtra("user_id", 4).putExtra("mode", 1));
        tap(p.findViewById(R.id.ignoreApplyBt));
        confirmDialog();
        // This is checked without an await, so the screen must start finishing during the confirm
        // click, not after a server reply.
        assertTrue(p.isFinishing());

        // the ignored id is sent along and the server leaves it out, so the list stays empty
        final NewFriendsActivity again = open(NewFriendsActivity.class, new Intent());
        // The reload is awaited through the loading layout's view type; after that the list must
        // be empty.
        await("reloaded", () -> again.getLoadingLayout().getViewType() != 2);
        assertEquals(0, again.friendsAdapter.getItemCount());
        // The request itself stays on the server; only the list leaves it out.
        assertTrue(hasRequest(4, 1, null));
    }

    @Test
    public void failedRequestKeepsTheScreenOpen() {
        signIn("13800000001", "123456");
        // user_id 1 is the signed-in user, so the request goes to oneself, and the test expects
        // the send to fail.
        final FriendVerificationActivity v = open(FriendVerificationActivity.class, new Intent().putExtra("user_id", 1));
        shadowOf(v).clickMenuItem(R.id.sendMenu);
        await("failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(v.getString(R.string.common_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(v.isFinishing());
        // A failed send stores no discover record.
        assertNull(Db4oManager.getSession().discoverManager.loadSingleton());
    }
}
