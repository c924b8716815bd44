/*
 * Tests InstallReferrerReceiver both with analytics_log_event_enable as the resources give it and
 * with that flag forced false. With the flag on, a broadcast's percent-encoded referrer is decoded
 * and logged as one Firebase event, the event name followed by space-separated key=value pairs,
 * and nothing is stored in Pref; a missing or empty referrer changes nothing either way.
 * analyticsOff is package-visible and also used by HomeInstallCheckActivityTest to get a referrer
 * stored.
 */
package jp.co.evbelio.android.plus_theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import jp.co.evbelio.android.plushome.lib.v3.util.Pref;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {

    private static final String ACTION = "com.android.vending.INSTALL_REFERRER";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The application as on a build whose analytics_log_event_enable is false. */
    static Context analyticsOff(final Context base) {
        final Resources res = base.getResources();
        final Resources off = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id != R.bool.analytics_log_event_enable && super.getBoolean(id);
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return off;
            }
        };
    }

    /** Job 3: the manifest's receiver logs the decoded referrer's pairs when analytics is on. */
    @Test
    public void installBroadcastLogsTheReferrerPairs() {
        // setPackage makes the broadcast explicit to this app so the receiver declared in its
        // manifest gets it; delivery happens when the main looper is idled next.
        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Da%26utm_medium%3Db%26utm_campaign%3Dc"));
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag(FirebaseAnalytics.TAG);
        assertEquals(1, events.size());
        // The message splits on spaces into the event name and the pairs; only the pairs are
        // sorted before comparing, since the test does not fix their order.
        String[] event = events.get(0).msg.split(" ");
        assertEquals(app.getString(R.string.analytics_event_home_install), event[0]);
        Arrays.sort(event, 1, event.length);
        assertEquals("[utm_campaign=c, utm_medium=b, utm_source=a]",
                Arrays.toString(Arrays.copyOfRange(event, 1, event.length)));
        // With analytics on, the referrer is only logged, so Pref holds nothing under
        // key_analytics_install_referrer.
        assertNull(Pref.s(app, R.string.key_analytics_install_referrer));
    }

    /** A missing or empty referrer neither logs nor stores, whatever analytics says. */
    @Test
    public void emptyReferrerChangesNothing() {
        // Both the plain application and the analytics-off wrapper receive one intent with no
        // referrer extra and one with an empty string.
        for (Context context : new Context[] { app, analyticsOff(app) }) {
            new InstallReferrerReceiver().onReceive(context, new Intent(ACTION));
            new InstallReferrerReceiver().onReceive(context, new Intent(ACTION).putExtra("referrer", ""));
        }
        assertTrue(ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).isEmpty());
        assertNull(Pref.s(app, R.string.key_analytics_install_referrer));
    }
}
