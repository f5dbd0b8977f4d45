/*
 * Robolectric tests that drive the app's shared screens from end to end: picking photos with a
 * preview, the single-value text editor, a web page's share sheet, and the scan flow started from
 * add-friend. Each test builds activities with Robolectric, taps their views or menu items, and
 * passes started intents and results between screens by hand. It then checks the server's JSON
 * data, a toast or the extras handed back. The helpers seed the media store, drain the main
 * looper, look up server records and run one edit-and-save round.
 */
package com.gardelia.qiaoliantong.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.AppTestBase;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.entity.Photo;
import com.gardelia.qiaoliantong.ui.common.activity.ChoosePhotoFromAlbumActivity;
import com.gardelia.qiaoliantong.ui.common.activity.GeneralWebActivity;
import com.gardelia.qiaoliantong.ui.common.activity.InfoEditActivity;
import com.gardelia.qiaoliantong.ui.common.activity.PreviewChoosePhotoActivity;
import com.gardelia.qiaoliantong.ui.common.activity.ScanResultActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.AddFriendActivity;
import com.gardelia.qiaoliantong.ui.me.activity.PersonalInformationActivity;
import com.gardelia.qiaoliantong.ui.org.NewsJobsTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The common screens' jobs: album, text editor, share sheet and scan, against the stand-in server. */
public class CommonScreensTest extends AppTestBase {

    /** A picture taken on the phone, as the phone's media store records it. */
    private void takePicture(String name, String folder, long added) {
        // Rows go into the shadow media store through the app's content resolver, so the album
        // screen reads them like any other phone pictures. DATE_ADDED orders them, and
        // RELATIVE_PATH decides which folder each one belongs to.
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.DATE_ADDED, added);
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /**
     * Runs every task queued on the main looper, so toasts and view updates posted by a click are
     * in place before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's item of the given list whose key has the given value. */
    private JsonObject serverItem(String list, String key, String value) {
        // Scans the named array in server.data() and returns the first object whose key has this
        // string value, or null when none does. An item without the key would throw at
        // get(key).getAsString().
        for (JsonElement item : server.data().getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) return item.getAsJsonObject();
        }
        return null;
    }

    /** Opens the text editor as a caller does, enters the value and saves it. */
    private void editAndSave(Intent caller, String value) {
        // The caller's intent carries infoOriginValue, id, edit_type and banEmpty as the opening
        // screen would set them, so the editor takes the same save path it takes in the app.
        InfoEditActivity edit = Robolectric.buildActivity(InfoEditActivity.class, caller).setup().get();
        ((EditText) edit.findViewById(R.id.infoEt)).setText(value);
        // The ok item starts the save, and the screen finishes only once the save completes. That
        // is why the await on isFinishing comes before the result is read.
        shadowOf(edit).clickMenuItem(R.id.okMenu);
        await("saved: " + value, () -> edit.isFinishing());
        // The saved text comes back to the caller as the updated_value extra.
        assertEquals(value, shadowOf(edit).getResultIntent().getStringExtra("updated_value"));
    }

    @Test
    public void pickPhotosFromTheAlbumPreviewAndChoose() {
        // Four pictures are added with DATE_ADDED 1 to 4, and the one in Pictures/ sits in a
        // different folder. The test therefore expects the first album shown to be DCIM/ with
        // three photos, and reads position 0 as the newest.
        takePicture("1.jpg", "DCIM/", 1);
        takePicture("2.jpg", "DCIM/", 2);
        takePicture("s.jpg", "Pictures/", 3);
        takePicture("3.jpg", "DCIM/", 4);
        // limitPhtoCount caps the selection at 2, and the toast check further down depends on that
        // cap.
        ChoosePhotoFromAlbumActivity album = Robolectric.buildActivity(ChoosePhotoFromAlbumActivity.class,
                new Intent().putExtra("limitPhtoCount", 2)).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.photoGv);
        await("the newest album", () -> grid.getAdapter().getCount() == 3);
        String newest = ((Photo) grid.getAdapter().getItem(0)).getPath(), second = ((Photo) grid.getAdapter().getItem(1)).getPath();
        // Tapping the select icon on row 0 marks the newest photo as chosen. Tapping the photo
        // itself on row 1 opens the preview at that photo instead of toggling it.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.selectIv).performClick();
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.photoIv).performClick();
        Intent previewIntent = shadowOf(album).getNextStartedActivity();
        // recreate() puts the preview through a configuration change, so the photo list and the
        // chosen set must survive the saved instance state.
        PreviewChoosePhotoActivity preview = Robolectric.buildActivity(PreviewChoosePhotoActivity.class, previewIntent).setup()
                .recreate().get(); // a rotation keeps the photos and the selection
        // The preview opened on the second photo, so this choose tap adds it, making two chosen
        // out of the two allowed.
        preview.findViewById(R.id.chooseContainer).performClick();
        idle();
        ((ViewPager) preview.findViewById(R.id.photoVp)).setCurrentItem(2);
        preview.findViewById(R.id.chooseContainer).performClick();
        idle();
        assertEquals(preview.getString(R.string.max_allow_choose_photo_count, 2), ShadowToast.getTextOfLatestToast());
        shadowOf(preview).clickMenuItem(R.id.completeMenu);
        // Robolectric does not pass results between activities on its own, so the preview's result
        // is delivered to the album by hand, along with the intent that started it. The album then
        // finishes with RESULT_OK and a photo_list extra.
        shadowOf(album).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        // The list keeps the order in which photos were chosen: the newest (chosen in the album)
        // first, then the second (chosen in the preview).
        List<Photo> chosen = (ArrayList<Photo>) shadowOf(album).getResultIntent().getSerializableExtra("photo_list");
        assertEquals(newest, chosen.get(0).getPath());
        assertEquals(second, chosen.get(1).getPath());
    }

    @Test
    public void editATextValueForEachCallersEditType() {
        // The profile screen and the save act on the signed-in user, whose server record has id 1,
        // and that is the record the assertion reads.
        signIn("13800000001", "123456");
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        info.findViewById(R.id.autographView).performClick();
        // Tapping the autograph row starts the editor, and its intent already carries the current
        // server value as infoOriginValue.
        Intent profile = shadowOf(info).getNextStartedActivity();
        assertEquals("热心侨务工作", profile.getStringExtra("infoOriginValue"));
        editAndSave(profile, "为侨服务");
        assertEquals("为侨服务", serverItem("users", "id", "1").get("desc").getAsString());
        // as the group chat's settings, a friend's profile (memo) and the me tab (job title) open it
        server.sendText(2, "g1001", "大家好");
        await("the group chat", () -> new ChatManager().loadFirst("g1001") != null);
        // Each call builds the intent another caller would send, pairing an edit_type with an id.
        // The assertion that follows reads the server field that this edit_type must update, so a
        // change in how a type maps to a request shows up here.
        editAndSave(new Intent().putExtra("infoOriginValue", "侨联通项目组").putExtra("id", "g1001").putExtra("edit_type", 6).putExtra("banEmpty", true), "侨联通新群");
        assertEquals("侨联通新群", serverItem("groups", "id", "g1001").get("name").getAsString());
        editAndSave(new Intent().putExtra("infoOriginValue", "娜娜（联络部）").putExtra("id", "2").putExtra("edit_type", 4), "小李");
        assertEquals("小李", serverItem("memos", "to", "2").get("memo").getAsString());
        editAndSave(new Intent().putExtra("infoOriginValue", "理事").putExtra("id", "j1").putExtra("edit_type", 11).putExtra("banEmpty", false), "常务理事");
        assertEquals("常务理事", serverItem("users", "id", "1").getAsJsonArray("userJobs").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void emptyValueRefusedWhereTheCallerBansIt() {
        InfoEditActivity edit = Robolectric.buildActivity(InfoEditActivity.class, new Intent().putExtra("infoOriginValue", "侨联通项目组")
                .putExtra("id", "g1001").putExtra("edit_type", 6).putExtra("banEmpty", true)).setup().get();
        ((EditText) edit.findViewById(R.id.infoEt)).setText("  ");
        // The value is only spaces, and the test expects the common_not_empty toast. The editor
        // must therefore treat text of only whitespace as empty when banEmpty is true.
        shadowOf(edit).clickMenuItem(R.id.okMenu);
        assertEquals(edit.getString(R.string.common_not_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void shareSheetReportsThatNoPlatformSharedIt() {
        // The page URL is served by the test server, and the controller is kept so the screen can
        // be recreated later.
        ActivityController<GeneralWebActivity> screen = Robolectric.buildActivity(GeneralWebActivity.class,
                new Intent().putExtra("url", server.base + "/pub/oa/news/n3.html")).setup();
        GeneralWebActivity page = screen.get();
        // shareSheet and clickShareItem are helpers from NewsJobsTest. They open the sheet from
        // the more menu, then tap the WeChat-friend entry; the share that follows must end in the
        // send_to_friend_failed toast.
        NewsJobsTest.clickShareItem(NewsJobsTest.shareSheet(page, R.id.moreMenu), R.string.common_wechat_friend);
        await("the share reported", () -> page.getString(R.string.send_to_friend_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Opens the sheet again, so a share_dialog fragment exists when the activity is recreated.
        NewsJobsTest.shareSheet(page, R.id.moreMenu);
        screen.recreate(); // the recreated sheet has nothing to share, so it closes
        // The await polls the new instance through screen.get(), not the old page, because
        // recreate replaces the activity.
        await("the sheet closed", () -> screen.get().getSupportFragmentManager().findFragmentByTag("share_dialog") == null);
    }

    @Test
    public void scanFromAddFriendShowsTheDecodedText() {
        signIn("13800000001", "123456");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        GridView sources = (GridView) add.findViewById(R.id.sourceGv);
        // The scan entry is the last cell of the sources grid, so its index is the count minus
        // one; with four sources that is 3.
        int scan = sources.getAdapter().getCount() - 1;
        // performItemClick calls the grid's OnItemClickListener with the cell view, its position
        // and its id, as a real tap does.
        sources.performItemClick(sources.getAdapter().getView(scan, null, sources), scan, scan);
        Intent camera = shadowOf(add).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        // The decoded text is supplied through the SCAN_RESULT extra on the camera intent, and the
        // capture screen must pass it on to the screen it starts next.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                camera.putExtra(CaptureActivity.SCAN_RESULT, "侨联通 QLT-2024")).setup().get();
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, shadowOf(capture).getNextStartedActivity()).setup().get();
        assertEquals("侨联通 QLT-2024", ((TextView) result.findViewById(R.id.scanResultTv)).getText().toString());
    }
}
