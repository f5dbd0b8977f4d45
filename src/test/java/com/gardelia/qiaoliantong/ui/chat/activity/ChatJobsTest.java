/*
 * Drives the app's chat screens end to end under Robolectric against the test server held in the
 * inherited server field, signing in as user 1 at the start of each test and then checking both
 * what the screens show and what the server recorded. The helpers at the top wrap repeated steps:
 * waitFor polls while moving the main looper's clock, openChat builds a fully shown chat screen,
 * returnResult and confirmLatestDialog complete started screens and dialogs, and count and
 * delivered filter the server's messages by sender, target, type and payload. Peer opens a second
 * HTTP session with OkHttp so a test can act as another user. Each test depends on the order of
 * its steps, so that asynchronous work has landed before the next assertion reads the store or a
 * view.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.AppTestBase;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.CacheMsgListManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.FavoriteManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.cmd.LoadGroupChatCmd;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.Photo;
import com.gardelia.qiaoliantong.pb.Pb;
import com.gardelia.qiaoliantong.ui.auth.activity.LogoutTipActivity;
import com.gardelia.qiaoliantong.ui.common.activity.ChoosePhotoFromAlbumActivity;
import com.gardelia.qiaoliantong.ui.common.activity.InfoEditActivity;
import com.gardelia.qiaoliantong.ui.home.activity.HomeActivity;
import com.gardelia.qiaoliantong.ui.me.activity.MyFavoriteActivity;
import com.gardelia.qiaoliantong.utils.AudioLevelMonitor;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The chat jobs from the app's start against the stand-in server; user 1 is the app's
 * user, the server's sendText or a peer signed in through the API plays the other side.
 */
public class ChatJobsTest extends AppTestBase {

    /** Like await, with the main looper's clock moving on, so delayed posts and layouts run. */
    static void waitFor(String what, final Callable<Boolean> condition) {
        // Each poll first runs the main looper forward and only then evaluates the condition, so a
        // condition never sees state from before pending posts ran.
        await(what, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Advances the looper clock by 500 ms and runs every task due by then; without it,
                // work posted with a delay would stay queued while the condition is polled.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return condition.call();
            }
        });
    }

    static ChatActivity openChat(String id) {
        // setup() takes the screen through create, start, resume and becoming visible. The "other"
        // extra is the chat target, either a user id such as "2" or a group id such as "g1001".
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("other", id)).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void returnResult(Activity from, Activity child) {
        // The result code and data read below are only final once the child has finished, so a
        // child that stayed open fails here instead of returning a partial result.
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(new Intent(from, child.getClass()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void chooseInLatestDialog(String item) {
        // getLatestDialog returns the most recently shown dialog, so the menu must have been
        // opened by the step just before this call.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches each entry's string value exactly, so callers pass the label from the same
            // string resource the menu uses.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // With a null view, performItemClick still calls the list's item click listener,
                // passing position i and id i.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when the open menu lacks the requested option.
        throw new AssertionError("no menu item " + item);
    }

    static Msg last(ChatActivity a) {
        // The adapter lists messages oldest first, as the reopening test shows, so the last index
        // holds the newest message.
        return a.chatAdapter.getItem(a.chatAdapter.getItemCount() - 1);
    }

    static boolean delivered(String to, Pb.Msg.Type type, String text) {
        // True as soon as one matching message exists; duplicates do not matter here.
        return count(to, type, text) > 0;
    }

    static int count(String to, Pb.Msg.Type type, String text) {
        int n = 0;
        for (Pb.Msg m : server.messages()) {
            // Only messages from user 1, which are what the app sent, are counted. A null text
            // matches any payload; otherwise the payload bytes decoded as UTF-8 must equal text.
            // For example, count("2", FILE, null) counts every file message sent to "2".
            if (m.getFrom() == 1 && m.getTo().equals(to) && m.getTp() == type && (text == null || m.getD().toStringUtf8().equals(text))) {
                n++;
            }
        }
        return n;
    }

    static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the chat input's function grid (0 album, 1 camera, 2 favorites, 3 card). */
    static void functionItem(ChatActivity a, int index) {
        ((GridView) a.findViewById(R.id.functionGv)).performItemClick(null, index, index);
    }

    /** The row of the chat's message at position, laid out. */
    static View row(ChatActivity a, int position) {
        // A RecyclerView that has never been measured has no size and binds no rows, so it is
        // given an exact 1080 by 1920 size first.
        a.mRvData.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        a.mRvData.layout(0, 0, 1080, 1920);
        // A scroll only takes effect on the next layout, so the second layout binds the target
        // row; without it, findViewHolderForAdapterPosition could return null for a row that is
        // off screen.
        a.mRvData.scrollToPosition(position);
        a.mRvData.layout(0, 0, 1080, 1920);
        return a.mRvData.findViewHolderForAdapterPosition(position).itemView;
    }

    static File jpeg(File file, int width) throws Exception {
        // The camera's output path may point into a folder that does not exist yet, so its parents
        // are created before writing.
        file.getParentFile().mkdirs();
        // Writes an all-black JPEG that is 48 pixels high; the width parameter is what sets the
        // album file (64) apart from the camera file (80).
        ImageIO.write(new BufferedImage(width, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Another user, signed in through the API with his own session. */
    static class Peer {
        /**
         * Each Peer has its own client and carries its own cookie, so its requests never share the
         * app's session.
         */
        final OkHttpClient http = new OkHttpClient();
        final String cookie;

        Peer(String mobile) throws Exception {
            // Signs in with no cookie. Splitting the Set-Cookie header on ';' keeps only
            // name=value and drops attributes such as Path; the result is sent back with every
            // later post.
            cookie = call("POST", "/api/pub/login", null, "mobile", mobile, "passwd", "123456").header("Set-Cookie").split(";")[0];
        }

        Response call(String method, String path, String cookie, String... form) throws Exception {
            FormBody.Builder body = new FormBody.Builder();
            // form holds alternating keys and values, so it must have an even length, or reading
            // form[i + 1] throws.
            for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
            // GET is sent with a null body because OkHttp rejects a request body on GET.
            Request.Builder rq = new Request.Builder().url(server.base + path).method(method, method.equals("GET") ? null : body.build());
            if (cookie != null) rq.header("Cookie", cookie);
            Response r = http.newCall(rq.build()).execute();
            // Any status outside 2xx fails the test, and the message names the path and the code.
            assertTrue(path + " " + r.code(), r.isSuccessful());
            // The caller owns the returned response and must close it.
            return r;
        }

        void post(String path, String... form) throws Exception {
            // The body is never read, so the response is closed right away to release its
            // connection.
            call("POST", path, cookie, form).close();
        }
    }

    // J1
    @Test
    public void conversationListUpdatesAndItsMenuPinsMarksUnreadAndDeletes() {
        signIn("13800000001", "123456");
        // The text reaches the server before the list screen exists, so the screen's first load
        // has to show it.
        server.sendText(2, "1", "在吗");
        ConversationActivity a = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(android.R.id.list);
        // position measures and lays out the list on every poll, so rows come from the adapter's
        // current data.
        waitFor("chat with 2 listed", () -> position(list, "2") >= 0);
        // Checks a newly built list screen, which reflects what was stored, not only the open one.
        listShows("2", "在吗");
        server.sendText(3, "1", "你好");
        // A message that arrives while the screen is open moves chat 3 to the top, which is index
        // 0.
        waitFor("chat with 3 listed on the event", () -> position(list, "3") == 0);

        list.findViewHolderForAdapterPosition(position(list, "2")).itemView.performLongClick();
        chooseInLatestDialog(a.getString(R.string.top_chat));
        // Once pinned, chat 2 sorts first even though chat 3 has the newer message.
        waitFor("2 pinned first", () -> position(list, "2") == 0);

        list.findViewHolderForAdapterPosition(position(list, "3")).itemView.performLongClick();
        chooseInLatestDialog(a.getString(R.string.set_readed_chat));
        // Read state is checked in the chat store, not in the row.
        waitFor("3 read", () -> new ChatManager().loadFirst("3").getUnread() == 0);
        list.findViewHolderForAdapterPosition(position(list, "3")).itemView.performLongClick();
        chooseInLatestDialog(a.getString(R.string.set_unread_chat));
        waitFor("3 marked unread", () -> new ChatManager().loadFirst("3").getIsMarkUnread());

        list.findViewHolderForAdapterPosition(position(list, "3")).itemView.performLongClick();
        chooseInLatestDialog(a.getString(R.string.delete_chat));
        waitFor("3 deleted", () -> position(list, "3") < 0);
        // Deleting drops the stored chat, not just its row.
        assertNull(new ChatManager().loadFirst("3"));
    }

    /** The chat list shows the chat's row with this as its last message. */
    static void listShows(String chatId, String line) {
        // Builds a fresh list screen on every call, so the row shows stored state.
        RecyclerView list = Robolectric.buildActivity(ConversationActivity.class).setup().get().findViewById(android.R.id.list);
        // The row's last-message text must equal line exactly, so a truncated or prefixed preview
        // fails.
        waitFor(chatId + "'s row showing " + line, () -> position(list, chatId) >= 0 && line.equals(((TextView) list
                .findViewHolderForAdapterPosition(position(list, chatId)).itemView.findViewById(R.id.lastMsgTv)).getText().toString()));
    }

    static int position(RecyclerView list, String chatId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The layout also makes view holders available to callers that look up the returned row
        // right after this call.
        list.layout(0, 0, 1080, 1920);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The adapter is null until the screen sets it, which yields -1, as does a chat that is
        // not listed.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Compares chat ids through the filterable adapter's getItem, in display order.
            if (((com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter<Chat>) adapter).getItem(i).getId().equals(chatId)) {
                return i;
            }
        }
        return -1;
    }

    // J2
    @Test
    public void sendTextToFriendAndReopenShowsIt() {
        signIn("13800000001", "123456");
        ChatActivity a = openChat("2");
        ((EditText) a.findViewById(R.id.inputEt)).setText("你好");
        a.findViewById(R.id.sendBt).performClick();
        waitFor("delivered to 2", () -> delivered("2", Pb.Msg.Type.TXT, "你好"));
        // Status 2 is the value the test labels as sent.
        waitFor("shown as sent", () -> last(a).getStatus() == 2);
        listShows("2", "你好");
        a.finish();
        // A new chat screen loads the sent text back from the store.
        assertEquals("你好", last(openChat("2")).getSerializeData());
        // home opens the chat that it is started for once, and not again when it is recreated
        shadowOf(a).clearNextStartedActivities();
        // action_type 1 together with "other" makes home start the chat for user 2.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("action_type", 1).putExtra("other", "2")).setup();
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("other"));
        // Recreating the screen must not start the chat again; the null check that follows proves
        // no second start was queued.
        home.recreate();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // J11
    @Test
    public void listMyGroupsAndOpenOne() {
        signIn("13800000001", "123456");
        GroupChatActivity groups = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        final ListView list = (ListView) groups.findViewById(android.R.id.list);
        // User 1 belongs to exactly one group on the server.
        waitFor("my group listed", () -> list.getAdapter().getCount() == 1);
        assertEquals("侨联通项目组", ((Chat) list.getAdapter().getItem(0)).getName());
        list.performItemClick(null, 0, 0);
        // started returns the screen that was launched, and its target id must be the tapped
        // group's.
        assertEquals("g1001", started(groups, ChatActivity.class).chatTargetId);
    }

    // J3
    @Test
    public void mentionAGroupMemberAndSend() throws Exception {
        signIn("13800000001", "123456");
        // a group chat that is not stored yet closes its screen
        assertTrue(Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("other", "g1001")).create().get().isFinishing());
        // Loads the group and stores it, after which the same screen opens normally.
        new LoadGroupChatCmd(app(), null, null, "g1001").execute();
        ChatActivity chat = openChat("g1001");
        EditText input = (EditText) chat.findViewById(R.id.inputEt);
        input.requestFocus();
        // Typing '@' at the cursor of the focused input opens the member chooser.
        input.getText().insert(input.getSelectionStart(), "@");
        ChooseGroupChatMemberActivity members = started(chat, ChooseGroupChatMemberActivity.class);
        // Picks the member at list position 1, who is user 2 according to the at-list check below.
        members.mContactsLv.performItemClick(null, 1, 1);
        returnResult(chat, members);
        // The chosen name is inserted after the '@' with a trailing space, ready for further text.
        assertEquals("@李娜 ", input.getText().toString());
        input.getText().append("看一下");
        chat.findViewById(R.id.sendBt).performClick();
        waitFor("mention delivered", () -> {
            for (Pb.Msg m : server.messages()) {
                // The sent message must list exactly user 2 as mentioned.
                if (m.getTo().equals("g1001") && m.getAtList().equals(Collections.singletonList(2L))) return true;
            }
            return false;
        });
    }

    // J4
    @Test
    public void receiveAMessageAndGroupAndFriendEvents() throws Exception {
        signIn("13800000001", "123456");
        // The group message arrives while no chat screen is open, so the wait reads the store.
        server.sendText(2, "g1001", "大家好");
        waitFor("group message stored", () -> new ChatManager().loadFirst("g1001") != null && new ChatManager().loadFirst("g1001").getLastMsg() != null);
        ChatActivity chat = openChat("g1001");
        assertEquals("大家好", last(chat).getSerializeData());

        Peer peer = new Peer("13800000002");
        // The peer renames the group over the API, and the open chat must pick up the change from
        // the server's event.
        peer.post("/api/group/g1001", "name", "新项目组");
        // The title shows the group name with its member count in brackets: 3 before the join.
        waitFor("renamed, shown in the open chat's title", () -> ((TextView) chat.findViewById(R.id.titleTv)).getText().toString().equals("新项目组(3)"));
        peer.post("/api/group/g1001/member", "uid", "4");
        // Adding user 4 raises the count in the title to 4.
        waitFor("member joined, shown in the title", () -> ((TextView) chat.findViewById(R.id.titleTv)).getText().toString().equals("新项目组(4)"));
        // The join is also recorded in the chat as a note containing the invite text.
        waitFor("join note shown", () -> last(chat).getSerializeData().contains("邀请"));

        // Sends a friend request to user 4 with an empty note; subscribe is what actually fires
        // the request.
        RemoteSyncApi.requestFriend(4, "").subscribe();
        waitFor("friend added", () -> ContactsManager.isFriend(4));
        // The chat store must agree with the contact store that user 4 is now a friend.
        assertTrue(ChatManager.isFriend("4"));
    }

    // J5
    @Test
    public void sendImagesFromTheAlbumAndTheCameraAndViewOneFullScreen() throws Exception {
        signIn("13800000001", "123456");
        // The controller is kept so the screen can be paused and resumed after each result.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("other", "2")).setup();
        ChatActivity a = controller.get();
        functionItem(a, 0);
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoosePhotoFromAlbumActivity.class.getName(), album.getComponent().getClassName());
        Photo photo = new Photo();
        photo.setPath(jpeg(new File(app().getCacheDir(), "album.jpg"), 64).getPath());
        // Returns one Photo in "photo_list", shaped as the album screen's result.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("photo_list", new ArrayList<>(Collections.singletonList(photo))));
        // Takes the screen through pause and resume, as returning from the album does, before the
        // upload is awaited.
        controller.pause().resume();
        waitFor("album image uploaded and sent", () -> count("2", Pb.Msg.Type.FILE, null) == 1);

        // Granting the camera permission up front lets the screen skip its permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Registers MediaScanner under the MediaStore authority, so calls the app makes to the
        // media provider reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Without a resolver for the capture intent, the screen would find no camera to start.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        functionItem(a, 1);
        Intent capture = shadowOf(a).getNextStartedActivity();
        // Writes the picture at the file path the screen put in EXTRA_OUTPUT, as a camera app
        // would.
        jpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 80);
        // No data comes back, because the picture sits at the output path.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        controller.pause().resume();
        // The camera image brings the count of file messages to 2.
        waitFor("camera image uploaded and sent", () -> count("2", Pb.Msg.Type.FILE, null) == 2);
        listShows("2", a.getString(R.string.chat_picture));
        for (Pb.Msg m : server.messages()) {
            // Every message on the server in this test is a file, and each download link must
            // point under the server's /api/ path.
            assertTrue(Pb.File.parseFrom(m.getD()).getDl().startsWith(server.base + "/api/"));
        }

        // Tapping the newest sent image opens the full-screen viewer.
        row(a, a.chatAdapter.getItemCount() - 1).findViewById(R.id.chatToContentRoot).performClick();
        ChatImageViewActivity viewer = started(a, ChatImageViewActivity.class);
        // The viewer pages through both images in the chat and starts on the tapped one, which is
        // at index 1.
        assertEquals(2, viewer.adapter.getCount());
        assertEquals(1, viewer.mImageVp.getRefreshableView().getCurrentItem());
    }

    /** The system's media scanner, as the camera intent's file uri meets it: it names the file by its own uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    // J6
    @Test
    public void recordSendAndPlayAVoiceMessage() throws Exception {
        signIn("13800000001", "123456");
        // Every media source reports a 3000 ms duration and no preparation delay, so playback can
        // start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ChatActivity a = openChat("2");
        View record = a.findViewById(R.id.recordVoiceBt);
        // Pressing the record button starts recording and shows the recording dialog.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(a.voiceRecordDialog.isShowing());
        // Gives the recorder's output path a small AMR-headed file, so a non-empty recording
        // exists when the press ends.
        Files.write(new File(AudioLevelMonitor.getInstance().getFilePath()).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        // Lifting the finger at event time 3000, against a press at 0, makes the recording last 3
        // s.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor("voice delivered", () -> delivered("2", Pb.Msg.Type.VOICE, null));
        assertEquals(3, last(a).getType());

        row(a, a.chatAdapter.getItemCount() - 1).findViewById(R.id.chatToContentRoot).performClick();
        // Tapping the voice row starts the chat's player.
        assertTrue(a.mediaPlayer.isPlaying());
    }

    // J7
    @Test
    public void sendACardAFileAndForwardItToARecentChat() throws Exception {
        signIn("13800000001", "123456");
        // The message from 3 makes chat 3 a recent chat, so it can be chosen as a forward target
        // later.
        server.sendText(3, "1", "最近聊过");
        ChatActivity a = openChat("2");
        functionItem(a, 3);
        ChooseContactsActivity contacts = started(a, ChooseContactsActivity.class);
        // Chooses user 3 as the card to send.
        contacts.onUserAdded(new UserManager().loadFirst(3));
        returnResult(a, contacts);
        // The card is only sent after the confirm dialog is accepted.
        confirmLatestDialog();
        waitFor("card delivered", () -> delivered("2", Pb.Msg.Type.CARD, null));
        listShows("2", a.getString(R.string.chat_personal_card));
        for (Pb.Msg m : server.messages()) {
            // Each card on the server must carry user 3's uid.
            if (m.getTp() == Pb.Msg.Type.CARD) assertEquals(3, Pb.Card.parseFrom(m.getD()).getUid());
        }

        server.sendFile(2, "1", "/doc/agenda.txt");
        waitFor("file shown", () -> last(a).getType() == 8);
        // chatFromContentRoot is the content of a received row, where chatToContentRoot is that of
        // a sent one.
        row(a, a.chatAdapter.getItemCount() - 1).findViewById(R.id.chatFromContentRoot).performClick();
        FilePreviewActivity preview;
        synchronized (server) { // the download waits until the screen has built its menu, as a device's first frame comes first
            // While the server's monitor is held, the preview screen is started and the looper
            // runs 100 ms so it can build its menu.
            preview = started(a, FilePreviewActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitFor("file downloaded", () -> preview.viewState == 0);
        // The downloaded file is read from the preview's local path and compared on its leading
        // text.
        assertTrue(new String(Files.readAllBytes(new File(preview.fileMsgData.getLocalPath()).toPath()), StandardCharsets.UTF_8).startsWith("2030海外侨胞交流会议程"));

        preview.retweetMsg();
        ChooseRecentChatActivity recent = started(preview, ChooseRecentChatActivity.class);
        ListView chats = (ListView) recent.findViewById(android.R.id.list);
        int to3 = -1;
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            // to3 stays -1 if chat 3 is missing, and clicking that position then fails the test.
            if (((Chat) chats.getAdapter().getItem(i)).getId().equals("3")) to3 = i;
        }
        chats.performItemClick(null, to3, to3);
        // Forwarding is confirmed in a dialog before the chooser's result goes back to the
        // preview.
        confirmLatestDialog();
        returnResult(preview, recent);
        waitFor("file forwarded to 3", () -> delivered("3", Pb.Msg.Type.FILE, null));
    }

    // J8
    @Test
    public void favoriteAMessageAndSendTheFavoriteIntoAChat() {
        signIn("13800000001", "123456");
        server.sendText(2, "1", "值得收藏");
        waitFor("received", () -> new ChatManager().loadFirst("2") != null && new ChatManager().loadFirst("2").getLastMsg() != null);
        ChatActivity a = openChat("2");
        // A long press on the received row opens its message menu.
        row(a, a.chatAdapter.getItemCount() - 1).findViewById(R.id.chatFromContentRoot).performLongClick();
        chooseInLatestDialog(a.getString(R.string.common_collect));
        // Exactly one favorite is stored after collecting.
        assertEquals(1, new FavoriteManager().loadAllMsg().size());

        ChatActivity b = openChat("3");
        functionItem(b, 2);
        MyFavoriteActivity favorites = started(b, MyFavoriteActivity.class);
        waitFor("favorites listed", () -> favorites.getRecyclerView().getAdapter().getItemCount() == 1);
        // Picks the first favorite, which is the only one stored.
        favorites.onItemClick(null, 0);
        confirmLatestDialog();
        returnResult(b, favorites);
        // The favorite's text reaches chat 3 as a plain text message.
        waitFor("favorite sent to 3", () -> delivered("3", Pb.Msg.Type.TXT, "值得收藏"));
    }

    // J9
    @Test
    public void chatSettingsPinMuteAndClearHistory() {
        signIn("13800000001", "123456");
        server.sendText(2, "1", "旧消息");
        waitFor("received", () -> new ChatManager().loadFirst("2") != null && new ChatManager().loadFirst("2").getLastMsg() != null);
        ChatActivity a = openChat("2");
        // Only the single received message is shown.
        assertEquals(1, a.chatAdapter.getItemCount());
        shadowOf(a).clickMenuItem(R.id.singleSettingMenu);
        ChatSettingActivity settings = started(a, ChatSettingActivity.class);
        // Each switch writes to the store as it changes, which is why the chat is loaded again
        // right after.
        settings.mTopChatItemView.getValueSwitch().setChecked(true);
        settings.mPromptItemView.getValueSwitch().setChecked(false);
        Chat chat = new ChatManager().loadFirst("2");
        assertTrue(chat.getIsTopRank());
        // Turning the prompt switch off sets deny-push on the chat.
        assertTrue(chat.getIsDenyPush());

        settings.mClearChatItemView.performClick();
        confirmLatestDialog();
        // Clearing in settings also empties the chat screen that is still open.
        waitFor("history cleared", () -> a.chatAdapter.getItemCount() == 0);
        assertTrue(new MsgManager().checkMsgIsEmpty("2"));
    }

    // J10
    @Test
    public void createAGroupRenameItAddAndRemoveMembersShowItsQrAndLeave() throws Exception {
        signIn("13800000001", "123456");
        ChatActivity single = openChat("2");
        shadowOf(single).clickMenuItem(R.id.singleSettingMenu);
        ChatSettingActivity singleSettings = started(single, ChatSettingActivity.class);
        // The cell at index getMemberCount() comes right after the member cells and starts adding
        // people; from a single chat this creates a group.
        singleSettings.mGroupChatMemberGv.performItemClick(null, singleSettings.memberAdapter.getMemberCount(), 0);
        ChooseContactsActivity contacts = started(singleSettings, ChooseContactsActivity.class);
        contacts.onUserAdded(new UserManager().loadFirst(3));
        contacts.mOkBt.performClick();
        waitFor("group created", contacts::isFinishing);
        // The chooser returns the new group's id under "other".
        final String gid = shadowOf(contacts).getResultIntent().getStringExtra("other");
        // The new group has 3 members: user 1, user 2 and the added user 3.
        assertEquals(3, new ChatManager().loadFirst(gid).getMember().length);

        ChatActivity group = openChat(gid);
        shadowOf(group).clickMenuItem(R.id.singleSettingMenu);
        ChatSettingActivity settings = started(group, ChatSettingActivity.class);
        settings.mGroupChatNameItemView.performClick();
        InfoEditActivity edit = started(settings, InfoEditActivity.class);
        ((EditText) edit.findViewById(R.id.infoEt)).setText("周末聚会");
        // The okMenu item saves the name, and the wait below lasts until the edit screen has
        // closed.
        shadowOf(edit).clickMenuItem(R.id.okMenu);
        waitFor("renamed", edit::isFinishing);
        returnResult(settings, edit);
        assertEquals("周末聚会", new ChatManager().loadFirst(gid).getName());

        settings.mGroupChatMemberGv.performItemClick(null, settings.memberAdapter.getMemberCount(), 0);
        ChooseContactsActivity add = started(settings, ChooseContactsActivity.class);
        // Adds user 100, taking the group to 4 members.
        add.onUserAdded(new UserManager().loadFirst(100));
        add.mOkBt.performClick();
        waitFor("member added", add::isFinishing);
        returnResult(settings, add);
        assertEquals(4, settings.memberAdapter.getMemberCount());

        // The cell one past the add cell switches the grid to removing members.
        settings.mGroupChatMemberGv.performItemClick(null, settings.memberAdapter.getMemberCount() + 1, 0);
        int removed = settings.memberAdapter.getMembers().size() - 1;
        // Builds the view for the last member and taps its delete icon, which drops the count back
        // to 3.
        settings.memberAdapter.getView(removed, null, settings.mGroupChatMemberGv).findViewById(R.id.deleteIv).performClick();
        waitFor("member removed", () -> settings.memberAdapter.getMemberCount() == 3);

        settings.findViewById(R.id.groupChatQrItemView).performClick();
        GroupChatQrActivity qr = started(settings, GroupChatQrActivity.class);
        // The QR screen has built a bitmap for the group.
        assertTrue(qr.qrBitmap != null);

        settings.mQuiteChatBt.performClick();
        confirmLatestDialog();
        waitFor("left", settings::isFinishing);
        // Leaving removes the group from the store.
        assertNull(new ChatManager().loadFirst(gid));
        for (JsonElement g : server.data().getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("id").getAsString().equals(gid)) {
                // The server's member list for this group must no longer contain user 1.
                assertFalse(g.getAsJsonObject().getAsJsonArray("_members").contains(new JsonPrimitive(1)));
            }
        }
    }

    // rules the jobs rest on

    @Test
    public void reopeningAChatShowsItsNewestMessagesFromTheStore() throws Exception {
        signIn("13800000001", "123456");
        for (int i = 1; i <= 20; i++) {
            server.sendText(2, "1", "第" + i + "条");
            Thread.sleep(2); // the server's times tell them apart
        }
        // Waits until the 20th message is the stored last message, so all 20 have arrived.
        waitFor("20 received", () -> new ChatManager().loadFirst("2") != null && new ChatManager().loadFirst("2").getLastMsg() != null
                && "第20条".equals(new ChatManager().loadFirst("2").getLastMsg().getSerializeData()));
        // Clearing the cached list for chat 2 makes the screen load from the message store.
        new CacheMsgListManager().clearMsg("2");
        ChatActivity a = openChat("2");
        // Only the newest 15 messages load: from 20, that runs from number 6 (20 - 15 + 1) through
        // number 20.
        assertEquals(15, a.chatAdapter.getItemCount());
        assertEquals("第6条", a.chatAdapter.getItem(0).getSerializeData());
        assertEquals("第20条", last(a).getSerializeData());
    }

    @Test
    public void sendingToAGroupIAmNotInFails() throws Exception {
        signIn("13800000001", "123456");
        // The group loads even though user 1 is not one of its members.
        assertTrue(new LoadGroupChatCmd(app(), null, null, "g2001").execute() != null);
        ChatActivity a = openChat("g2001");
        ((EditText) a.findViewById(R.id.inputEt)).setText("能进群吗");
        a.findViewById(R.id.sendBt).performClick();
        // Status 1 is the value the test labels as failed.
        waitFor("marked failed", () -> last(a).getStatus() == 1);
        // The server must hold no text from user 1 to that group.
        assertFalse(delivered("g2001", Pb.Msg.Type.TXT, null));
    }

    @Test
    public void signingInElsewhereLogsTheAppOut() throws Exception {
        signIn("13800000001", "123456");
        openChat("2");
        // A second sign-in with user 1's number makes the app show its logout notice.
        new Peer("13800000001");
        waitFor("logged out", () -> {
            // peek leaves the queue as it is, so the check can repeat on every poll.
            Intent next = shadowOf(app()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LogoutTipActivity.class.getName());
        });
        // After the logout, auto-login is turned off in the config.
        waitFor("session dropped", () -> !ConfigManager.getInstance().checkIsAutoLogin());
    }
}
