/*
 * Tests the launch path through SplashActivity. A first start goes to the intro and then home, and
 * a later start goes straight home. A server advert is shown before home, and a user deep link
 * leads to sign-in or to the profile. Each step builds the launched activity, then uses next to
 * wait for and check the activity it starts, and builds that one in turn. State saved by one
 * launch, such as the version code or the sign-in, shapes the next launch in the same test.
 */
package com.gardelia.qiaoliantong.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.gardelia.qiaoliantong.AppTestBase;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.ui.auth.activity.SignInActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: splash, intro, advert and the link form, from the manifest's launcher on. */
public class StartJobsTest extends AppTestBase {

    /** Waits for the screen that activity starts next. */
    static Intent next(final Activity from, Class<? extends Activity> expected) {
        // A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // consumes intents, so if another screen started first, the class check fails.
        final Intent[] next = new Intent[1];
        await(expected.getSimpleName() + " after " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private Activity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private Intent launcher() {
        // The intent a launcher would send, resolved from the manifest.
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    @Test
    public void firstStartShowsIntroThenHomeAndSecondStartGoesHome() {
        Intent toIntro = next(launch(launcher()), IntroActivity.class);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, toIntro).setup().get();
        ViewPager pages = intro.findViewById(R.id.introVp);
        // Jumps to the last intro page without animation, and its child view is clicked to leave
        // the intro.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        View last = pages.getChildAt(pages.getChildCount() - 1);
        last.performClick();
        next(intro, HomeActivity.class);

        // The second launch must skip the intro, so the first run left state behind.
        next(launch(launcher()), HomeActivity.class);
    }

    @Test
    public void advertFromTheServerThenHome() {
        // Marking the current version as seen makes the splash skip the intro. The advert object
        // added to the server data is what the splash then loads.
        ConfigManager.getInstance().updateVersionCode();
        JsonObject advert = new JsonObject();
        advert.addProperty("url", server.base + "/api/img/advert.png");
        server.data().add("advert", advert);

        Intent toAdvert = next(launch(launcher()), AdvertiseActivity.class);
        assertEquals(server.base + "/api/img/advert.png", toAdvert.getStringExtra("advertise"));
        final AdvertiseActivity advertise = Robolectric.buildActivity(AdvertiseActivity.class, toAdvert).setup().get();
        // The picture loads asynchronously, and a BitmapDrawable means the image has arrived.
        await("the advert's picture", () -> ((ImageView) advertise.findViewById(R.id.ivAdvertise)).getDrawable() instanceof BitmapDrawable);
        next(advertise, HomeActivity.class);
    }

    @Test
    public void userLinkOpensSignInWithTheIdThenTheProfile() {
        // A deep link to user 2. While signed out, the splash sends it to sign-in with
        // login_target and user_id both set to 2.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mqltopensdkapi://user/2"));
        Intent toSignIn = next(launch(link), SignInActivity.class);
        assertEquals(2, toSignIn.getIntExtra("login_target", 0));
        assertEquals(2, toSignIn.getIntExtra("user_id", 0));

        signIn("13800000001", "123456");
        // Drops any intents started so far, so next sees the profile start first.
        shadowOf(app()).clearNextStartedActivities();
        Intent toProfile = next(launch(link), UserProfileActivity.class);
        assertEquals(2, toProfile.getIntExtra("user_id", 0));

        // a link without an id goes on as a plain start
        next(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mqltopensdkapi://user"))), IntroActivity.class);
    }
}
