/*
 * Checks Analyzer through the Firebase Analytics log tag that ShadowLog records: that the
 * manifest's Application class is in use and a plain event gets logged, that event names,
 * parameter keys, values and the parameter count are cut to limits, and that a purchase carries
 * JPY and its value. events returns the messages in the order logged, so each test indexes them
 * from 0.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import jp.co.evbelio.android.plus_theme.R;

@RunWith(RobolectricTestRunner.class)
public class AnalyzerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> events() {
        // Each message is the event name followed by space-separated key=value pairs, which is how
        // the tests split them.
        return ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).stream().map(item -> item.msg).toList();
    }

    private static String repeat(char c, int count) {
        char[] chars = new char[count];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    /** Job 7: the manifest's Application sets analytics up, and an event logged through it is sent. */
    @Test
    public void applicationStartSetsAnalyticsUp() {
        assertTrue(app instanceof jp.co.evbelio.android.plus_theme.Application);

        Analyzer.log(app, R.string.analytics_event_home_install);

        assertEquals(List.of(app.getString(R.string.analytics_event_home_install)), events());
    }

    /** Names keep their last 32 characters, keys 40, values 100; at most 25 params; empty values skipped. */
    @Test
    public void eventsAreCutToTheLimits() {
        Bundle params = new Bundle();
        params.putString("empty", "");
        // Thirty keys of 47 characters ending in 10 to 39, with values of 112 characters; the
        // two-digit suffix is kept after cutting, so each logged pair can be matched to its own
        // number.
        for (int i = 10; i < 40; i++) {
            params.putString(repeat('k', 45) + i, repeat('v', 110) + i);
        }
        // The name is 40 characters; keeping the last 32 leaves only the 'e' run, which shows the
        // cut drops characters from the front.
        Analyzer.logWithParams(app, repeat('n', 8) + repeat('e', 32), params);
        Analyzer.logWithParams(app, "single", "key", "value");

        String[] event = events().get(0).split(" ");
        assertEquals(repeat('e', 32), event[0]);
        // 26 is the name plus 25 pairs: the empty value is skipped and five of the thirty long
        // pairs fall past the limit.
        assertEquals(26, event.length);
        for (int i = 1; i < event.length; i++) {
            String[] pair = event[i].split("=");
            // Index 38 is past the 38 kept 'k' characters, leaving just the two-digit suffix; the
            // value must then be 98 'v' characters and the same suffix.
            String n = pair[0].substring(38);
            assertEquals(repeat('k', 38) + n, pair[0]);
            assertEquals(repeat('v', 98) + n, pair[1]);
        }
        assertEquals("single key=value", events().get(1));
    }

    @Test
    public void purchaseIsLoggedInYen() {
        Analyzer.logPurchase(app, 480.0);

        String[] event = events().get(0).split(" ");
        Arrays.sort(event, 1, event.length);
        // Only the pairs after the name are sorted, so currency and value may be logged in either
        // order.
        assertEquals("[ecommerce_purchase, currency=JPY, value=480.0]", Arrays.toString(event));
    }
}
