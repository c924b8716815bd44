/*
 * Drives the HomeInstallCheckActivity of the plus_colorful_icons package through its outcomes: a
 * registered theme activity is started with this app's package name and title, a missing home app
 * shows a dialog whose OK opens a store page, and a stored install referrer changes that page's
 * referrer. startAndWait builds the activity and idles the main looper for duration_longer so its
 * delayed check has run; pressOk then checks the dialog text, clicks OK and returns what was
 * started. Each test sets up the package manager shadow or the stored referrer before calling
 * startAndWait, so the activity finds it in place.
 */
package jp.co.evbelio.android.plus_theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import jp.co.evbelio.android.plushome.lib.v3.Coordination;

@RunWith(RobolectricTestRunner.class)
public class HomeInstallCheckActivityTest {

    private static final String HOME = "jp.co.evbelio.android.plushome";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up the activity, then advances the paused main looper by duration_longer so
     * any task it posted with that delay has run before the caller asserts.
     */
    private Activity startAndWait() {
        Activity activity = Robolectric.buildActivity(
                jp.co.evbelio.android.plus_colorful_icons.HomeInstallCheckActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(app.getResources().getInteger(R.integer.duration_longer)));
        return activity;
    }

    /**
     * Each plushome_theme_packages entry is a package name and an activity class name joined by
     * "/", in the order ComponentName takes them.
     */
    private String[] themeEntry(int index) {
        return app.getResources().getStringArray(R.array.plushome_theme_packages)[index].split("/");
    }

    /** Job 1: the first installed entry of plushome_theme_packages opens the theme; others are skipped. */
    @Test
    public void opensTheThemeInTheFirstInstalledHomeActivity() {
        // Only entry 1 is registered, so entry 0 is absent from the package manager and the
        // activity must pass over it to reach this one.
        String[] entry = themeEntry(1);
        ComponentName theme = new ComponentName(entry[0], entry[1]);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(theme);
        // Registers the theme activity as answering ACTION_MAIN, as an installed home app's
        // activity would.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(theme, new IntentFilter(Intent.ACTION_MAIN));

        Activity activity = startAndWait();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(theme, started.getComponent());
        assertEquals(app.getPackageName(), started.getStringExtra(Coordination.EXTRA_THEME_PACKAGE));
        assertEquals(app.getString(R.string.app_name), started.getStringExtra(Coordination.EXTRA_THEME_TITLE));
        assertTrue(activity.isFinishing());
    }

    /**
     * The dialog must show plushome_is_not_installed; after the positive button is clicked the
     * looper is idled so the click's work runs and the activity finishes, and the next started
     * activity, or null if none, is returned.
     */
    private Intent pressOk(Activity activity) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.plushome_is_not_installed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /** Job 2: with no home app, OK opens its store page with this package as the referrer. */
    @Test
    public void homeAppMissingOpensTheStorePage() {
        // The expected URL is built from the same resources the activity uses: url_market_app
        // formatted with the home package name and a referrer of url_market_referrer followed by
        // this package name.
        String home = app.getString(R.string.plushome_package_name);
        String referrer = app.getString(R.string.url_market_referrer) + app.getPackageName();
        String url = app.getString(R.string.url_market_app, home, referrer);
        // A ResolveInfo for ACTION_VIEW on that URL stands for an installed store app; with it
        // registered the market URL is opened, while the third test registers none and gets the
        // url_market_web page instead.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), store);

        Activity activity = startAndWait();
        // Nothing is started before OK is pressed; the dialog is the only result of the delayed
        // check.
        assertNull(shadowOf(app).peekNextStartedActivity());

        Intent started = pressOk(activity);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }

    /**
     * Jobs 3 and 2: with analytics off the receiver stores the install referrer; the store
     * referrer then carries its utm values in the order source, campaign, medium, an empty one
     * skipped, and with no store app the web page opens.
     */
    @Test
    public void storedInstallReferrerGoesIntoTheWebStoreReferrer() {
        // The referrer is percent-encoded as an install broadcast carries it; decoded it reads
        // utm_medium=m, an empty utm_campaign and utm_source=s. Passing the analytics-off context
        // makes the receiver store it in Pref rather than log it.
        new InstallReferrerReceiver().onReceive(InstallReferrerReceiverTest.analyticsOff(app),
                new Intent("com.android.vending.INSTALL_REFERRER")
                        .putExtra("referrer", "utm_medium%3Dm%26utm_campaign%3D%26utm_source%3Ds"));

        Intent started = pressOk(startAndWait());

        // The expected referrer puts the source key and value before the medium key and value,
        // although medium came first in the broadcast, and the empty campaign adds nothing:
        // url_market_referrer, the package name, the source key, "s", the medium key, "m".
        String referrer = app.getString(R.string.url_market_referrer) + app.getPackageName()
                + app.getString(R.string.url_param_theme_source_key) + "s"
                + app.getString(R.string.url_param_theme_medium_key) + "m";
        assertEquals(app.getString(R.string.url_market_web,
                app.getString(R.string.plushome_package_name), referrer), started.getDataString());
    }
}
