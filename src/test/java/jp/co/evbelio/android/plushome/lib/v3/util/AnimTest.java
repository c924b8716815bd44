/*
 * Exercises Anim against Robolectric's paused main looper, advancing it with idle so delayed and
 * running animators reach their end values. The shared listener sets ended[0] when an animation
 * ends, letting tests see the callback. The tests cover animated and immediate show and hide of a
 * FloatingActionButton, the alpha and scale end values of fades and zooms, and that a cleared
 * animator is stopped and no longer calls its listener when started again.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import jp.co.evbelio.android.plus_theme.R;

@RunWith(RobolectricTestRunner.class)
public class AnimTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FloatingActionButton fab =
            new FloatingActionButton(new ContextThemeWrapper(app, R.style.AppTheme));
    /**
     * A one-element array lets the anonymous listener set a flag the test method reads afterwards.
     */
    private final boolean[] ended = new boolean[1];
    private final Anim.AnimatorListener listener = new Anim.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animator) {
            ended[0] = true;
        }
    };

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Job 11: the floating action button is shown after its delay and hidden with the listener told. */
    @Test
    public void fabIsShownAndHidden() {
        int duration = app.getResources().getInteger(R.integer.animation_duration_fab);
        fab.setVisibility(View.INVISIBLE);

        Anim.showFab(app, fab, 100, true);
        // The show was asked with a delay of 100, so the wait is the delay plus the animation
        // duration plus a margin of 50.
        idle(duration + 150);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(1f, fab.getScaleX(), 0f);

        Anim.hideFab(app, fab, true, listener);
        // The hide starts at once, so the duration plus a margin of 50 is enough for it to finish
        // and call the listener.
        idle(duration + 50);
        assertEquals(0f, fab.getScaleY(), 0f);
        assertTrue(ended[0]);

        // With false, show and hide take effect at once, with no idling of the looper.
        Anim.showFab(app, fab, 0, false);
        assertEquals(View.VISIBLE, fab.getVisibility());
        Anim.hideFab(app, fab, false);
        assertEquals(View.INVISIBLE, fab.getVisibility());
    }

    @Test
    public void fadesAndZooms() {
        View view = new View(app);
        // The delay of 10 plus the duration of 100 fits within the 200 idled.
        Anim.fadeOut(view, 100, 10, null);
        idle(200);
        assertEquals(0f, view.getAlpha(), 0f);
        Anim.fadeIn(view, 100, 0, listener);
        idle(200);
        assertEquals(1f, view.getAlpha(), 0f);
        assertTrue(ended[0]);

        Anim.zoomOut(view, 100, 0, null);
        idle(200);
        assertEquals(0f, view.getScaleX(), 0f);
        Anim.zoomIn(view, 100, 0, null);
        idle(200);
        assertEquals(1f, view.getScaleY(), 0f);
    }

    @Test
    public void clearCancelsAndDropsListeners() {
        ObjectAnimator animator = Anim.fadeOut(new View(app), 1000, 0, listener);
        idle(100);

        Anim.clear(animator);
        // clear accepts null without throwing.
        Anim.clear(null);

        assertFalse(animator.isRunning());
        // The flag is reset after clear, so only the restarted animator could set it again; it
        // stays false only if clear removed the listener.
        ended[0] = false;
        animator.start();
        idle(1100);
        assertFalse(ended[0]);
    }
}
