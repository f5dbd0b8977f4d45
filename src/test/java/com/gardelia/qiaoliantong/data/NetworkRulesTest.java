/*
 * Drives the network layer against the test server through the app's own APIs: the session cookie
 * of a sign-in, a 401 turning into a forced logout, error bodies reaching command callbacks and
 * toasts, request signing in the SMS SDK, and a paged news search. Results arrive on other
 * threads, so each test waits for them with await.
 */
package com.gardelia.qiaoliantong.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gardelia.nuts.NutsSdk;
import com.gardelia.nuts.net.http.body.FormBody;
import com.gardelia.nuts.net.http.core.HttpRequest;
import com.gardelia.nuts.net.http.core.HttpRequest2;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.AppTestBase;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.cmd.LoadGroupChatCmd;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.OaManageNews;
import com.gardelia.qiaoliantong.entity.SearchNews;
import com.gardelia.qiaoliantong.error.ErrorHandler;
import com.gardelia.qiaoliantong.ui.auth.activity.LogoutTipActivity;
import com.gardelia.sms.SmsResponse;
import com.gardelia.sms.SmsResponseCallback;
import com.gardelia.sms.api.SmsApi;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import rx.android.schedulers.AndroidSchedulers;

/** The rules of the network layer (cookie session, 401, error bodies, nuts signing, renamed calls). */
public class NetworkRulesTest extends AppTestBase {

    @Test
    public void sessionCookieIsSentAndA401LogsOut() {
        // The sign-in leaves its session cookie in OkHttpUtils' cookie store, which the calls
        // below carry.
        signIn("13800000001", "123456");
        assertTrue(OkHttpUtils.getInstance().getCookie().contains("QLTSID="));
        // the server answers "me" calls only with the session cookie of the sign-in
        assertEquals(1, RemoteSyncApi.loadMyUserInfo().toBlocking().first().getId());
        server.reset(); // the session expires
        // The error goes through ErrorHandler on the main thread, so the 401 of the expired
        // session starts the logout tip.
        RemoteSyncApi.loadMyUserInfo().observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> { }, e -> ErrorHandler.handleError(app(), e));
        final Intent[] tip = new Intent[1];
        await("logout tip", () -> {
            // Drains the started intents until the tip shows up; once it is found, the loop takes
            // no more.
            for (Intent i; tip[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (LogoutTipActivity.class.getName().equals(i.getComponent().getClassName())) tip[0] = i;
            }
            // Also waits for auto-login to be turned off, so the test sees the whole logout and
            // not just the screen.
            return tip[0] != null && !ConfigManager.getInstance().checkIsAutoLogin();
        });
        assertEquals("请重新登录", tip[0].getStringExtra("info"));
    }

    @Test
    public void commandErrorBodyReachesItsCallback() {
        signIn("13800000002", "123456");
        final FailureReason[] failed = new FailureReason[1];
        // Records the handled flag the callback receives; a 404 must leave it false.
        final boolean[] loginHandled = new boolean[1];
        new LoadGroupChatCmd(app(), new CommandCallback<Chat>() {
            public void onFailure(boolean handled, FailureReason reason) {
                loginHandled[0] = handled;
                failed[0] = reason;
            }

            public void onCancel() { }

            public void onSuccess(Chat result) { }
        }, "t", "no-such-group").enqueue();
        await("command failure", () -> failed[0] != null);
        // The server's error body comes back as a Network failure carrying the response's code and
        // body text.
        assertEquals(FailureReason.Type.Network, failed[0].getType());
        assertEquals(404, failed[0].getResponse().getCode());
        assertEquals("群聊不存在", failed[0].getResponse().getBody());
        assertFalse(loginHandled[0]); // only a 401 logs out
        assertTrue(ConfigManager.getInstance().checkIsAutoLogin());
    }

    @Test
    public void retrofitErrorBodyIsShownAsItsToast() {
        // A blank keyword makes the server answer with an error body, and showError with
        // httpErrorMessage shows that body as the toast.
        RemoteSyncApi.loadPolicyCateData(" ", 1).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> { }, e -> ErrorHandler.showError(app(), e, ErrorHandler.unauthorizedHandler, ErrorHandler.httpErrorMessage));
        await("toast of the error body", () -> "请填写关键词".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nutsRequestIsSignedFromItsParameters() throws Exception {
        // -1 means the callback hasn't run yet; slot 0 is the real send, slot 1 the altered one.
        final int[] codes = {-1, -1};
        SmsApi.getInstance().sendSms(1, "+86", "13900000031", callback(codes, 0));
        await("signed send", () -> codes[0] != -1);
        assertEquals(200, codes[0]);
        assertTrue(server.lastSmsCode("13900000031") != null);

        // the same signed request with another mobile in its body: the sign no longer fits
        String url = String.format("%s/api/%s/sms/send", AppConfig.BASE_URL, NutsSdk.getAppId());
        // Rebuilt from the same parameters as sendSms, through withCommonParams, to get a signed
        // body and its headers.
        HttpRequest signed = new HttpRequest.RequestBuilder().post().url(url).queryParam("tmpl", "1")
                .queryParam("phoneCode", "+86").queryParam("mobile", "13900000031").withCommonParams().build();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        signed.getBody().writeTo(out);
        FormBody tampered = new FormBody();
        // Swaps just the number in the serialized form and keeps the rest, so a refusal can only
        // come from the sign check.
        tampered.writeString(out.toString("UTF-8").replace("13900000031", "13900000032"));
        NutsSdk.getHttpClient().enqueue(new HttpRequest("POST", url, signed.getHeaders(), tampered), callback(codes, 1));
        await("tampered send", () -> codes[1] != -1);
        // The server answers 403 and stores no code for the swapped number.
        assertEquals(403, codes[1]);
        assertNull(server.lastSmsCode("13900000032"));
    }

    @Test
    public void renamedSearchNewsSendsItsArgumentsInTheirSlots() {
        signIn("13800000003", "123456");
        // as SearchInformationActivity calls it: words, last 7, page 2 (20 a page)
        SearchNews found = RemoteSyncApi.searchNews("侨", 7, 2).toBlocking().first();
        // More than 20 hits are needed for page 2 to have any rows.
        assertTrue(found.getTotal() > 20);
        // Page 2 holds what page 1 leaves over: with 27 hits it holds 7, which assumes at most 40
        // hits.
        assertEquals(found.getTotal() - 20, found.getData().size());
        for (OaManageNews n : found.getData()) {
            assertTrue(n.getTitle().contains("侨"));
            // Each returned item is also stored by the local news manager under its id, with the
            // same title.
            assertEquals(n.getTitle(), Db4oManager.getSession().oaManagerNewsManager.loadFirst(n.getId()).getTitle());
        }
    }

    /**
     * Maps success to 200 and failure to its error code, written into the given slot of codes.
     */
    private static SmsResponseCallback callback(final int[] codes, final int slot) {
        return new SmsResponseCallback() {
            public void onSuccess(HttpRequest2 request, SmsResponse response) {
                codes[slot] = 200;
            }

            public void onFailure(HttpRequest2 request, SmsResponse response, int errCode, Throwable throwable) {
                codes[slot] = errCode;
            }
        };
    }
}
