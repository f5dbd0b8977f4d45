/*
 * Runs each sign-in and account job end to end under Robolectric: the test types and taps on the
 * real screens, starts each screen the app asks for, hands results back by hand, and checks both
 * the test server's data and the app's local state. Screens the app starts only appear as queued
 * intents, so each step finds its intent with started and builds the screen with start, while
 * receiveResult delivers what the framework would.
 */
package com.gardelia.qiaoliantong.ui.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserThirdpartyInfoManager;
import com.gardelia.qiaoliantong.cmd.FriendsSyncTask;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.ui.common.activity.ChooseCountryActivity;
import com.gardelia.qiaoliantong.ui.home.activity.HomeActivity;
import com.gardelia.qiaoliantong.ui.me.activity.BindAccountActivity;
import com.gardelia.qiaoliantong.ui.me.activity.CancelBindWeixinActivity;
import com.gardelia.qiaoliantong.ui.me.activity.SetPwdActivity;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;

/** The sign-in, registration and account jobs, each from its screen to the stand-in server. */
public class AuthJobsTest extends AuthTestBase {

    // ---- sign in with mobile and password ----

    @Test
    public void signInWithPasswordOpensHome() {
        // Sign-in opens with login_target 1 here; signInWithWeixin uses 3.
        SignInActivity signIn = start(SignInActivity.class, new Intent().putExtra("login_target", 1));
        type(signIn, R.id.mobileEt, "13800000001");
        type(signIn, R.id.pwEt, "123456");
        click(signIn, R.id.loginBt);
        started(HomeActivity.class);
        // Mobile 13800000001 belongs to server user 1, so both the current login id and the stored
        // me must follow it.
        assertEquals(1, ConfigManager.getInstance().getCurrentLoginId());
        assertEquals(1, Db4oManager.getSession().userManager.loadMe().getId());
    }

    // ---- sign in again from the last account after logout ----

    @Test
    public void lastAccountSignsInAgainAfterLogout() {
        signIn("13800000002", "123456");
        // The logout button asks first, so its dialog must be confirmed.
        openSettings().getView().findViewById(R.id.logoutBt).performClick();
        confirmDialog();
        // The tip screen, once built, starts last-login and finishes itself.
        LogoutTipActivity tip = start(LogoutTipActivity.class, started(LogoutTipActivity.class));
        LastLoginActivity last = start(LastLoginActivity.class, started(LastLoginActivity.class));
        assertTrue(tip.isFinishing());
        // Last-login shows the mobile of the account that just logged out, and auto-login stays
        // off until a new sign-in.
        assertEquals("13800000002", ((TextView) last.findViewById(R.id.mobileTv)).getText().toString());
        assertFalse(ConfigManager.getInstance().checkIsAutoLogin());
        type(last, R.id.pwEt, "123456");
        click(last, R.id.loginBt);
        started(HomeActivity.class);
        assertEquals(2, ConfigManager.getInstance().getCurrentLoginId());
    }

    // ---- register by SMS code, then a name ----

    @Test
    public void registerBySmsCode() {
        SignInActivity signIn = start(SignInActivity.class, new Intent().putExtra("login_target", 1));
        click(signIn, R.id.registerTv);
        Intent toRegister = started(RegisterMobileInputActivity.class);
        RegisterMobileInputActivity register = start(RegisterMobileInputActivity.class, toRegister);
        type(register, R.id.mobileEt, "13900000009");
        sendCode(register, "13900000009");
        // The countdown starts at 59s, and one idle second on the main looper takes it to 58s.
        assertEquals("59s", ((TextView) register.findViewById(R.id.sendCodeBtn)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58s", ((TextView) register.findViewById(R.id.sendCodeBtn)).getText().toString());
        enterCode(register, "13900000009");
        Intent toName = started(NameInputActivity.class);
        NameInputActivity name = start(NameInputActivity.class, toName);
        type(name, R.id.nameEt, "新用户");
        click(name, R.id.confirmBtn);
        // The name screen finishes with OK once the server has the name.
        awaitFinished(name);
        assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
        JsonObject user = serverUser("+8613900000009");
        assertEquals("新用户", user.get("name").getAsString());
        assertEquals(user.get("id").getAsInt(), ConfigManager.getInstance().getCurrentLoginId());
        // Registration turns on the local setting that getIsShowSetPwd reads.
        assertTrue(Db4oManager.getSession().settingManager.loadSingleton().getIsShowSetPwd());
        // Passing the name screen's OK back makes register finish with OK, and passing that on to
        // sign-in opens home.
        shadowOf(register).receiveResult(toName, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(signIn).receiveResult(toRegister, Activity.RESULT_OK, new Intent());
        started(HomeActivity.class);
    }

    // ---- sign in by SMS code (mode 2) ----

    @Test
    public void signInBySmsCode() {
        SignInActivity signIn = start(SignInActivity.class, new Intent().putExtra("login_target", 1));
        type(signIn, R.id.mobileEt, "13800000003");
        // tvCodeSign opens the code screen for the typed number instead of a password sign-in.
        click(signIn, R.id.tvCodeSign);
        Intent toCode = started(RegisterMobileInputActivity.class);
        RegisterMobileInputActivity codeLogin = start(RegisterMobileInputActivity.class, toCode);
        sendCode(codeLogin, "13800000003");
        enterCode(codeLogin, "13800000003");
        awaitFinished(codeLogin);
        assertEquals(Activity.RESULT_OK, shadowOf(codeLogin).getResultCode());
        // Server user 3 owns 13800000003, so the code sign-in leaves login id 3.
        assertEquals(3, ConfigManager.getInstance().getCurrentLoginId());
        shadowOf(signIn).receiveResult(toCode, Activity.RESULT_OK, null);
        started(HomeActivity.class);
    }

    // ---- reset the password by SMS (mode 3) and set it (SetPwdActivity) ----

    @Test
    public void resetPasswordBySmsCode() {
        signIn("13800000001", "123456");
        openSettings().findPreference("pref_change_pwd").performClick();
        RegisterMobileInputActivity reset = start(RegisterMobileInputActivity.class, started(RegisterMobileInputActivity.class));
        // In this mode the number is the signed-in account's and can't be edited.
        assertFalse(reset.findViewById(R.id.mobileEt).isEnabled());
        sendCode(reset, "13800000001");
        enterCode(reset, "13800000001");
        SetPwdActivity setPwd = start(SetPwdActivity.class, started(SetPwdActivity.class));
        type(setPwd, R.id.firstPwdEt, "654321");
        type(setPwd, R.id.confirmPwdEt, "654321");
        click(setPwd, R.id.confirmBtn);
        awaitFinished(setPwd);
        assertEquals(Activity.RESULT_OK, shadowOf(setPwd).getResultCode());
        // The server record keeps the new password under _passwd, and the local me now reports a
        // password as set.
        assertEquals("654321", serverUser("+8613800000001").get("_passwd").getAsString());
        assertTrue(Db4oManager.getSession().userManager.loadMe().getPasswdSetting());
    }

    // ---- change the bound mobile (mode 4); bind a mobile to a WeChat-only account (mode 5) ----

    @Test
    public void changeBoundMobile() {
        signIn("13800000001", "123456");
        BindAccountActivity account = start(BindAccountActivity.class, new Intent());
        click(account, R.id.bindMobileView);
        RegisterMobileInputActivity change = start(RegisterMobileInputActivity.class, started(RegisterMobileInputActivity.class));
        type(change, R.id.mobileEt, "13900000010");
        sendCode(change, "13900000010");
        enterCode(change, "13900000010");
        // After the code a dialog asks to confirm the change before the screen finishes.
        confirmDialog();
        awaitFinished(change);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The account keeps id 1 under the new number, and the local me shows the same number.
        assertEquals(1, serverUser("+8613900000010").get("id").getAsInt());
        assertEquals("+8613900000010", Db4oManager.getSession().userManager.loadMe().getMobile());
    }

    @Test
    public void bindingAnOwnedMobileSwitchesToItsAccount() {
        signInWithWeixin("wx-openid-6", "赵敏");
        assertEquals(6, ConfigManager.getInstance().getCurrentLoginId());
        BindAccountActivity account = start(BindAccountActivity.class, new Intent());
        click(account, R.id.bindMobileView);
        RegisterMobileInputActivity bind = start(RegisterMobileInputActivity.class, started(RegisterMobileInputActivity.class));
        type(bind, R.id.mobileEt, "13800000002");
        sendCode(bind, "13800000002");
        enterCode(bind, "13800000002");
        awaitFinished(bind);
        // The number already belongs to account 2, so the screen ends with RESULT_FIRST_USER
        // rather than OK, the app switches to account 2, and that account takes over the WeChat
        // openid.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(bind).getResultCode());
        assertEquals(2, ConfigManager.getInstance().getCurrentLoginId());
        assertEquals("wx-openid-6", serverUser("+8613800000002").get("_wx").getAsString());
    }

    // ---- sign in with WeChat; bind and unbind WeChat ----

    @Test
    public void signInWithWeixinOpensHome() {
        // Registers a WeChat code that the server trades for this openid and nickname.
        server.weixinCode("wx-code-1", "wx-openid-new", "微信新用户");
        start(SignInActivity.class, new Intent().putExtra("login_target", 1));
        weixinReply("wx-code-1", "SignInActivity");
        started(HomeActivity.class);
        // An openid the server doesn't know makes a new user, appended last in users.
        JsonObject user = server.data().getAsJsonArray("users").get(server.data().getAsJsonArray("users").size() - 1).getAsJsonObject();
        assertEquals("微信新用户", user.get("name").getAsString());
        assertEquals(user.get("id").getAsInt(), ConfigManager.getInstance().getCurrentLoginId());
    }

    @Test
    public void bindAndUnbindWeixin() {
        signIn("13800000001", "123456");
        BindAccountActivity account = start(BindAccountActivity.class, new Intent());
        server.weixinCode("wx-code-2", "wx-openid-1", "张伟的微信");
        // The state names the screen that asked, here the bind screen.
        weixinReply("wx-code-2", "BindAccountActivity");
        await("WeChat bound", () -> UserThirdpartyInfoManager.isMeBindWexin());
        assertEquals("wx-openid-1", serverUser("+8613800000001").get("_wx").getAsString());
        // Once bound, the WeChat row leads to the unbind screen, which shows the WeChat nickname.
        click(account, R.id.bindWexinView);
        Intent toCancel = started(CancelBindWeixinActivity.class);
        CancelBindWeixinActivity cancel = start(CancelBindWeixinActivity.class, toCancel);
        assertEquals("张伟的微信", ((TextView) cancel.findViewById(R.id.tvName)).getText().toString());
        click(cancel, R.id.cancelBt);
        confirmDialog();
        awaitFinished(cancel);
        // Unbinding drops _wx from the server record.
        assertFalse(serverUser("+8613800000001").has("_wx"));
        shadowOf(account).receiveResult(toCancel, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
    }

    // ---- logout and forced logout: the tip screen, then last-login ----

    @Test
    public void expiredSessionLogsOutWithTip() {
        signIn("13800000001", "123456");
        server.reset(); // the server forgets every session
        // Any call after the reset gets a 401, which starts the tip screen with its info text.
        new FriendsSyncTask(app(), ok -> { }).start(); // the next call the app makes
        LogoutTipActivity tip = start(LogoutTipActivity.class, started(LogoutTipActivity.class));
        assertEquals("请重新登录", tip.getIntent().getStringExtra("info"));
        confirmDialog();
        // Confirming the tip leads to last-login with auto-login off.
        start(LastLoginActivity.class, started(LastLoginActivity.class));
        assertFalse(ConfigManager.getInstance().checkIsAutoLogin());
    }

    // ---- choose a country code; the captcha the SMS service asks for ----

    @Test
    public void chooseCountryCode() {
        SignInActivity signIn = start(SignInActivity.class, new Intent().putExtra("login_target", 1));
        click(signIn, R.id.regionCodeTv);
        Intent toChoose = started(ChooseCountryActivity.class);
        ChooseCountryActivity choose = start(ChooseCountryActivity.class, toChoose);
        final ExpandableListView list = choose.findViewById(android.R.id.list);
        await("countries", () -> list.getExpandableListAdapter() != null);
        // Filtering by 852 leaves a single group in the list.
        choose.getFilterEt().setText("852");
        await("filtered", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        // Clicking flat position 1 of the filtered list finishes the screen with its result.
        list.performItemClick(null, 1, 0);
        assertTrue(choose.isFinishing());
        // Handing that result to sign-in sets its region code to +852.
        shadowOf(signIn).receiveResult(toChoose, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("+852", ((TextView) signIn.findViewById(R.id.regionCodeTv)).getText().toString());
    }

    @Test
    public void captchaBeforeTheFourthCode() {
        RegisterMobileInputActivity register = start(RegisterMobileInputActivity.class, new Intent().putExtra("mode", 0));
        // The fourth send opens the captcha screen instead of sending.
        Intent toCaptcha = askFourCodes(register, "13900000011");
        GraphVerifyActivity captcha = start(GraphVerifyActivity.class, toCaptcha);
        String code = server.lastSmsCode("13900000011");
        // The right answer finishes the captcha screen with OK and gets a new code sent.
        type(captcha, R.id.captchaEt, server.captchaAnswer("13900000011"));
        click(captcha, R.id.confirmBtn);
        awaitFinished(captcha);
        assertEquals(Activity.RESULT_OK, shadowOf(captcha).getResultCode());
        assertFalse(code.equals(server.lastSmsCode("13900000011")));
        shadowOf(register).receiveResult(toCaptcha, Activity.RESULT_OK, null);
        // Back on register, the countdown starts again from 59s.
        assertEquals("59s", ((TextView) register.findViewById(R.id.sendCodeBtn)).getText().toString());
    }
}
