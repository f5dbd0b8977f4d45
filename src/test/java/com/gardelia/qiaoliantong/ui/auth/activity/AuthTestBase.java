/*
 * Holds the steps the auth tests share: starting screens, finding the screens the app started,
 * typing, tapping, confirming dialogs, waiting for toasts and SMS codes, reading the test server's
 * users, and acting as WeChat. Robolectric only records started activities, so started drains that
 * record for one intent and start builds the activity from it, and the helpers wait with await
 * rather than a fixed sleep.
 */
package com.gardelia.qiaoliantong.ui.auth.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.AppTestBase;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.ui.home.activity.HomeActivity;
import com.gardelia.qiaoliantong.ui.preference.activity.PreferenceActivity;
import com.gardelia.qiaoliantong.wxapi.WXEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's hands on the sign-in and account screens, and WeChat's part, for the auth tests. */
public abstract class AuthTestBase extends AppTestBase {

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass sets the target on the passed intent itself, and setup takes the screen through
        // its first lifecycle to resumed and visible.
        return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
    }

    /** Waits until the app starts the screen, and returns the intent it started it with. */
    Intent started(final Class<? extends Activity> screen) {
        final Intent[] found = new Intent[1];
        await(screen.getSimpleName() + " started", () -> {
            // Drains the started-activity queue; intents for other screens are dropped on the way,
            // so a later started call can't find them.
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

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void awaitFinished(final Activity screen) {
        // Polls until finish() has been called on the screen.
        await(screen.getClass().getSimpleName() + " finished", () -> screen.isFinishing());
    }

    static void awaitToast(final String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void confirmDialog() {
        // Waits for a showing dialog; a progress dialog doesn't count, since it has no button to
        // press.
        await("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Presses the positive button of a support or platform AlertDialog; any other dialog class
        // fails the cast.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** Taps send, confirms the number and waits for the SMS the server sends. */
    static void sendCode(Activity screen, final String mobile) {
        // The code from before the tap, so a repeated send waits for a new code instead of passing
        // on the old one.
        final String before = server.lastSmsCode(mobile);
        click(screen, R.id.sendCodeBtn);
        confirmDialog();
        // Also waits for the button to show the countdown, such as 59s.
        await("SMS code to " + mobile, () -> server.lastSmsCode(mobile) != null && !server.lastSmsCode(mobile).equals(before)
                && ((TextView) screen.findViewById(R.id.sendCodeBtn)).getText().toString().endsWith("s"));
    }

    /** Asks three codes a minute apart, then a fourth: the SMS service wants its captcha first. */
    Intent askFourCodes(Activity screen, String mobile) {
        type(screen, R.id.mobileEt, mobile);
        for (int i = 0; i < 3; i++) {
            sendCode(screen, mobile);
            // 61 seconds let each 60-second countdown end before the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        // The fourth tap and its confirm open the captcha screen instead of sending.
        click(screen, R.id.sendCodeBtn);
        confirmDialog();
        return started(GraphVerifyActivity.class);
    }

    static void enterCode(Activity screen, String mobile) {
        // Types the last code the server sent to that number.
        type(screen, R.id.mobileCodeEt, server.lastSmsCode(mobile));
        click(screen, R.id.confirmBtn);
    }

    /** Home, the me tab (which loads the user's settings), then its settings row. */
    PreferenceFragmentCompat openSettings() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        ((TabLayout) home.findViewById(R.id.homeTabs)).getTabAt(4).select();
        await("settings loaded", () -> Db4oManager.getSession().settingManager.loadSingleton() != null);
        click(home, R.id.settingView);
        PreferenceActivity settings = start(PreferenceActivity.class, started(PreferenceActivity.class));
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("setting");
    }

    static JsonObject serverUser(String mobile) {
        // Scans the users by mobile and returns the first match, or null when none has it.
        for (JsonElement u : server.data().getAsJsonArray("users")) {
            if (mobile.equals(u.getAsJsonObject().get("mobile").getAsString())) return u.getAsJsonObject();
        }
        return null;
    }

    /** Plays WeChat: hands WXEntryActivity the auth reply as WeChat sends it, through the WeChat SDK. */
    void weixinReply(String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = state;
        Bundle reply = new Bundle();
        resp.toBundle(reply);
        // The token key and the args below make the bundle look like one WeChat sends.
        reply.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + AppConfig.weixinAppId;
        args.bundle = reply;
        args.launchMode = 1; // a plain startActivity, which this stand-in for WeChat's context catches
        final Intent[] sent = new Intent[1];
        // Catches the intent instead of starting it and reports WeChat's package, so the SDK
        // builds the intent as WeChat would.
        MMessageActV2.send(new ContextWrapper(app()) {
            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }

            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Builds WXEntryActivity from the caught intent, so it reads the reply as coming from
        // WeChat.
        Robolectric.buildActivity(WXEntryActivity.class, sent[0]).setup();
    }

    void signInWithWeixin(String openid, String nickname) {
        // The code is derived from the openid, so each openid gets its own code.
        server.weixinCode("wx-code-" + openid, openid, nickname);
        start(SignInActivity.class, new Intent().putExtra("login_target", 3));
        weixinReply("wx-code-" + openid, "SignInActivity");
        // The wait ends once the current login id moves off -1.
        await("WeChat sign-in", () -> ConfigManager.getInstance().getCurrentLoginId() != -1);
    }
}
