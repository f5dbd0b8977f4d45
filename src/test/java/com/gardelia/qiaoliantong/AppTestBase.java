package com.gardelia.qiaoliantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.startup.AppInitializer;
import com.gardelia.qiaoliantong.ui.auth.activity.SignInActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Base of the app's job tests: the stand-in server runs in-process (one per JVM, reset to its seed
 * before each test), and the app (MyApp) talks to it over loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        // a test class under another Robolectric configuration has its own copy of this class: the
        // JVM keeps one server on the port, so the previous copy's server is stopped first
        Object running = System.getProperties().get("qlt.stubserver");
        if (server == null || running != server) {
            if (running != null) {
                running.getClass().getMethod("shutdown").invoke(running);
            }
            server = new StubServer();
            server.start();
            System.getProperties().put("qlt.stubserver", server);
        }
        server.reset();
    }

    /**
     * Ends the test's "process": the app's static state (open database, cached config and caches,
     * socket, API client) is dropped, so the next test's app starts as freshly installed.
     */
    @After
    public void endProcess() throws Exception {
        // the calls still in flight answer into this test's screens, not the next test's
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && calls.runningCalls().stream().anyMatch(c -> !c.request().url().encodedPath().equals("/ws")); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // and what the app's threads (images, database) still hand to the main thread runs here too
        for (int quiet = 0, i = 0; quiet < 10 && i < 150; i++) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AppInitializer.shutdown();
        Thread.setDefaultUncaughtExceptionHandler(null); // the next app's crash handler must not hand on to this one's
        if (Db4oManager.isOpen()) {
            Db4oManager.getContainer().close();
        }
        String[][] statics = {{"core.Db4oManager", "db"}, {"bll.entitymanager.ConfigManager", "sConfig"},
                {"bll.entitymanager.UserThirdpartyInfoManager", "sMe"}, {"bll.entitymanager.ContactsManager", "sContacts"},
                {"bll.entitymanager.MemoInfoManager", "sMemoInfo"}, {"data.remote.api.ApiClient", "instance"}};
        for (String[] f : statics) {
            Field field = Class.forName("com.gardelia.qiaoliantong." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // a fresh default EventBus: the subscribers this test's app registered (its push dispatcher,
        // screens never paused) go with it
        Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Builds the screen the activity started last (it must be of the given class). */
    protected static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper and waits for background work until the condition holds (15 s at most).
     */
    protected static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for: " + what);
                }
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Signs in through the app's own sign-in screen (mobile without its +86 region code).
     */
    protected void signIn(String mobile, String password) {
        Intent intent = new Intent(app(), SignInActivity.class).putExtra("login_target", 3);
        final Activity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.mobileEt)).setText(mobile);
        ((EditText) activity.findViewById(R.id.pwEt)).setText(password);
        activity.findViewById(R.id.loginBt).performClick();
        await("sign-in of " + mobile, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        if (ConfigManager.getInstance().getCurrentLoginId() == -1) {
            fail("sign-in of " + mobile + " failed");
        }
    }
}
