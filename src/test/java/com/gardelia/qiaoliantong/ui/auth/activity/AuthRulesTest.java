/*
 * Checks the rules and error paths of the sign-in and account screens: refused inputs show their
 * toast and leave the test server's data as it was, codes go only to numbers in the right state,
 * the countdown and the captcha gate repeated sends, and a session taken elsewhere forces a
 * logout.
 */
package com.gardelia.qiaoliantong.ui.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.Preference;
import android.view.View;
import android.widget.EditText;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MessageAlertManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.ui.me.activity.SetPwdActivity;
import com.google.gson.JsonObject;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;

/** The rules the sign-in and account jobs rest on, and their error paths. */
public class AuthRulesTest extends AuthTestBase {

    @Test
    public void wrongPasswordShowsServerMessage() {
        SignInActivity signIn = start(SignInActivity.class, new Intent().putExtra("login_target", 1));
        type(signIn, R.id.mobileEt, "13800000001");
        type(signIn, R.id.pwEt, "wrong");
        click(signIn, R.id.loginBt);
        // The server's error message is shown as it stands, and the sign-in doesn't stick.
        awaitToast("手机号或密码错误");
        assertFalse(ConfigManager.getInstance().checkIsAutoLogin());
    }

    @Test
    public void emptyMobileShowsItsHint() {
        SignInActivity signIn = start(SignInActivity.class, new Intent().putExtra("login_target", 1));
        click(signIn, R.id.loginBt);
        // An empty mobile is refused with a toast that repeats the field's hint.
        awaitToast(((EditText) signIn.findViewById(R.id.mobileEt)).getHint().toString());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        RegisterMobileInputActivity register = start(RegisterMobileInputActivity.class, new Intent().putExtra("mode", 0));
        type(register, R.id.mobileEt, "13900000012");
        sendCode(register, "13900000012");
        // Picks whichever of two codes the server didn't send, so the typed code is always wrong.
        type(register, R.id.mobileCodeEt, "000000".equals(server.lastSmsCode("13900000012")) ? "111111" : "000000");
        click(register, R.id.confirmBtn);
        awaitToast(app().getString(R.string.val_code_error));
        // No screen is started and no server user is made for the number.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(serverUser("+8613900000012"));
    }

    @Test
    public void registeredNumberGetsNoRegistrationCode() {
        RegisterMobileInputActivity register = start(RegisterMobileInputActivity.class, new Intent().putExtra("mode", 0));
        type(register, R.id.mobileEt, "13800000001");
        click(register, R.id.sendCodeBtn);
        // The dialog confirms the number before the send; the server then refuses a number already
        // registered.
        confirmDialog();
        awaitToast("该手机号已注册");
        assertNull(server.lastSmsCode("13800000001"));
    }

    @Test
    public void unknownNumberGetsNoLoginCode() {
        // In mode 2 the country code and mobile come from the intent rather than from typing.
        RegisterMobileInputActivity codeLogin = start(RegisterMobileInputActivity.class,
                new Intent().putExtra("mode", 2).putExtra("country_code", "+86").putExtra("mobile", "13900000013"));
        click(codeLogin, R.id.sendCodeBtn);
        confirmDialog();
        awaitToast(app().getString(R.string.user_not_exist));
        // An unknown number gets no code stored on the server.
        assertNull(server.lastSmsCode("13900000013"));
    }

    @Test
    public void noCodeReportAfterTheCountdown() {
        RegisterMobileInputActivity register = start(RegisterMobileInputActivity.class, new Intent().putExtra("mode", 0));
        type(register, R.id.mobileEt, "13900000014");
        sendCode(register, "13900000014");
        // The no-code link stays hidden until the 60-second countdown runs out.
        assertEquals(View.GONE, register.findViewById(R.id.noCodeTv).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, register.findViewById(R.id.noCodeTv).getVisibility());
        click(register, R.id.noCodeTv);
        confirmDialog();
        awaitToast(app().getString(R.string.send_success));
        // The server keeps the report's form, which must name the number.
        JsonObject report = server.data().getAsJsonArray("smsReports").get(0).getAsJsonObject();
        assertTrue(report.get("form").toString().contains("13900000014"));
    }

    @Test
    public void wrongCaptchaShowsANewOne() {
        RegisterMobileInputActivity register = start(RegisterMobileInputActivity.class, new Intent().putExtra("mode", 0));
        GraphVerifyActivity captcha = start(GraphVerifyActivity.class, askFourCodes(register, "13900000015"));
        String code = server.lastSmsCode("13900000015");
        // A wrong answer keeps the screen open and sends no new code.
        type(captcha, R.id.captchaEt, "abcd");
        click(captcha, R.id.confirmBtn);
        awaitToast(app().getString(R.string.val_code_error));
        assertFalse(captcha.isFinishing());
        assertEquals(code, server.lastSmsCode("13900000015"));
        type(captcha, R.id.captchaEt, server.captchaAnswer("13900000015")); // the new picture's answer
        click(captcha, R.id.confirmBtn);
        awaitFinished(captcha);
        assertFalse(code.equals(server.lastSmsCode("13900000015")));
    }

    @Test
    public void differentPasswordsAreRefused() {
        signIn("13800000001", "123456");
        // Mode 3 is passed directly, so the test skips the SMS step before setting the password.
        SetPwdActivity setPwd = start(SetPwdActivity.class, new Intent().putExtra("mode", 3));
        type(setPwd, R.id.firstPwdEt, "654321");
        type(setPwd, R.id.confirmPwdEt, "654322");
        click(setPwd, R.id.confirmBtn);
        awaitToast(app().getString(R.string.two_passwords_do_not_match));
        assertFalse(setPwd.isFinishing());
        // The server still holds the old password.
        assertEquals("123456", serverUser("+8613800000001").get("_passwd").getAsString());
    }

    @Test
    public void weixinAccountSetsAFirstPassword() {
        signInWithWeixin("wx-openid-6", "赵敏");
        Preference setPwdPref = openSettings().findPreference("pref_set_pwd");
        // A WeChat-only account sees the set-password row in settings.
        assertTrue(setPwdPref.isVisible());
        setPwdPref.performClick();
        SetPwdActivity setPwd = start(SetPwdActivity.class, started(SetPwdActivity.class));
        type(setPwd, R.id.firstPwdEt, "abcdef");
        type(setPwd, R.id.confirmPwdEt, "abcdef");
        click(setPwd, R.id.confirmBtn);
        awaitToast(app().getString(R.string.set_pwd_success));
        assertTrue(Db4oManager.getSession().userManager.loadMe().getPasswdSetting());
        // The server's sixth user record now holds the new password.
        assertEquals("abcdef", server.data().getAsJsonArray("users").get(5).getAsJsonObject().get("_passwd").getAsString());
    }

    @Test
    public void signInElsewhereLogsOutWithTip() throws Exception {
        // Taken before sign-in, so the wait below only passes for a socket opened by this sign-in.
        long before = System.currentTimeMillis();
        signIn("13800000001", "123456");
        await("chat socket open", () -> MessageAlertManager.CONNECT_SERVER_CT >= before);
        // A fresh OkHttp client without the app's cookie signs the same account in directly, as
        // another phone would.
        Request login = new Request.Builder().url(server.base + "/api/pub/login")
                .post(new FormBody.Builder().add("mobile", "+8613800000001").add("passwd", "123456").build()).build();
        new OkHttpClient().newCall(login).execute().close(); // another phone signs in to the account
        LogoutTipActivity tip = start(LogoutTipActivity.class, started(LogoutTipActivity.class));
        // The app then shows the tip with tip_logout as its info and turns auto-login off.
        assertEquals(app().getString(R.string.tip_logout), tip.getIntent().getStringExtra("info"));
        assertFalse(ConfigManager.getInstance().checkIsAutoLogin());
    }
}
