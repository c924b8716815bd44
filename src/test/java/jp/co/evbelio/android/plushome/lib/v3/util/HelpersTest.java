/*
 * Covers the small util helpers: Bundler reading ints, booleans and strings from a saved bundle,
 * arguments or an intent with defaults, CompositeKey joining with "/" and splitting to a minimum
 * length, Localizer giving lower-case codes for the default locale, and Res, Toaster, Sleeper and
 * Log. Toasts and log lines are read back through ShadowToast and ShadowLog. Tests that depend on
 * the locale set the default Locale themselves first.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import jp.co.evbelio.android.plus_theme.R;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Job 15: the small helpers as a caller uses them. */
    @Test
    public void smallHelpersWork() {
        Bundle saved = new Bundle();
        saved.putInt("n", 2);
        // With arguments null the saved bundle's value is returned instead of the default 9.
        assertEquals(2, Bundler.i(saved, null, "n", 9));
        assertEquals("a/1/true", CompositeKey.join("a", 1, true));
        // Locale.JAPAN is ja_JP; the helpers answer its codes in lower case.
        Locale.setDefault(Locale.JAPAN);
        assertEquals("jp", Localizer.getCountryCode());
        assertEquals("ja_jp", Localizer.getLanguageCodeWithCountry());
        // The url_market_app format takes the id and then the referrer as its two arguments.
        assertEquals("market://details?id=a&referrer=b", Res.getString(app, R.string.url_market_app, "a", "b"));
        Toaster.show(app, R.string.app_name);
        assertEquals(app.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());

        Log.d("HelpersTest");
        // Log.d with only a tag logs a message that starts with the calling class and method; the
        // bracketed number after them is split off before comparing.
        assertEquals("HelpersTest.smallHelpersWork", ShadowLog.getLogsForTag("HelpersTest").get(0).msg.split("\\[")[0]);
    }

    @Test
    public void bundlerDefaultsAndAnchors() {
        Bundle saved = new Bundle();
        saved.putString("other", "x");
        Bundle arguments = new Bundle();
        arguments.putInt("n", 3);
        arguments.putBoolean("b", true);
        arguments.putString("s", "");

        // saved has no "n", so the arguments' 3 is returned over the default 9.
        assertEquals(3, Bundler.i(saved, arguments, "n", 9));
        // A saved Integer.MIN_VALUE is not taken as a value: the arguments' 3 still wins.
        saved.putInt("n", Integer.MIN_VALUE);
        assertEquals(3, Bundler.i(saved, arguments, "n", 9));
        // With no bundle at all the default 9 is returned.
        assertEquals(9, Bundler.i(null, "n", 9));
        assertTrue(Bundler.b(saved, arguments, "b", false));
        assertTrue(Bundler.b(null, arguments, "b", false));
        assertTrue(Bundler.b(arguments, "b"));
        // An empty string counts as absent, so the default "d" is returned.
        assertEquals("d", Bundler.s(arguments, "s", "d"));
        // The Intent form reads the intent's extras, here copied from saved.
        assertEquals("x", Bundler.s(new Intent().putExtras(saved), "other"));
        assertEquals("d", Bundler.s((Intent) null, "s", "d"));

        // isEmpty is true for a null intent, an empty string and a missing key, and false for a
        // key holding a non-string value such as the int under "n".
        assertTrue(Bundler.isEmpty((Intent) null, "s"));
        assertTrue(Bundler.isEmpty(arguments, "s"));
        assertTrue(Bundler.isEmpty(arguments, "none"));
        assertFalse(Bundler.isEmpty(arguments, "n"));
    }

    @Test
    public void compositeKeysSplitPadded() {
        // split pads with empty strings up to the asked length but keeps every part when there are
        // more, as "a/b/c" with 2 gives three.
        assertArrayEquals(new String[] { "a", "b", "" }, CompositeKey.split("a/b", 3));
        assertArrayEquals(new String[] { "a", "b", "c" }, CompositeKey.split("a/b/c", 2));
        assertArrayEquals(new String[] { "", "" }, CompositeKey.split(null, 2));
        // A lone "/" gives two empty parts, the same as null.
        assertArrayEquals(new String[] { "", "" }, CompositeKey.split("/", 2));
        assertEquals("", CompositeKey.join());
        // A null element is joined as the text "null", while no elements give an empty string.
        assertEquals("null", CompositeKey.join((Object) null));
        assertNotEquals(CompositeKey.generate(), CompositeKey.generate());
    }

    @Test
    public void localesAreLowerCase() {
        // A language-only locale: getCountryCode still answers "us", while the combined code has
        // no country part and is just "en".
        Locale.setDefault(new Locale("EN"));
        assertEquals("us", Localizer.getCountryCode());
        assertEquals("en", Localizer.getLanguageCode());
        assertEquals("en", Localizer.getLanguageCodeWithCountry());
    }

    @Test
    public void resourcesAndToasts() {
        assertEquals("market://details?id=" + app.getString(R.string.app_name) + "&referrer="
                        + app.getString(R.string.plushome_package_name),
                Res.getString(app, R.string.url_market_app, R.string.app_name, R.string.plushome_package_name));
        assertEquals(Color.BLACK, Res.getColor(app.getResources(), android.R.color.black));
        // preloaded_drawables is a framework array; the ids read from it must be non-empty and of
        // type drawable.
        int[] ids = Res.getResourceIdArray(app, app.getResources().getIdentifier("preloaded_drawables", "array", "android"));
        assertTrue(ids.length > 0);
        assertEquals("drawable", app.getResources().getResourceTypeName(ids[0]));

        Resources res = app.getResources();
        // This wrapper's Resources answer "1.25" for any string id, so getFloat is shown parsing
        // the text of a string resource.
        Context numbers = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "1.25";
                    }
                };
            }
        };
        assertEquals(1.25f, Res.getFloat(numbers, R.string.app_name), 0f);

        Toaster.show(app, "plain");
        assertEquals("plain", ShadowToast.getTextOfLatestToast());
        Toaster.show(app, R.string.url_market_app, "a", "b");
        assertEquals("market://details?id=a&referrer=b", ShadowToast.getTextOfLatestToast());
        // Resource-id arguments give the same toast text as Res.getString formats with them.
        Toaster.show(app, R.string.url_market_app, R.string.app_name, R.string.app_name);
        assertEquals(Res.getString(app, R.string.url_market_app, R.string.app_name, R.string.app_name),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sleeperWaitsTheRemainderOnly() {
        // start is set 30 ms in the past, so sleep(200, start) returns a value above 0 and at most
        // 170, after which at least 200 ms have passed since start; sleep(10, start) returns below
        // 0 because that time has already gone.
        long start = Sleeper.beginNanoTime() - 30_000_000L;
        long remainder = Sleeper.sleep(200, start);
        assertTrue(remainder > 0 && remainder <= 170);
        assertTrue(Sleeper.processingMilliTime(start) >= 200);
        assertTrue(Sleeper.sleep(10, start) < 0);
    }

    @Test
    public void logWritesTheCallerAndTimes() {
        Log.e("HelpersTest", new IllegalStateException("boom"));
        Log.d("HelpersTest", "msg");
        long start = Log.t();
        Log.t("HelpersTest", "step", start);

        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HelpersTest");
        assertEquals(android.util.Log.ERROR, logs.get(0).type);
        // Error and debug lines start with Class.method and a bracketed number; the error adds a
        // space and text containing the exception message, while the debug text follows directly.
        // Log.t logs "time", the step name and milliseconds.
        assertTrue(logs.get(0).msg.matches("HelpersTest\\.logWritesTheCallerAndTimes\\[\\d+\\] .*boom.*"));
        assertTrue(logs.get(1).msg.matches("HelpersTest\\.logWritesTheCallerAndTimes\\[\\d+\\]msg"));
        assertTrue(logs.get(2).msg.matches("time step [0-9.]+ ms"));
    }
}
