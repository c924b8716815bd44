/*
 * Robolectric tests for Starter's launch helpers. Each helper builds an intent, starts it through
 * a Context or an Activity and returns whether the start went through. The tests read the sent
 * intent back from Robolectric's record of started activities. Caller is a test activity that
 * records DummyLauncher's enabled state at the moment of a start and can be set to make
 * startActivityForResult fail. Further tests cover a plain start that throws, checking whether an
 * activity resolves, and parsing intent URIs.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import jp.co.evbelio.android.plus_theme.PacksActivity;
import jp.co.evbelio.android.plus_theme.R;
import jp.co.evbelio.android.plushome.lib.v3.DummyLauncher;

@RunWith(RobolectricTestRunner.class)
public class StarterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The component whose enabled setting the launcher chooser test checks once the start has
     * finished.
     */
    private final ComponentName dummy = new ComponentName(app, DummyLauncher.class);

    /** An activity whose application context notes DummyLauncher's state at each start, or refuses starts. */
    public static class Caller extends Activity {
        /**
         * -1 means no start has been seen yet; it is not one of PackageManager's component states.
         */
        int dummyStateAtStart = -1;
        boolean refuse;

        @Override
        public Context getApplicationContext() {
            // A new wrapper is made on each call, so only starts made through the application
            // context are recorded. The state is read just before the start is passed on, which
            // shows DummyLauncher was enabled during the start itself and not only before or after
            // it.
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public void startActivity(Intent intent) {
                    dummyStateAtStart = getPackageManager().getComponentEnabledSetting(
                            new ComponentName(getBaseContext(), DummyLauncher.class));
                    super.startActivity(intent);
                }
            };
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            // Only starts for a result are refused, so the plain starts in the other tests are not
            // affected.
            if (refuse) {
                throw new ActivityNotFoundException();
            }
            super.startActivityForResult(intent, requestCode);
        }
    }

    /** Job 8: DummyLauncher is on while the HOME intent starts, and off again after. */
    @Test
    public void defaultLauncherChooserEnablesDummyLauncherForTheStart() {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();

        // The HOME intent is read from the application's record, which matches the start going
        // through the application context that Caller wraps.
        assertTrue(Starter.startDefaultLauncherChooser(caller));

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // assertEquals on the whole flag set means NEW_TASK is the only flag added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, caller.dummyStateAtStart);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(dummy));
    }

    /**
     * The success flag is checked before the intent is read, so a false return fails here and not
     * later as a null intent. Each call takes the next started intent in order.
     */
    private Intent next(boolean started) {
        assertTrue(started);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Job 13: each start sends its intent. */
    @Test
    public void startsSendTheirIntents() {
        Context context = Robolectric.buildActivity(Caller.class).setup().get();
        Intent browser = next(Starter.startBrowser(context, "https://example.com/a"));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/a", browser.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags());

        Intent manage = next(Starter.startAppManage(context, "a.b"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, manage.getAction());
        assertEquals("package:a.b", manage.getDataString());

        Intent accessibility = next(Starter.startAccessibilitySettings(context));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, accessibility.getAction());

        Intent uninstall = next(Starter.startUninstall(context, "a.b"));
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:a.b", uninstall.getDataString());

        Intent byClass = next(Starter.start(context, PacksActivity.class));
        assertEquals(PacksActivity.class.getName(), byClass.getComponent().getClassName());
        assertEquals(0, byClass.getFlags());

        // A flags argument replaces the intent's own flags rather than adding to them: NO_HISTORY
        // is gone and only CLEAR_TOP remains. Without the argument, the intent keeps its flags as
        // they are.
        Intent flagged = next(Starter.start(context, new Intent("x").addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY),
                Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, flagged.getFlags());

        Intent unflagged = next(Starter.start(context, new Intent("x").addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)));
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, unflagged.getFlags());
    }

    @Test
    public void startsForResultWithAndWithoutAChooser() {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        ShadowActivity shadow = shadowOf(caller);

        // Passing a request code sends the start through the activity's startActivityForResult, so
        // it appears in the ShadowActivity's record and not in the application's.
        Starter.startUninstall(caller, "a.b", 7);
        ShadowActivity.IntentForResult uninstall = shadow.getNextStartedActivityForResult();
        assertEquals(7, uninstall.requestCode);
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());

        // With a title resource id, the intent is wrapped in an ACTION_CHOOSER. Its EXTRA_TITLE is
        // the resolved string and its EXTRA_INTENT is the original intent; without a title the
        // intent is sent unwrapped.
        assertTrue(Starter.startForResult(caller, new Intent("pick"), R.string.app_name, 8));
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(caller.getString(R.string.app_name), chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("pick", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        assertTrue(Starter.startForResult(caller, new Intent("pick"), 9));
        assertEquals("pick", shadow.getNextStartedActivityForResult().intent.getAction());

        // Once Caller refuses, both overloads return false instead of letting
        // ActivityNotFoundException escape.
        caller.refuse = true;
        assertFalse(Starter.startForResult(caller, new Intent("pick"), R.string.app_name, 8));
        assertFalse(Starter.startForResult(caller, new Intent("pick"), 9));
    }

    @Test
    public void aStartThatThrowsReturnsFalse() {
        // This wrapper makes the plain startActivity path throw, the one path that Caller never
        // refuses.
        Context refusing = new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                throw new ActivityNotFoundException();
            }
        };
        assertFalse(Starter.start(refusing, new Intent("x")));
        assertFalse(Starter.startBrowser(refusing, "https://example.com"));
    }

    @Test
    public void isAvailableWhenAnActivityResolves() {
        Intent intent = new Intent("a.b.OPEN");
        // Nothing handles the action yet, so the check returns false.
        assertFalse(Starter.isAvailable(app, intent));

        ComponentName opener = new ComponentName("a.b", "a.b.Opener");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(opener);
        IntentFilter filter = new IntentFilter("a.b.OPEN");
        // The filter carries CATEGORY_DEFAULT because implicit activity intents are matched only
        // against filters that declare it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(opener, filter);
        assertTrue(Starter.isAvailable(app, intent));
    }

    @Test
    public void parseIntentTakesUrisOnly() {
        // A full intent: URI ending in "end" is parsed. A URI without the closing "end", or null,
        // gives null rather than an exception.
        Intent parsed = Starter.parseIntent("intent:#Intent;action=a.b.OPEN;end");
        assertEquals("a.b.OPEN", parsed.getAction());
        assertNull(Starter.parseIntent("intent:#Intent;action=a.b.OPEN"));
        assertNull(Starter.parseIntent(null));
    }
}
