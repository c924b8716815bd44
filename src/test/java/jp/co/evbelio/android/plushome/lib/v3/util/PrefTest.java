/*
 * Robolectric tests for Pref, a typed key-value store that can be addressed by a string key or by
 * a string resource id. The tests write int, long, boolean and string values and read them back,
 * sometimes through the other kind of key. They also check defaults, given either directly or as
 * integer, bool, string and dimension resource ids. Robolectric gives each test a new application,
 * so a value written in one test is not seen in another.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.evbelio.android.plus_theme.R;

@RunWith(RobolectricTestRunner.class)
public class PrefTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * KEY is used only as a preference key: the first test sets it by resource id and reads it
     * back by its resolved string, which shows that both kinds of key reach the same entry.
     */
    private static final int KEY = R.string.key_analytics_install_referrer;

    /** Job 14: values set by key resource are read by its key string, and clear empties them. */
    @Test
    public void valuesAreKeptUntilCleared() {
        Pref.set(app, KEY, "v");
        assertEquals("v", Pref.s(app, app.getString(KEY)));
        Pref.set(app, "i", 4);
        Pref.set(app, "l", 5L);
        Pref.set(app, "b", true);
        assertEquals(4, Pref.i(app, "i", 0));
        assertEquals(5L, Pref.l(app, "l", 0L));
        assertTrue(Pref.b(app, "b", false));

        Pref.clear(app);

        // After clear, the string read returns null, since no default is given, and the int read
        // falls back to the passed 0.
        assertNull(Pref.s(app, KEY));
        assertEquals(0, Pref.i(app, "i", 0));
    }

    @Test
    public void typedValuesByKeyResource() {
        // The same KEY is overwritten with an int, then a long, then a boolean, and each is read
        // right after its own write, so no read meets a value of another type.
        Pref.set(app, KEY, 7);
        assertEquals(7, Pref.i(app, KEY));
        Pref.set(app, KEY, 8L);
        assertEquals(8L, Pref.l(app, KEY));
        Pref.set(app, KEY, true);
        assertTrue(Pref.b(app, KEY));
        Pref.set(app, "s", "x");
        assertEquals("x", Pref.s(app, "s", "d"));
    }

    @Test
    public void defaultsComeFromResources() {
        int duration = app.getResources().getInteger(R.integer.duration_longer);
        // KEY is unset in this test, as is "none", so both reads return the resource integer; the
        // last argument is a resource id, not the default value itself.
        assertEquals(duration, Pref.iWithDefaultId(app, KEY, R.integer.duration_longer));
        assertEquals(duration, Pref.iWithDefaultId(app, "none", R.integer.duration_longer));
        // With an int third argument, b takes that argument as a bool resource id, unlike the call
        // with a boolean default in the first test.
        assertEquals(app.getResources().getBoolean(R.bool.analytics_log_event_enable),
                Pref.b(app, KEY, R.bool.analytics_log_event_enable));
        assertEquals(app.getResources().getBoolean(R.bool.analytics_log_event_enable),
                Pref.b(app, "none", R.bool.analytics_log_event_enable));
        assertEquals(app.getString(R.string.app_name), Pref.s(app, KEY, R.string.app_name));
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.icon_size_medium),
                Pref.d(app, KEY, R.dimen.icon_size_medium));
        assertEquals(3L, Pref.l(app, "none", 3L));
        // b without a default returns false for an unset key.
        assertFalse(Pref.b(app, KEY));
    }

    @Test
    public void storedStringsReadAsInts() {
        int duration = app.getResources().getInteger(R.integer.duration_longer);
        // With nothing stored the resource integer is returned, a stored non-numeric "text" also
        // falls back to it, and a stored "42" is parsed to 42.
        assertEquals(duration, Pref.sToIWithDefaultId(app, KEY, R.integer.duration_longer));
        Pref.set(app, KEY, "text");
        assertEquals(duration, Pref.sToIWithDefaultId(app, KEY, R.integer.duration_longer));
        Pref.set(app, KEY, "42");
        assertEquals(42, Pref.sToIWithDefaultId(app, KEY, R.integer.duration_longer));
    }
}
