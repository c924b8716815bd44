/*
 * Static helpers for property animations: a rotate-and-scale show/hide pair for floating action
 * buttons, alpha fades, scale zooms, and a clear method that stops an animator and detaches its
 * listeners. The button pair reads its duration from the animation_duration_fab integer resource
 * and uses a fast-out-slow-in interpolator. Fades and zooms take their duration and delay from the
 * caller. The two nested abstract listener classes implement every callback as empty, so callers
 * override only the ones they need.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import jp.co.evbelio.android.plus_theme.R;

public final class Anim {
    public static final String TAG = "jp.co.evbelio.android.plushome.lib.v3.util.Anim";

    /**
     * With animate false the button simply becomes visible. Otherwise it spins from 180° to 360°
     * while growing from scale 0 to 1, and the delay is applied only when it is positive.
     */
    public static void showFab(final Context context, final View fab, int delay, boolean animate) {
        if (!animate) {
            fab.setVisibility(View.VISIBLE);
            return;
        }

        final Resources resources = context.getResources();
        final ObjectAnimator fabObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                fab,
                PropertyValuesHolder.ofFloat("rotation", 180f, 360f),
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        );
        fabObjectAnimator.setDuration(resources.getInteger(R.integer.animation_duration_fab));
        fabObjectAnimator.setInterpolator(new FastOutSlowInInterpolator());
        // Visibility is switched in onAnimationStart rather than before start(), so the button
        // stays hidden through the start delay.
        fabObjectAnimator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fab.setVisibility(View.VISIBLE);
            }
        });
        if (delay > 0) {
            fabObjectAnimator.setStartDelay(delay);
        }
        fabObjectAnimator.start();
    }

    public static void hideFab(
            final Context context, final View fab, boolean animate) {
        hideFab(context, fab, animate, null);
    }
    /**
     * The reverse of showFab: the button spins from 0° to 180° while shrinking to scale 0. Only
     * the non-animated path sets INVISIBLE. The animated path leaves the view at scale 0 with its
     * visibility unchanged, and any later visibility change is left to the listener.
     */
    public static void hideFab(
            final Context context, final View fab, boolean animate,
            AnimatorListener animatorListener) {
        if (!animate) {
            fab.setVisibility(View.INVISIBLE);
            return;
        }

        final Resources resources = context.getResources();
        final ObjectAnimator fabObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                fab,
                PropertyValuesHolder.ofFloat("rotation", 0f, 180f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0f)
        );
        fabObjectAnimator.setDuration(resources.getInteger(R.integer.animation_duration_fab));
        fabObjectAnimator.setInterpolator(new FastOutSlowInInterpolator());
        if (null != animatorListener) {
            fabObjectAnimator.addListener(animatorListener);
        }
        fabObjectAnimator.start();
    }

    /**
     * Builds, but does not start, an alpha 0 to 1 animator. No interpolator is set, so the
     * animator's default applies.
     */
    private static ObjectAnimator getFadeInObject(
            final View view,
            final long duration,
            final long delay,
            final AnimatorListener animatorListener) {
        final ObjectAnimator fadeInObjetAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        );
        fadeInObjetAnimator.setDuration(duration);
        fadeInObjetAnimator.setStartDelay(delay);
        if (null != animatorListener) {
            fadeInObjetAnimator.addListener(animatorListener);
        }
        return fadeInObjetAnimator;
    }

    /**
     * Mirror of getFadeInObject with alpha going from 1 to 0. The view keeps alpha 0 afterwards,
     * and its visibility is untouched.
     */
    private static ObjectAnimator getFadeOutObject(
            final View view,
            final long duration,
            final long delay,
            final AnimatorListener animatorListener) {
        final ObjectAnimator fadeOutObjetAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        );
        fadeOutObjetAnimator.setDuration(duration);
        fadeOutObjetAnimator.setStartDelay(delay);
        if (null != animatorListener) {
            fadeOutObjetAnimator.addListener(animatorListener);
        }
        return fadeOutObjetAnimator;
    }

    /**
     * Starts the fade at once and returns the animator so the caller can cancel it, e.g. through
     * clear.
     */
    public static ObjectAnimator fadeIn(
            final View view,
            final long duration,
            final long delay,
            final AnimatorListener animatorListener) {
        final ObjectAnimator fadeInObjetAnimator = getFadeInObject(view, duration, delay, animatorListener);
        fadeInObjetAnimator.start();
        return fadeInObjetAnimator;
    }

    public static ObjectAnimator fadeOut(
            final View view,
            final long duration,
            final long delay,
            final AnimatorListener animatorListener) {
        final ObjectAnimator fadeOutObjetAnimator = getFadeOutObject(view, duration, delay, animatorListener);
        fadeOutObjetAnimator.start();
        return fadeOutObjetAnimator;
    }

    /**
     * Scales both axes from 0 to 1 about the view's pivot. Unlike the fades, no animator is
     * returned, so only the listener can observe or follow the run.
     */
    public static void zoomIn(
            final View view,
            final long duration,
            final long delay,
            final AnimatorListener animatorListener) {
        final ObjectAnimator zoomInAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                // 縮小率
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        );
        zoomInAnimator.setDuration(duration);
        zoomInAnimator.setStartDelay(delay);
        zoomInAnimator.setInterpolator(new FastOutSlowInInterpolator());
        if (null != animatorListener) {
            zoomInAnimator.addListener(animatorListener);
        }
        zoomInAnimator.start();
    }

    /**
     * Shrinks both axes from 1 to 0 and leaves the view at scale 0 without changing its
     * visibility.
     */
    public static void zoomOut(
            final View view,
            final long duration,
            final long delay,
            final AnimatorListener animatorListener) {
        final ObjectAnimator zoomOutAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0f)
        );
        zoomOutAnimator.setDuration(duration);
        zoomOutAnimator.setStartDelay(delay);
        zoomOutAnimator.setInterpolator(new FastOutSlowInInterpolator());
        if (null != animatorListener) {
            zoomOutAnimator.addListener(animatorListener);
        }
        zoomOutAnimator.start();
    }

    /**
     * Null is ignored. cancel runs before the listeners are removed, so registered listeners still
     * get their cancel and end callbacks. Afterwards the animator has no listeners left.
     */
    public static void clear(final ValueAnimator animator) {
        if (null == animator) {
            return;
        }
        if (animator.isStarted() || animator.isRunning()) {
            animator.cancel();
        }
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
    }

    /**
     * Empty adapter for view Animation callbacks.
     */
    public static abstract class AnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Empty adapter for Animator callbacks. showFab uses it, and every other helper here accepts
     * it.
     */
    public static abstract class AnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
