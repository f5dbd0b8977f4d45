/*
 * Checks DateUtils under Robolectric after NutsSdk is initialised with a test app id. The day
 * labels it returns come from the ids in AppResources.StringRes2, and getUtcMillis follows the
 * system clock whatever the default zone. Every id hard-coded in StringRes2 must name a string
 * resource of the same name.
 */
package com.gardelia.nuts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gardelia.nuts.AppResources;
import com.gardelia.nuts.NutsSdk;

import java.lang.reflect.Field;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    private static final long HOUR = 60 * 60 * 1000L;

    @Before
    public void initSdk() {
        // Runs before each test so that NutsSdk.appContext is set when DateUtils resolves its
        // labels.
        NutsSdk.init(RuntimeEnvironment.getApplication(), "test-app", null);
    }

    @Test
    public void dayLabelsComeFromThePinnedStringIds() {
        long now = System.currentTimeMillis();
        String yesterday = NutsSdk.appContext.getString(AppResources.StringRes2.yesterday);
        assertEquals("昨天", yesterday);
        // A time 24 hours back is labelled as yesterday alone, while the detailed form follows
        // that label with a space and then more text.
        assertEquals(yesterday, DateUtils.formatRelativeTime(now - 24 * HOUR));
        assertTrue(DateUtils.formatDetailedTime(now - 24 * HOUR).startsWith(yesterday + " "));
        // A time from today shows only the time of day, formatted by timeFormat.
        assertEquals(DateUtils.timeFormat.format(now), DateUtils.formatRelativeTime(now));
        assertEquals("今天", NutsSdk.appContext.getString(AppResources.StringRes2.today));
    }

    @Test
    public void utcMillisIsTheClockWhateverTheZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // The default zone is set to Asia/Shanghai, yet the value must stay within one second
            // of currentTimeMillis.
            assertTrue(Math.abs(DateUtils.getUtcMillis() - System.currentTimeMillis()) < 1000);
        } finally {
            // The default zone is JVM-wide, so it is restored even when the assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void everyHardCodedIdNamesItsOwnString() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getFields lists only public fields, and each int must resolve to a string entry of
        // exactly the field's name, which catches ids that drift from the generated resources.
        for (Field field : AppResources.StringRes2.class.getFields()) {
            int id = field.getInt(null);
            assertEquals(field.getName(), context.getResources().getResourceEntryName(id));
            assertEquals("string", context.getResources().getResourceTypeName(id));
        }
    }
}
