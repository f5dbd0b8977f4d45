/*
 * Drives the app's me-tab screens end to end under Robolectric, against a server whose JSON state
 * the tests read and change through `server.data()`. Each test starts the home screen and selects
 * tab index 4, then taps rows. It follows the app from screen to screen: `started()` drains the
 * application's queue of started intents until the expected screen appears, and `start()` builds
 * that screen from the intent. Results go back to the caller with `receiveResult`, because no real
 * activity stack links the screens. Assertions check three places: the server's JSON, the local
 * session's stored user and favourites, and the views. The statics reset before each test keep one
 * test's client and last check time out of the next.
 */
package com.gardelia.qiaoliantong.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.TwoStatePreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelia.fb.ui.activity.FeedBackActivity;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.AppTestBase;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.bll.entitymanager.FavoriteManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.ApiClient;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.pb.Pb;
import com.gardelia.qiaoliantong.ui.auth.activity.LogoutTipActivity;
import com.gardelia.qiaoliantong.ui.auth.activity.RegisterMobileInputActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.ui.common.activity.CommonWebActivity;
import com.gardelia.qiaoliantong.ui.common.activity.InfoEditActivity;
import com.gardelia.qiaoliantong.ui.home.activity.HomeActivity;
import com.gardelia.qiaoliantong.ui.me.activity.AboutActivity;
import com.gardelia.qiaoliantong.ui.me.activity.BindAccountActivity;
import com.gardelia.qiaoliantong.ui.me.activity.FavoriteFilePreviewActivity;
import com.gardelia.qiaoliantong.ui.me.activity.LanguageSwitchingActivity;
import com.gardelia.qiaoliantong.ui.me.activity.MyFavoriteActivity;
import com.gardelia.qiaoliantong.ui.me.activity.MyQrActivity;
import com.gardelia.qiaoliantong.ui.me.activity.OrgJobActivity;
import com.gardelia.qiaoliantong.ui.me.activity.PersonalInformationActivity;
import com.gardelia.qiaoliantong.ui.me.activity.PersonalPictureActivity;
import com.gardelia.qiaoliantong.ui.me.activity.ViewTextFavoriteActivity;
import com.gardelia.qiaoliantong.ui.me.adapter.MyFavoriteAdapter;
import com.gardelia.qiaoliantong.ui.preference.activity.PreferenceActivity;
import com.gardelia.qiaoliantong.ui.version.activity.ApkVersionUpdateActivity;
import com.gardelia.qiaoliantong.ui.version.checker.ApkVersionChecker;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;
import com.gardelia.qiaoliantong.widget.DrawerMenuItem;
import com.gardelia.qiaoliantong.widget.combination.ActionKeyValueItemView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mobeta.android.dslv.DragSortListView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The me tab's jobs, each from the home screen's me tab to the stand-in server. */
public class MeJobsTest extends AppTestBase {

    /**
     * Each test is a fresh start of the app, but the JVM keeps the statics of the app's classes:
     * the API client (with the previous test's cookies) and the version check's last time.
     */
    @Before
    public void freshProcess() throws Exception {
        // Nulling the private static through reflection drops the client kept from the previous
        // test, so its cookies do not carry into this one.
        setStatic(ApiClient.class, "instance", null);
        // Zero puts the last check far in the past, so the first home start of each test runs the
        // version check that the update and badge tests wait for.
        setStatic(ApkVersionChecker.class, "lastCheckTime", 0L);
    }

    // ---- edit the profile fields; the server keeps them and the me tab shows them ----

    @Test
    public void editProfileFields() {
        serverUser(1).addProperty("tp", 2); // a user whose name, org and title are his own to edit
        signIn("13800000001", "123456");
        HomeActivity home = meTab();
        click(home, R.id.myInformationContainer);
        // The tap only queues an intent; `started` waits for it, and `start` builds the screen
        // from it, since Robolectric does not launch the next activity by itself.
        PersonalInformationActivity info = start(PersonalInformationActivity.class, started(PersonalInformationActivity.class));
        // Each call goes round the editor and back through `receiveResult`, so every field is
        // saved before the next row is tapped.
        edit(info, R.id.nameView, "张伟新");
        edit(info, R.id.nickView, "小伟");
        edit(info, R.id.autographView, "新的签名");
        edit(info, R.id.emailView, "new@example.com");
        // Read back from the row itself, which shows that the info screen applied the editor's
        // result intent.
        assertEquals("小伟", ((ActionKeyValueItemView) info.findViewById(R.id.nickView)).getValue().toString());
        // The home activity is still alive here, so its job row can be tapped directly without
        // going back.
        click(home, R.id.outUserJobContainer);
        OrgJobActivity jobs = start(OrgJobActivity.class, started(OrgJobActivity.class));
        edit(jobs, R.id.orgView, "上海市侨联");
        edit(jobs, R.id.jobView, "主席");
        JsonObject user = serverUser(1);
        // All six server fields are joined with "|", so one assertion shows every mismatch at
        // once.
        assertEquals("张伟新|小伟|新的签名|new@example.com|上海市侨联|主席", user.get("name").getAsString() + "|" + user.get("nick").getAsString()
                + "|" + user.get("desc").getAsString() + "|" + user.get("email").getAsString() + "|" + user.get("org").getAsString()
                + "|" + user.get("title").getAsString());
        // Leaving for tab 0 and coming back to tab 4 makes the me tab show the saved profile; the
        // await allows the update to land after the switch.
        tab(home, 0);
        tab(home, 4); // back on the me tab
        await("me tab updated", () -> "新的签名".equals(text(home, R.id.descriptionTv)));
        assertEquals("小伟", text(home, R.id.nameTv));
        // The drawer row shows the organisation and the title separated by two spaces.
        assertEquals("上海市侨联  主席", ((DrawerMenuItem) home.findViewById(R.id.outUserJobContainer)).getTitle().toString());
    }

    // ---- change the avatar (pick, crop, upload), see it large ----

    @Test
    public void changeAvatar() throws Exception {
        signIn("13800000001", "123456");
        click(meTab(), R.id.myInformationContainer);
        PersonalInformationActivity info = start(PersonalInformationActivity.class, started(PersonalInformationActivity.class));
        click(info, R.id.myLogoContainer);
        Intent toPicture = started(PersonalPictureActivity.class);
        // The picture screen receives the icon path the server holds for user 1.
        assertEquals("/img/u1.png", toPicture.getStringExtra("url"));
        PersonalPictureActivity picture = start(PersonalPictureActivity.class, toPicture);
        // The trash menu opens a list dialog; item 1 is the gallery entry.
        shadowOf(picture).clickMenuItem(R.id.trashMenu);
        chooseItem(1); // from the gallery
        Intent pick = shadowOf(picture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 60 by 60 PNG in the cache directory, so the crop and upload steps have a readable
        // file.
        File photo = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeds the pick back as if the gallery had returned the file's Uri.
        shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(picture).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop activity never runs in the test, so its output is produced by copying the photo
        // to the Uri it was told to write.
        Files.copy(photo.toPath(), new File(cropped.getPath()).toPath()); // what the crop screen writes
        shadowOf(picture).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // The picture screen sets RESULT_OK only after the upload completes, so this waits for the
        // upload.
        await("avatar uploaded", () -> picture.getIntent() != null && shadowOf(picture).getResultCode() == Activity.RESULT_OK);
        String icon = shadowOf(picture).getResultIntent().getStringExtra("url");
        // The new icon must differ from the old one and match both the server's user and the
        // locally stored user.
        assertNotEquals("/img/u1.png", icon);
        assertEquals(icon, serverUser(1).get("icon").getAsString());
        assertEquals(icon, Db4oManager.getSession().userManager.loadMe().getIcon());
        // Hands the picture screen's result to the info screen; reopening the picture then shows
        // that the info screen now passes the new url.
        shadowOf(info).receiveResult(toPicture, Activity.RESULT_OK, shadowOf(picture).getResultIntent());
        click(info, R.id.myLogoContainer);
        assertEquals(icon, started(PersonalPictureActivity.class).getStringExtra("url"));
    }

    // ---- my QR code carries my user link ----

    @Test
    public void myQrCode() throws Exception {
        signIn("13800000002", "123456");
        click(meTab(), R.id.myQrContainer);
        MyQrActivity qr = start(MyQrActivity.class, started(MyQrActivity.class));
        assertEquals("李娜", text(qr, R.id.nameTv));
        // The QR image is read back from the ImageView's drawable and decoded with zxing.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrIv)).getDrawable()).getBitmap();
        // ARGB pixels become a luminance source and are then binarised before decoding.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The link is the user url prefix followed by the signed-in user's id, 2.
        assertEquals(AppConfig.userUrlPrefix + 2, link);
    }

    // ---- my jobs: edit a job's title, reorder them and save ----

    @Test
    public void reorderAndRetitleMyJobs() {
        signIn("13800000001", "123456");
        HomeActivity home = meTab();
        // With two jobs, the row's title shows the first job's organisation and title.
        assertEquals("北京市侨联  理事", ((DrawerMenuItem) home.findViewById(R.id.userJobContainer)).getTitle().toString());
        click(home, R.id.userJobContainer); // two jobs: the list of them
        OrgJobActivity jobs = start(OrgJobActivity.class, started(OrgJobActivity.class));
        DragSortListView list = jobs.findViewById(R.id.orgJobLv);
        // Waits for the list to lay out both job rows before a row is tapped.
        await("jobs listed", () -> list.getChildCount() == 2);
        // Uses the View overload of `edit`, because the job row is a list child and has no id on
        // the screen.
        edit(jobs, list.getChildAt(0).findViewById(R.id.orgJobContainer), "副主席");
        await("title shown", () -> "副主席".equals(((TextView) list.getChildAt(0).findViewById(R.id.jobTv)).getText().toString()));
        // After the move, j2 is at position 0 and j1, with its new title, at position 1.
        list.moveItem(0, 1); // the first job dragged below the second
        shadowOf(jobs).clickMenuItem(R.id.acceptMenu);
        await("jobs saved", () -> jobs.isFinishing());
        JsonArray saved = serverUser(1).getAsJsonArray("userJobs");
        // The server keeps the order and the edit: ids j2 then j1, and j1's title is the edited
        // one.
        assertEquals("j2 j1 副主席", saved.get(0).getAsJsonObject().get("id").getAsString() + " "
                + saved.get(1).getAsJsonObject().get("id").getAsString() + " " + saved.get(1).getAsJsonObject().get("title").getAsString());
        tab(home, 0);
        tab(home, 4);
        // After the reload, the me tab row shows j2's organisation and title, because j2 is now
        // first.
        await("me tab shows the first job", () -> "海外联谊会  会员".equals(((DrawerMenuItem) home.findViewById(R.id.userJobContainer)).getTitle().toString()));
    }

    // ---- favourites: a text and a file; the file downloaded, opened, forwarded, deleted ----

    @Test
    public void favourites() throws Exception {
        signIn("13800000001", "123456");
        HomeActivity home = meTab();
        // The server sends user 1 a text and a file from user 2.
        server.sendText(2, "1", "会议改到周五下午");
        server.sendFile(2, "1", "/doc/agenda.txt");
        MsgManager msgs = new MsgManager();
        // Waits for both messages on the server and for the second to be stored locally under its
        // id, so both can be loaded below.
        await("messages received", () -> server.messages().size() == 2
                && msgs.loadFirst("id", server.messages().get(1).getId()) != null);
        for (Pb.Msg m : server.messages()) {
            // Favourites each stored message locally.
            new FavoriteManager().favoriteMsg(msgs.loadFirst("id", m.getId())); // what the chat's 收藏 menu does
        }
        click(home, R.id.myFavoriteView);
        MyFavoriteActivity favorites = start(MyFavoriteActivity.class, started(MyFavoriteActivity.class));
        RecyclerView list = favorites.getRecyclerView();
        // Both adapter items and both laid-out children are required, so
        // `findViewHolderForAdapterPosition` returns holders.
        await("favourites listed", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // The list order is not fixed: the item of type 1 is taken as the text. For example, if
        // item 0 has type 1, text is 0 and the file is at 1 - 0 = 1.
        int text = ((MyFavoriteAdapter) list.getAdapter()).getItem(0).getType() == 1 ? 0 : 1;
        list.findViewHolderForAdapterPosition(text).itemView.performClick();
        ViewTextFavoriteActivity textView = start(ViewTextFavoriteActivity.class, started(ViewTextFavoriteActivity.class));
        assertEquals("会议改到周五下午", text(textView, R.id.textTv));

        list.findViewHolderForAdapterPosition(1 - text).itemView.performClick();
        FavoriteFilePreviewActivity file = start(FavoriteFilePreviewActivity.class, started(FavoriteFilePreviewActivity.class));
        assertEquals("agenda.txt", text(file, R.id.priviewFileNameTv));
        // The open button's container becomes visible once the download has finished.
        await("downloaded", () -> file.findViewById(R.id.previewFileOpenContainer).getVisibility() == View.VISIBLE);
        click(file, R.id.fileDownloadOpenBtn);
        Intent open = shadowOf(file).getNextStartedActivity();
        // Action and MIME type are joined so one assertion checks both.
        assertEquals(Intent.ACTION_VIEW + " text/plain", open.getAction() + " " + open.getType());
        // The opened file's bytes, read as UTF-8, must equal the document the server holds under
        // that path.
        assertEquals(server.data().getAsJsonObject("docs").get("/doc/agenda.txt").getAsString(),
                new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), StandardCharsets.UTF_8));

        shadowOf(file).clickMenuItem(R.id.shareFriendMenu);
        Intent choose = shadowOf(file).getNextStartedActivityForResult().intent;
        assertEquals(ChooseRecentChatActivity.class.getName(), choose.getComponent().getClassName());
        // The chat chooser's answer names chat "3" in the "other" extra.
        shadowOf(file).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("other", "3"));
        // Passes when a FILE message from user 1 to "3" appears on the server.
        await("forwarded to 3", () -> server.messages().stream().anyMatch(m -> m.getFrom() == 1 && m.getTo().equals("3")
                && m.getTp() == Pb.Msg.Type.FILE));

        // Deleting closes the preview, shrinks the favourites list to one, and leaves one
        // favourite in the local store.
        shadowOf(file).clickMenuItem(R.id.deleteMenu);
        confirmDialog();
        await("preview closed", () -> file.isFinishing());
        await("favourite deleted", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, new FavoriteManager().loadAllMsg().size());
    }

    // ---- settings: each row of preference.xml, then logout ----

    @Test
    public void settings() throws Exception {
        // The server's version code is raised to 2, so the start's check finds an update and the
        // settings row shows its badge.
        server.data().getAsJsonObject("apkVersion").addProperty("versioncode", 2);
        signIn("13800000001", "123456");
        HomeActivity home = meTab();
        // Drains the update screen that the check started, so later `started` calls do not meet
        // it.
        started(ApkVersionUpdateActivity.class); // the start's version check raises the badge
        tab(home, 0);
        tab(home, 4);
        await("settings badge", () -> home.findViewById(R.id.settingView).findViewById(R.id.update).getVisibility() == View.VISIBLE);
        // A 1 MiB file under the app's share folder on external storage gives a non-zero cache
        // size, which clearing must delete.
        File cached = new File(Environment.getExternalStorageDirectory(), "qlt/share/file/old.pdf");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[1024 * 1024]);
        click(home, R.id.settingView);
        PreferenceActivity settings = start(PreferenceActivity.class, started(PreferenceActivity.class));
        // The settings fragment is found by its tag "setting".
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("setting");

        assertFalse(list.findPreference("pref_set_pwd").isVisible()); // a password is set: change it
        list.findPreference("pref_change_pwd").performClick();
        // The password change opens mobile input with the "mode" extra equal to 3; 0 would mean
        // the extra is missing.
        assertEquals(3, started(RegisterMobileInputActivity.class).getIntExtra("mode", 0));
        list.findPreference("pref_bind_account").performClick();
        started(BindAccountActivity.class);

        list.findPreference("pref_vibrate").performClick();
        // The stored default is read as true, so false proves that the click wrote the preference.
        assertFalse(PreferenceUtils.getPreferences().getBoolean("pref_vibrate", true));

        Preference cache = list.findPreference("pref_clear_cache");
        // Waits until the cache size has been computed and is not "0M", so clearing has something
        // to remove.
        await("cache size", () -> cache.getSummary() != null && !"0M".equals(cache.getSummary().toString()));
        cache.performClick();
        confirmDialog();
        // Both conditions are required: the file is gone and the summary has dropped back to "0M".
        await("cache cleared", () -> !cached.exists() && "0M".equals(String.valueOf(cache.getSummary())));

        TwoStatePreference publicContact = (TwoStatePreference) list.findPreference("pref_public_contact");
        assertTrue(publicContact.isChecked());
        publicContact.performClick();
        // Turning public contact off writes privacy 0 on the server and clears the flag on the
        // locally stored user.
        await("privacy on the server", () -> serverUser(1).get("privacy").getAsInt() == 0);
        assertFalse(Db4oManager.getSession().userManager.loadMe().isPublicContact());

        TwoStatePreference newVersion = (TwoStatePreference) list.findPreference("pref_show_new_version");
        assertTrue(newVersion.isChecked());
        newVersion.performClick(); // the about screen, and the badge goes
        started(AboutActivity.class);
        assertFalse(PreferenceUtils.getPreferences().getBoolean("pref_show_new_version", true));
        list.findPreference("pref_language").performClick();
        started(LanguageSwitchingActivity.class);

        // The logout button is in the fragment's view, not in the activity's layout.
        click(list.getView().findViewById(R.id.logoutBt));
        confirmDialog();
        started(LogoutTipActivity.class);
        // Logging out clears the auto-login flag.
        await("logged out", () -> !ConfigManager.getInstance().checkIsAutoLogin());
    }

    // ---- switch the language; the home screen comes back in it ----

    @Test
    public void switchLanguage() {
        signIn("13800000001", "123456");
        click(meTab(), R.id.settingView);
        PreferenceActivity settings = start(PreferenceActivity.class, started(PreferenceActivity.class));
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("setting")).findPreference("pref_language").performClick();
        // The first two home tab titles expected in each language.
        String[] traditional = {"資訊", "訊息"}, simplified = {"资讯", "消息"};
        // Simplified comes first, then traditional, so the second pass shows an actual change.
        // Each pass ends by reopening the language screen for the next; the last reopening goes
        // unused.
        for (String[] chosen : new String[][]{simplified, traditional}) {
            LanguageSwitchingActivity language = start(LanguageSwitchingActivity.class, started(LanguageSwitchingActivity.class));
            // Compares by reference, which works because `chosen` is one of the two arrays itself.
            click(language, chosen == simplified ? R.id.simplifiedRl : R.id.traditionalRl);
            shadowOf(language).clickMenuItem(R.id.completeMenu);
            Intent toHome = started(HomeActivity.class);
            // The home screen is restarted with CLEAR_TOP, so it is rebuilt in the chosen
            // language.
            assertTrue((toHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            HomeActivity home = start(HomeActivity.class, toHome);
            TabLayout tabs = home.findViewById(R.id.homeTabs);
            assertEquals(chosen[0] + chosen[1], tabs.getTabAt(0).getText() + "" + tabs.getTabAt(1).getText());
            tab(home, 4);
            click(home, R.id.settingView);
            settings = start(PreferenceActivity.class, started(PreferenceActivity.class));
            ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("setting")).findPreference("pref_language").performClick();
        }
    }

    // ---- about shows the version ----

    @Test
    public void aboutShowsTheVersion() {
        signIn("13800000001", "123456");
        click(meTab(), R.id.settingView);
        PreferenceActivity settings = start(PreferenceActivity.class, started(PreferenceActivity.class));
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("setting")).findPreference("pref_show_new_version").performClick();
        AboutActivity about = start(AboutActivity.class, started(AboutActivity.class));
        // The about text formats the version name "1.0" into its string.
        assertEquals(about.getString(R.string.about_version, "1.0"), text(about, R.id.aboutAppTv));
        // The server's version is not higher, so about reports the current version as the newest.
        assertEquals(about.getString(R.string.is_new_version), text(about, R.id.newVersionTv));
    }

    // ---- a higher version on the server: the update dialog at the start ----

    @Test
    public void higherVersionShowsUpdateDialog() {
        JsonObject version = server.data().getAsJsonObject("apkVersion");
        version.addProperty("versioncode", 2);
        version.addProperty("versionname", "2.0");
        // No sign-in is needed; the home start alone runs the version check.
        start(HomeActivity.class, new Intent());
        ApkVersionUpdateActivity update = start(ApkVersionUpdateActivity.class, started(ApkVersionUpdateActivity.class));
        // The update screen shows its offer in a dialog, which is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(update.getString(R.string.latest_version) + "2.0", ((TextView) dialog.findViewById(R.id.versionNameTv)).getText().toString());
        dialog.findViewById(R.id.versionUpdateOkBT).performClick();
        Intent download = shadowOf(update).getNextStartedActivity();
        // Accepting opens the APK url on the server with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " " + server.base + "/api/doc/qlt.apk", download.getAction() + " " + download.getDataString());
        // The update screen finishes after handing off the download.
        assertTrue(update.isFinishing());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void equalVersionOffersNoUpdate() {
        // Blocks for the single emission; null means the server's version is not higher, so no
        // update is offered.
        assertNull(RemoteSyncApi.checkApkVersion().toBlocking().single());
    }

    @Test
    public void startChecksOnceInTenMinutesAboutChecksAtOnce() {
        // The first home start checks and starts the update screen. The second start comes within
        // ten minutes of that check and starts nothing. About checks again at once.
        server.data().getAsJsonObject("apkVersion").addProperty("versioncode", 2);
        start(HomeActivity.class, new Intent());
        started(ApkVersionUpdateActivity.class);
        start(HomeActivity.class, new Intent()); // within ten minutes: no check
        AboutActivity about = start(AboutActivity.class, new Intent());
        // About shows the update text because its own check found version 2.
        assertEquals(about.getString(R.string.update_to_new_version), text(about, R.id.newVersionTv));
        click(about, R.id.newVersionTv);
        started(ApkVersionUpdateActivity.class);
        // After the update screen opened from about has been drained, the queue must be empty, so
        // the second home start started nothing.
        await("nothing else started", () -> shadowOf(app()).getNextStartedActivity() == null);
    }

    @Test
    public void meTabRowsOpenTheirScreens() {
        signIn("13800000002", "123456"); // one job: its title is edited at once
        HomeActivity home = meTab();
        click(home, R.id.userJobContainer);
        Intent toEdit = shadowOf(home).getNextStartedActivityForResult().intent;
        // With one job, the row opens the editor for a result directly, with edit type 11, job id
        // j3 and the current title as the original value.
        assertEquals(InfoEditActivity.class.getName() + " 11 j3 干事", toEdit.getComponent().getClassName() + " "
                + toEdit.getIntExtra("edit_type", 0) + " " + toEdit.getStringExtra("id") + " " + toEdit.getStringExtra("infoOriginValue"));
        click(home, R.id.functionalityView);
        // The functionality row opens the common web screen on the function-introduction page.
        assertEquals(AppConfig.WEB_BASE_URL + "/m/funcIntroduce", started(CommonWebActivity.class).getStringExtra("url"));
        click(home, R.id.helpAndFeedBackView);
        started(FeedBackActivity.class);
        click(home, R.id.shareView);
        // Share opens a dialog fragment under the tag "share_dialog" instead of starting a screen.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("share_dialog").isAdded());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaDeviceStartsInSimplified() {
        // Under the zh-rCN qualifier, and with no choice stored, the simplified option is the one
        // marked.
        LanguageSwitchingActivity language = start(LanguageSwitchingActivity.class, new Intent());
        assertEquals(View.VISIBLE, language.findViewById(R.id.simplifiedIv).getVisibility());
        TabLayout tabs = start(HomeActivity.class, new Intent()).findViewById(R.id.homeTabs);
        assertEquals("资讯", tabs.getTabAt(0).getText().toString());
    }

    // ---- the user's hands ----

    static void confirmDialog() {
        // Skips a ProgressDialog that may be the latest dialog while work runs, then waits for the
        // confirmation and taps its positive button.
        await("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps an item of the list dialog on screen. */
    static void chooseItem(int position) {
        await("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's list view holds the choices; the child at `position` must already be laid
        // out for the tap.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The position is passed as both the position and the id.
        items.performItemClick(items.getChildAt(position), position, position);
    }

    HomeActivity meTab() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        // Index 4 is the me tab; the await makes sure its rows are shown before any tap.
        tab(home, 4);
        await("me tab loaded", () -> home.findViewById(R.id.myInformationContainer) != null && home.findViewById(R.id.myInformationContainer).isShown());
        return home;
    }

    /**
     * Selecting the tab switches the home page exactly as a user tap would.
     */
    static void tab(HomeActivity home, int index) {
        ((TabLayout) home.findViewById(R.id.homeTabs)).getTabAt(index).select();
    }

    /** Taps a row, types the value in the editor it opens, confirms, and hands the result back. */
    void edit(Activity screen, int row, String value) {
        edit(screen, screen.findViewById(row), value);
    }

    /**
     * The row's tap must start InfoEditActivity; the editor is built from that intent so it
     * receives the same extras.
     */
    void edit(Activity screen, View row, String value) {
        row.performClick();
        Intent toEdit = started(InfoEditActivity.class);
        InfoEditActivity editor = start(InfoEditActivity.class, toEdit);
        ((EditText) editor.findViewById(R.id.infoEt)).setText(value);
        // The editor finishes once the value is saved, which the await below waits for.
        shadowOf(editor).clickMenuItem(R.id.okMenu);
        await("saved " + value, () -> editor.isFinishing());
        // Hands the editor's code and intent back to the screen, because nothing routes activity
        // results between built activities here.
        shadowOf(screen).receiveResult(toEdit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // `setClass` points the intent at the requested screen; `setup` takes the activity through
        // create, start and resume.
        return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
    }

    /** Waits until the app starts the screen, and returns the intent it started it with. */
    Intent started(Class<? extends Activity> screen) {
        // A one-element array lets the lambda hand back the found intent while keeping its local
        // variable effectively final.
        Intent[] found = new Intent[1];
        await(screen.getSimpleName() + " started", () -> {
            // Each poll drains the queue. Intents for other screens are consumed and dropped, and
            // false makes `await` retry until the wanted one is queued.
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /** A tap, and the main looper run after it, as between a user's taps. */
    static void click(View view) {
        view.performClick();
        // Running the main looper lets the work posted by the tap finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // Reaches the field even when it is private, and `set(null, ...)` writes the static value.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Linear search of the server's users array; returns null when no user has that id.
     */
    static JsonObject serverUser(int id) {
        for (com.google.gson.JsonElement u : server.data().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) return u.getAsJsonObject();
        }
        return null;
    }
}
