/*
 * Base for one-shot server requests on OkHttp: subclasses supply buildRequest and parseResponse,
 * and this class sends the call, buffers the reply into a CommandResponse and hands the outcome to
 * a CommandCallback on the UI thread. enqueue is asynchronous with this object as OkHttp's
 * Callback, while execute blocks and returns the parsed value. Each instance owns one Call, so it
 * can be sent only once.
 */
package com.gardelia.qiaoliantong.cmd.base;

import android.content.Context;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ThreadUtils2;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ApiCommand<T> implements Callback {

    private static final String TAG = "a";

    private Call call;

    /**
     * Used only as the request tag passed to buildRequest; it is cleared once the Call exists.
     */
    private String url;

    private boolean cancelled = false;

    WeakReference<Context> contextRef;

    private T result;

    CommandCallback<T> callback;

    private FailureReason failureReason;
    private boolean loginHandled;

    public ApiCommand(Context context, CommandCallback<T> callback, String url) {
        contextRef = new WeakReference<>(context);
        this.callback = callback;

        this.url = url;
    }

    /**
     * Wraps the subclass's request in a Call from the shared OkHttpUtils client; a second attempt
     * throws because the Call is kept for the command's whole life.
     */
    protected void createCall(Object tag) {
        if (call != null) {
            throw new IllegalArgumentException("call is already init");
        }
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(buildRequest(tag));
        this.url = null;
    }

    public boolean handleLoginExpired(FailureReason reason) {
        // Only a Network failure carrying a response with status 401 counts; the response body, or
        // the please_login_again string when the body is blank, becomes the logout message.
        if (reason.getType() == FailureReason.Type.Network && reason.getResponse() != null && reason.getResponse().getCode() == 401) {
            LoginManager.logout(StringUtils.isBlank(reason.getResponse().getBody()) ?
                    MyApp.instance.getString(R.string.please_login_again)
                    : reason.getResponse().getBody());
            return true;
        } else {
            return false;
        }
    }

    public abstract Request buildRequest(Object tag);

    public abstract T parseResponse(CommandResponse response);

    public boolean isCancelled() {
        return cancelled;
    }

    public void enqueue() {
        if (call == null) {
            createCall(url);
        }
        call.enqueue(this);
    }

    public T execute() throws IOException {
        if (call == null) {
            createCall(url);
        }
        Response response = call.execute();
        // On a non-success status the body is closed unread and null is returned; execute never
        // invokes the callback.
        if (!response.isSuccessful()) {
            response.body().close();
            return null;
        } else {
            return parseResponse(readResponse(response));
        }
    }

    private void notifyFailure(final Throwable exception, final CommandResponse response, final FailureReason.Type errorType) {
        // A cancelled call turns any failure into onCancel, with no FailureReason built.
        if (this.call.isCanceled()) {
            ThreadUtils2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });

        } else {
            failureReason = new FailureReason();
            failureReason.setType(errorType);
            failureReason.setException(exception);
            failureReason.setResponse(response);
            if (errorType == FailureReason.Type.Network) {
                failureReason.setMessage(this.getErrorMessage(response == null ? 0 : response.getCode(), response == null ? null : response.getBody()));
            }
            loginHandled = false;
            if (!isCancelled()) {
                loginHandled = handleLoginExpired(failureReason);
            }

            // failureReason and loginHandled are fields so the posted Runnable can read them; any
            // logout from handleLoginExpired has already run by then.
            ThreadUtils2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(loginHandled, failureReason);
                }
            });
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        notifyFailure(e, null, FailureReason.Type.Network);
    }

    public String getErrorMessage(int errorCode, String body) {
        return null;
    }

    @Override
    public void onResponse(Call call, Response rawResponse) throws IOException {
        CommandResponse response;
        try {
            // The whole body is read into a string on OkHttp's callback thread; a read error
            // becomes a Network failure with neither exception nor response.
            response = readResponse(rawResponse);
        } catch (IOException ioe) {
            notifyFailure(null, null, FailureReason.Type.Network);
            return;
        }

        if (rawResponse.isSuccessful()) {
            try {
                // Parsing, including any local saving a subclass does, runs here on the callback
                // thread; only the callback is moved to the UI thread.
                result = parseResponse(response);

                ThreadUtils2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation is checked again at delivery, so a call cancelled after
                        // parsing still ends in onCancel.
                        if (ApiCommand.this.call.isCanceled()) {
                            callback.onCancel();
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });

            } catch (Throwable e) {

                LogUtils.error(e.getMessage(), e);
                // Any Throwable from parsing becomes a Process failure without a response, so it
                // never triggers the 401 logout.
                notifyFailure(e, null, FailureReason.Type.Process);
            }
        } else {
            // A non-success status keeps the buffered response so the 401 check and
            // getErrorMessage can see code and body.
            notifyFailure(null, response, FailureReason.Type.Network);
        }
    }

    private CommandResponse readResponse(Response response) throws IOException {
        CommandResponse commandResponse = new CommandResponse();

        String bodyString = response.body().string();

        commandResponse = new CommandResponse();

        commandResponse.setRequest(response.request());
        commandResponse.setBody(bodyString);
        commandResponse.setCode(response.code());
        commandResponse.setHeaders(response.headers());

        return commandResponse;
    }
}
