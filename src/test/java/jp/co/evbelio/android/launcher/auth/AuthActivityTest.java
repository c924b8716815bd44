/*
 * Checks, under Robolectric, that AuthActivity started with an explicit intent stays open at first
 * and finishes with RESULT_OK only once the main looper has been advanced by the duration_longer
 * resource. The wait is read from that resource rather than written as a number, so the test
 * follows any change to it.
 */
package jp.co.evbelio.android.launcher.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import jp.co.evbelio.android.plus_theme.R;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    /** Job 6: the launcher calls it for a result; after the loading delay it answers RESULT_OK. */
    @Test
    public void finishesWithResultOkAfterTheLoadingDelay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class);
        ActivityController<AuthActivity> controller =
                Robolectric.buildActivity(AuthActivity.class, intent).setup();
        Activity activity = controller.get();
        // The activity must not have finished during setup; a result given before the delay would
        // fail here.
        assertFalse(activity.isFinishing());

        // The main looper is paused, so delayed tasks run only when it is idled; idling for
        // exactly duration_longer runs the task the activity posts with that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                activity.getResources().getInteger(R.integer.duration_longer)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
