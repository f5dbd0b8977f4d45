package com.gardelia.qiaoliantong.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.AppTestBase;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.Photo;
import com.gardelia.qiaoliantong.ui.common.activity.ChoosePhotoFromAlbumActivity;
import com.gardelia.qiaoliantong.ui.common.activity.GeneralWebActivity;
import com.gardelia.qiaoliantong.ui.common.activity.InfoEditActivity;
import com.gardelia.qiaoliantong.ui.common.activity.PreviewChoosePhotoActivity;
import com.gardelia.qiaoliantong.ui.common.activity.ScanResultActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.AddFriendActivity;
import com.gardelia.qiaoliantong.ui.me.activity.PersonalInformationActivity;
import com.gardelia.qiaoliantong.ui.org.NewsJobsTest;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

/** The common screens' jobs: album, text editor, share sheet and scan, against the stand-in server. */
public class CommonScreensTest extends AppTestBase {

    /** The phone's pictures as the media store lists them: path and album of each. */
    static class Pictures extends BaseCursor {
        private final String[][] rows;
        private int at = -1;

        Pictures(String[]... rows) {
            this.rows = rows;
        }

        @Override
        public boolean moveToNext() {
            return ++at < rows.length;
        }

        @Override
        public String getString(int column) {
            return rows[at][column];
        }

        @Override
        public void close() {
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject serverUser(int id) {
        for (com.google.gson.JsonElement u : server.data().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) return u.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void pickPhotosFromTheAlbumPreviewAndChoose() {
        shadowOf(app().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new Pictures(
                new String[]{"/sdcard/DCIM/Camera/3.jpg", "Camera"}, new String[]{"/sdcard/Pictures/s.png", "Screenshots"},
                new String[]{"/sdcard/DCIM/Camera/2.jpg", "Camera"}, new String[]{"/sdcard/DCIM/Camera/1.jpg", "Camera"}));
        ChoosePhotoFromAlbumActivity album = Robolectric.buildActivity(ChoosePhotoFromAlbumActivity.class,
                new Intent().putExtra("limitPhtoCount", 2)).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.photoGv);
        await("the Camera album", () -> grid.getAdapter().getCount() == 3);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.selectIv).performClick();
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.photoIv).performClick();
        Intent previewIntent = shadowOf(album).getNextStartedActivity();
        PreviewChoosePhotoActivity preview = Robolectric.buildActivity(PreviewChoosePhotoActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.chooseContainer).performClick();
        ((ViewPager) preview.findViewById(R.id.photoVp)).setCurrentItem(2);
        preview.findViewById(R.id.chooseContainer).performClick();
        assertEquals(preview.getString(R.string.max_allow_choose_photo_count, 2), ShadowToast.getTextOfLatestToast());
        shadowOf(preview).clickMenuItem(R.id.completeMenu);
        shadowOf(album).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        List<Photo> chosen = (ArrayList<Photo>) shadowOf(album).getResultIntent().getSerializableExtra("photo_list");
        assertEquals("/sdcard/DCIM/Camera/3.jpg", chosen.get(0).getPath());
        assertEquals("/sdcard/DCIM/Camera/2.jpg", chosen.get(1).getPath());
    }

    @Test
    public void editAProfileText() {
        signIn("13800000001", "123456");
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        info.findViewById(R.id.autographView).performClick();
        Intent editIntent = shadowOf(info).getNextStartedActivity();
        InfoEditActivity edit = Robolectric.buildActivity(InfoEditActivity.class, editIntent).setup().get();
        assertEquals("热心侨务工作", ((EditText) edit.findViewById(R.id.infoEt)).getText().toString());
        ((EditText) edit.findViewById(R.id.infoEt)).setText("为侨服务");
        shadowOf(edit).clickMenuItem(R.id.okMenu);
        await("the profile saved", () -> edit.isFinishing());
        assertEquals("为侨服务", serverUser(1).get("desc").getAsString());
        assertEquals("为侨服务", shadowOf(edit).getResultIntent().getStringExtra("updated_value"));
    }

    @Test
    public void emptyValueRefusedWhereTheCallerBansIt() {
        signIn("13800000001", "123456");
        InfoEditActivity edit = Robolectric.buildActivity(InfoEditActivity.class, new Intent().putExtra("infoOriginValue", "侨联通项目组")
                .putExtra("id", "g1001").putExtra("edit_type", 6).putExtra("banEmpty", true)).setup().get();
        ((EditText) edit.findViewById(R.id.infoEt)).setText("  ");
        shadowOf(edit).clickMenuItem(R.id.okMenu);
        assertEquals(edit.getString(R.string.common_not_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void shareSheetReportsThatNoPlatformSharedIt() {
        GeneralWebActivity page = Robolectric.buildActivity(GeneralWebActivity.class,
                new Intent().putExtra("url", server.base + "/pub/oa/news/n3.html")).setup().get();
        NewsJobsTest.clickShareItem(NewsJobsTest.shareSheet(page, R.id.moreMenu), R.string.common_wechat_friend);
        await("the share reported", () -> page.getString(R.string.send_to_friend_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scanFromAddFriendShowsTheDecodedText() {
        signIn("13800000001", "123456");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        GridView sources = (GridView) add.findViewById(R.id.sourceGv);
        int scan = sources.getAdapter().getCount() - 1;
        sources.performItemClick(sources.getAdapter().getView(scan, null, sources), scan, scan);
        Intent camera = shadowOf(add).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                camera.putExtra(CaptureActivity.SCAN_RESULT, "侨联通 QLT-2024")).setup().get();
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, shadowOf(capture).getNextStartedActivity()).setup().get();
        assertEquals("侨联通 QLT-2024", ((TextView) result.findViewById(R.id.scanResultTv)).getText().toString());
    }
}
