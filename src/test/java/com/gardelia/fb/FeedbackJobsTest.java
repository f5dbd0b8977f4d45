/*
 * Drives the feedback screens end to end under Robolectric against the in-process server from
 * AppTestBase, then checks what that server stored. Each job builds real activities with start and
 * answers their picker or reply requests by hand through the shadow's receiveResult. It then polls
 * with await until background HTTP answers reach the main looper. Helpers write PNG files into the
 * app cache, append feedback records straight into the server's JSON data, and read list rows
 * after forcing layout. The seed's single feedback, fb1 of user 1, is counted on by the history
 * and reply jobs.
 */
package com.gardelia.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelia.fb.http.FeedBackHttpCallback;
import com.gardelia.fb.image.CacheDirs;
import com.gardelia.fb.model.ImageInfo;
import com.gardelia.fb.ui.activity.FeedBackActivity;
import com.gardelia.fb.ui.activity.HistoryActivity;
import com.gardelia.fb.ui.activity.ImagePickActivity;
import com.gardelia.fb.ui.activity.ReplayActivity;
import com.gardelia.fb.ui.activity.ViewPhotoActivity;
import com.gardelia.nuts.NutsSdk;
import com.gardelia.nuts.net.http.HttpException2;
import com.gardelia.nuts.net.http.core.HttpRequest.RequestBuilder;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.AppTestBase;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The feedback module's jobs, through its own screens against the stand-in server. */
public class FeedbackJobsTest extends AppTestBase {

    @Before
    public void device() {
        // Pins ANDROID_ID before each test, so any code reading the device id sees the same value
        // in every run.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-a");
    }

    // ---- send feedback with a type, title, content, two images, the crash log and a contact ----

    @Test
    public void sendFeedback() throws Exception {
        signIn("13800000001", "123456"); // the app sets FeedBack.setContent(uid) on sign-in
        Thread.setDefaultUncaughtExceptionHandler(null); // one app start per process: one handler
        // With the earlier handler cleared, the crash handler installs as the default, and handing
        // it an exception directly writes the crash log that the submit later uploads without
        // killing the test thread.
        FeedBack.initCrashHandler();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        FeedBack.setExtraJson(new JSONObject().put("user_id", "1")); // as the me tab does
        FeedBackActivity fb = start(FeedBackActivity.class, new Intent());
        FlexboxLayout types = fb.findViewById(R.id.gardelia_fb_type_fbl);
        // The type chips arrive asynchronously; the seed yields three of them.
        await("types", () -> types.getChildCount() == 3);
        // The second chip (index 1) is the type the server later stores as _type "2".
        types.getChildAt(1).findViewById(R.id.gardelia_fb_type_tv).performClick();
        ((EditText) fb.findViewById(R.id.gardelia_fb_title_et)).setText("闪退");
        ((EditText) fb.findViewById(R.id.gardelia_fb_contact_method_et)).setText("13800000001");
        fb.findViewById(R.id.gardelia_fb_submit_tv).performClick();
        // A submit without a description is refused with this toast, which is why the new record
        // is found at index 1 below.
        assertEquals(fb.getString(R.string.gardelia_fb_please_input_description), ShadowToast.getTextOfLatestToast());
        ((EditText) fb.findViewById(R.id.gardelia_fb_description_et)).setText("打开会议后闪退");
        // Each pick goes through the grid's last cell, so the two calls add a 40 px and a 50 px
        // image in that order.
        pick(fb, image("a.png", 40));
        pick(fb, image("b.png", 50));
        fb.findViewById(R.id.gardelia_fb_choose_upload_crash_log).performClick();
        fb.findViewById(R.id.gardelia_fb_submit_tv).performClick();
        // A successful submit ends by starting the reply screen for a result; the wait holds until
        // that start is recorded.
        await("submitted", () -> shadowOf(fb).peekNextStartedActivityForResult() != null);
        JsonObject sent = server.data().getAsJsonArray("feedbacks").get(1).getAsJsonObject(); // after the seed's fb1
        Intent replay = shadowOf(fb).getNextStartedActivityForResult().intent;
        // The reply screen is handed the new record's id as "fid" and the title as "replayTitle".
        assertEquals(str(sent, "id") + " 闪退", replay.getStringExtra("fid") + " " + replay.getStringExtra("replayTitle"));
        // _token is "1" because sign-in set the uid, and _x is the extra JSON set before the
        // screen opened.
        assertEquals("闪退|2|13800000001|1|{\"user_id\":\"1\"}", str(sent, "title") + "|" + str(sent, "_type") + "|"
                + str(sent, "_contactWay") + "|" + str(sent, "_token") + "|" + str(sent, "_x"));
        // _ext holds the key of the uploaded crash log; fetch reads it back from the server, and
        // it must hold the thrown exception's text.
        assertTrue(fetch(str(sent, "_ext")).contains("java.lang.IllegalStateException: boom"));
        JsonArray replies = sent.getAsJsonArray("_replies"); // the content, then the two screenshots
        assertEquals("打开会议后闪退|3", str(replies.get(0).getAsJsonObject(), "content") + "|" + replies.size());
        // Screenshot URLs point back to the server's /api/fb path, so the images were uploaded
        // rather than sent as local paths.
        assertTrue(str(replies.get(2).getAsJsonObject(), "screenShotUrl").startsWith(server.base + "/api/fb"));
        // Answering the reply screen with RESULT_OK makes the feedback screen open the history and
        // finish itself.
        shadowOf(fb).receiveResult(replay, Activity.RESULT_OK, new Intent());
        assertEquals(HistoryActivity.class.getName(), shadowOf(fb).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fb.isFinishing());
    }

    // ---- my history, paged by until ----

    @Test
    public void historyPagedByUntil() {
        signIn("13800000001", "123456");
        // Twenty-one records of user 1 at base + 1 to 21 minutes; the one of user 2 at base + 30
        // minutes must never be listed.
        for (int i = 1; i <= 21; i++) feedback("1", i, "反馈" + i);
        feedback("2", 30, "别人的反馈");
        HistoryActivity history = start(HistoryActivity.class, new Intent());
        RecyclerView rows = history.findViewById(R.id.gardelia_fb_history_rv);
        // a first page of 20, then the next, until the last row's time
        await("the first page", () -> rows.getAdapter().getItemCount() >= 20);
        // Scrolling past the end asks for the next page, keyed by the last row's time; the second
        // page holds the two oldest rows.
        rows.scrollBy(0, 100000);
        await("two pages", () -> rows.getAdapter().getItemCount() == 22); // with the seed's fb1, the latest
        // The rows run newest first: the seed's row, then the record at +21 minutes, down to the
        // one at +1 minute at index 21.
        assertEquals("登录问题", title(rows, 0));
        assertEquals("反馈21", title(rows, 1));
        assertEquals("反馈1", title(rows, 21));
    }

    // ---- a feedback's replies; replying with an image and a text; the history row shows it ----

    @Test
    public void replyWithImageAndText() throws Exception {
        signIn("13800000001", "123456");
        // the seed's fb1 of user 1: his question and the answer
        HistoryActivity history = start(HistoryActivity.class, new Intent());
        RecyclerView rows = history.findViewById(R.id.gardelia_fb_history_rv);
        // User 1 owns only the seed's fb1, so the list holds one row.
        await("row", () -> rows.getAdapter().getItemCount() == 1);
        // Tapping the row starts the reply screen for a result, which the test then builds itself
        // from that intent.
        row(rows, 0).performClick();
        Intent open = shadowOf(history).getNextStartedActivityForResult().intent;
        ReplayActivity replay = start(ReplayActivity.class, open);
        RecyclerView thread = replay.findViewById(R.id.gardelia_fb_replay_rv);
        await("replies", () -> thread.getAdapter().getItemCount() == 2);
        replay.findViewById(R.id.gardelia_fb_choose_picture_iv).performClick();
        // The picker is never run; its result is faked with a "path" extra pointing at a 30 px
        // PNG.
        shadowOf(replay).receiveResult(shadowOf(replay).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("path", image("c.png", 30)));
        await("image reply", () -> thread.getAdapter().getItemCount() == 3);
        ((EditText) replay.findViewById(R.id.gardelia_fb_input_et)).setText("已经更新到最新版");
        replay.findViewById(R.id.gardelia_fb_send_bt).performClick();
        await("text reply", () -> thread.getAdapter().getItemCount() == 4);
        JsonArray stored = server.data().getAsJsonArray("feedbacks").get(0).getAsJsonObject().getAsJsonArray("_replies");
        // The server keeps all four replies, and the image reply's URL lies under its own /api/fb
        // path.
        assertTrue(stored.size() == 4 && str(stored.get(2).getAsJsonObject(), "screenShotUrl").startsWith(server.base + "/api/fb"));
        replay.finish();
        // The reply screen's result, handed back to the history, updates the row's latest reply
        // text.
        shadowOf(history).receiveResult(open, shadowOf(replay).getResultCode(), shadowOf(replay).getResultIntent());
        assertEquals("已经更新到最新版", text(row(rows, 0), R.id.gardelia_fb_history_reply_tv));
    }

    // ---- pick an image from the phone's gallery, then view the photos full screen ----

    @Test
    public void pickImageAndViewIt() throws Exception {
        // No sign-in is needed for picking and viewing photos.
        FeedBackActivity fb = start(FeedBackActivity.class, new Intent());
        GridView grid = fb.findViewById(R.id.gardelia_fb_photos_gv);
        // With no photos yet, position 0 is the add cell, which starts ImagePickActivity for a
        // result.
        grid.performItemClick(null, 0, 0);
        Intent toPick = shadowOf(fb).getNextStartedActivityForResult().intent;
        // The read permission is granted before the picker is built.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ImagePickActivity pick = start(ImagePickActivity.class, toPick);
        // The picker first shows a dialog listing its image sources.
        await("source dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getChildAt(0), 0, 0); // the gallery
        Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", gallery.getAction() + " " + gallery.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        byte[] png = Files.readAllBytes(new File(image("d.png", 60)).toPath());
        // The content URI serves the bytes of a 60 px PNG, so the picker can read it through the
        // content resolver as it would a gallery photo.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        // The picker finishes with a "path" extra naming a non-empty local file made from that
        // content.
        assertTrue(pick.isFinishing() && new File(shadowOf(pick).getResultIntent().getStringExtra("path")).length() > 0);
        shadowOf(fb).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // Position 0 is now the picked photo, so the tap opens ViewPhotoActivity with a plain
        // start rather than for a result.
        grid.performItemClick(null, 0, 0);
        ViewPhotoActivity view = start(ViewPhotoActivity.class, shadowOf(fb).getNextStartedActivity());
        assertEquals(1, ((ViewPager) view.findViewById(R.id.gardelia_fb_photos_vp)).getAdapter().getCount());
        // The title reads as picture 1 of 1.
        assertEquals(view.getString(R.string.gardelia_fb_picture_view_title, 1, 1), text(view.getWindow().getDecorView(), R.id.gardelia_fb_title_tv));
    }

    // ---- rules the jobs rest on ----

    /** The server checks the nuts sign (md5 of the sorted params, then the app id): signed for another app, refused. */
    @Test
    public void screenshotWidthEndsAtTheNextAmpersandOrFallsBackToZero() {
        // getHeight returns the width field
        assertEquals(0, ImageInfo.parse("http://h/a.png?width=120").getHeight());
        // Here "&height" follows the width, so 120 is read, and the "&" inside the path before "?"
        // does not cut it; in the URL above nothing follows the width and 0 is expected.
        assertEquals(120, ImageInfo.parse("http://h/a&b.png?width=120&height=360").getHeight());
    }

    /**
     * Sends a signed list request under /api/other and expects the server's error answer rather
     * than a message.
     */
    @Test
    public void wrongSignRefused() {
        // A one-element array lets the anonymous callback hand its outcome to the lambda in await,
        // since captured locals must be effectively final.
        final String[] error = new String[1];
        NutsSdk.getHttpClient().enqueue(new RequestBuilder().get().url(AppConfig.BASE_URL + "/api/other/feedback/list")
                .queryParam("count", "20").signed().build(), new FeedBackHttpCallback() {
            @Override
            public void onMessage(String message) {
                // Any message counts as acceptance, so the assertion below fails with "accepted"
                // as its text.
                error[0] = "accepted";
            }

            @Override
            public void onResult(HttpException2 exception) {
                // The exception's value carries the server's error text.
                error[0] = exception.getValue();
            }
        });
        await("answer", () -> error[0] != null);
        // The answer itself is the failure message, so a wrong reply shows what came back.
        assertTrue(error[0], error[0].contains("签名错误"));
    }

    /** The crash log sent is the recent logs only: a log older than three days is dropped. */
    @Test
    public void oldCrashLogsDropped() throws Exception {
        // The file is named like a crash log, with a time four days back (4 × 86,400,000 ms),
        // which is past the three-day limit.
        File old = new File(CacheDirs.getCrashDir(app()), (System.currentTimeMillis() - 4 * 86400000L) + "_log.txt");
        Files.write(old.toPath(), "old crash".getBytes(StandardCharsets.UTF_8));
        Thread.setDefaultUncaughtExceptionHandler(null);
        FeedBack.initCrashHandler();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("new crash"));
        // collectCrashLogs returns one file, and its content is read as UTF-8.
        String log = new String(Files.readAllBytes(CrashHandler.getInstance().collectCrashLogs().toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("new crash"));
        // The old log's text is absent from the collected log, and the old file itself is deleted.
        assertFalse(log.contains("old crash") || old.exists());
    }

    // ---- helpers ----

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and becoming visible before the
        // instance is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the image picker returns to the feedback screen: the picked file's path. */
    static void pick(FeedBackActivity fb, String path) {
        GridView grid = fb.findViewById(R.id.gardelia_fb_photos_gv);
        // The grid's last cell is the add cell; clicking it starts the picker for a result, which
        // the next line answers with a "path" extra without running the picker.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(fb).receiveResult(shadowOf(fb).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
    }

    /**
     * Writes a blank size × size ARGB PNG into the cache dir, replacing any file of that name, and
     * returns its absolute path.
     */
    String image(String name, int size) throws Exception {
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** A stored feedback of the user (token), its question its one reply, at base time + i minutes. */
    void feedback(String token, int i, String title) {
        // %1$d reuses i for the reply ID and %4$d reuses the time as the reply's ct; for i = 3
        // this gives id "s3", reply "s3-1" and _ct 1700000180000. Titles go in unescaped, so they
        // must hold no quote.
        server.data().getAsJsonArray("feedbacks").add(new JsonParser().parse(String.format("{\"id\":\"s%d\",\"title\":\"%s\",\"_token\":\"%s\","
                + "\"_ct\":%d,\"_replies\":[{\"ID\":\"s%1$d-1\",\"content\":\"问题\",\"ct\":%4$d,\"owner\":1,\"screenShotUrl\":\"\"}]}",
                i, title, token, 1700000000000L + i * 60000L)));
    }

    static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        // Without running these frames, findViewHolderForAdapterPosition can return null for a row
        // just scrolled into view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frames lay the list out
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(RecyclerView rows, int position) {
        return text(row(rows, position), R.id.gardelia_fb_history_title_tv);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String str(JsonObject o, String key) {
        // Gson's get returns null for a missing key, so a missing field fails here with a
        // NullPointerException.
        return o.get(key).getAsString();
    }

    String fetch(String key) throws Exception {
        // The key is appended directly after "/api", so it must bring its own leading slash.
        try (InputStream in = new URL(server.base + "/api" + key).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
