package com.gardelia.qiaoliantong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of `mvn -B test -Dtest=StartApp` (not a test: surefire's default run leaves it
 * out by name): starts the launcher activity of the manifest and each activity the app starts next,
 * printing each and saving its screen as target/screens/NN-Name.png. As a user would, it pages
 * through a pager that leads on by a tap on its last page, and opens each tab of the last screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class StartApp extends AppTestBase {
    private int shots;

    @Test
    public void start() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = null;
        while (intent != null) {
            System.out.println("== activity started: " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = next(activity, 5000);
            save(activity);
            if (intent == null && tapLastPage(activity)) {
                intent = next(activity, 2000);
            }
        }
        TabLayout tabs = activity.findViewById(R.id.homeTabs);
        for (int i = 1; tabs != null && i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            next(activity, 3000);
            save(activity);
        }
    }

    /** Lets the app run (main looper and clock in step with real time) until it starts an activity. */
    private Intent next(Activity activity, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private boolean tapLastPage(Activity activity) {
        ViewPager pager = findPager(activity.getWindow().getDecorView());
        if (pager == null || pager.getAdapter() == null) {
            return false;
        }
        int shown = pager.getCurrentItem();
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                return pager.getChildAt(i).performClick();
            }
        }
        pager.setCurrentItem(shown, false);
        return false;
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    private void save(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + file);
    }
}
