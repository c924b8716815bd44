/*
 * Robolectric tests for ViewCompat's view helpers and for ContextGetter, run against a
 * PacksActivity that is set up to the resumed state. They cover stripping a view tree, detaching a
 * WebView, display and system bar sizes, compound drawables, typeface and background on a
 * TextView, view ids and removing layout listeners. The last test checks which context each kind
 * of object yields, before and after its activity is destroyed.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.evbelio.android.plus_theme.PacksActivity;
import jp.co.evbelio.android.plus_theme.R;

@RunWith(RobolectricTestRunner.class)
public class ViewCompatTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Field initializers run for each test instance, so each test gets its own activity; the last
     * test destroys the one it gets.
     */
    private final ActivityController<PacksActivity> controller = Robolectric.buildActivity(PacksActivity.class).setup();
    private final PacksActivity activity = controller.get();

    /** Job 12: unbinding a view tree lets go of listeners and drawables, but not a FAB's background. */
    @Test
    public void unbindClearsTheTree() {
        // The tree mixes a nested layout, a TextView, an ImageView, a FAB and a ListView, so a
        // single unbind call shows which views are stripped and which are left as they were.
        FrameLayout root = new FrameLayout(activity);
        root.setBackground(new ColorDrawable(1));
        TextView text = new TextView(activity);
        text.setOnClickListener(v -> { });
        text.setCompoundDrawables(new ColorDrawable(2), null, null, null);
        ImageView image = new ImageView(activity);
        image.setImageDrawable(new ColorDrawable(3));
        FloatingActionButton fab = new FloatingActionButton(activity);
        // The FAB's own background is captured before unbinding, so the test can prove that this
        // same object is still there afterwards.
        Drawable fabBackground = fab.getBackground();
        ListView list = new ListView(activity);
        // The list's item-click listener is expected to survive, unlike the TextView's click
        // listener.
        AdapterView.OnItemClickListener click = (parent, view, position, id) -> { };
        list.setOnItemClickListener(click);
        FrameLayout inner = new FrameLayout(activity);
        inner.addView(text);
        root.addView(inner);
        root.addView(image);
        root.addView(fab);
        root.addView(list);

        ViewCompat.unbindWithAllViews(root);

        assertNull(root.getBackground());
        assertFalse(text.hasOnClickListeners());
        assertNull(text.getCompoundDrawables()[0]);
        assertNull(image.getDrawable());
        assertSame(fabBackground, fab.getBackground());
        assertSame(click, list.getOnItemClickListener());
    }

    @Test
    public void webViewLeavesItsParent() {
        FrameLayout parent = new FrameLayout(activity);
        WebView web = new WebView(activity);
        parent.addView(web);

        ViewCompat.destroyWebView(web);
        // Passing null is expected to do nothing rather than throw.
        ViewCompat.destroyWebView(null);

        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void displayAndBars() {
        Display display = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point real = new Point();
        display.getRealSize(real);
        assertEquals(real, ViewCompat.getSize(display));
        // getSizeRange returns a pair whose second element equals the display's real size.
        assertEquals(real, ViewCompat.getSizeRange(display).second);

        // The expected status bar height is the platform's status_bar_height dimension when that
        // resource exists (a non-zero id), and the app's default dimension otherwise.
        int id = app.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(id == 0 ? app.getResources().getDimensionPixelSize(R.dimen.status_bar_height_default)
                : app.getResources().getDimensionPixelSize(id), ViewCompat.getStatusBarHeight(app.getResources()));
        int navigation = ViewCompat.getNavigationBarHeight(app.getResources());
        assertTrue(navigation >= 0);
        Point size = new Point();
        display.getSize(size);
        // A navigation bar is expected only when its height is positive and exactly fills the gap
        // between the usable size and the real size on one axis. For example, a real size of
        // 1080x1920, a usable size of 1080x1794 and a height of 126 give true.
        assertEquals(navigation > 0 && (size.x + navigation == real.x || size.y + navigation == real.y),
                ViewCompat.hasNavigationBarOnDisplay(display, app.getResources()));
    }

    @Test
    public void textViewsAndIds() {
        TextView text = new TextView(activity);
        Drawable start = new ColorDrawable(1);
        Drawable end = new ColorDrawable(2);
        ViewCompat.setCompoundDrawablesToStart(text, start, false);
        ViewCompat.maskCompoundDrawableToEnd(text, end, false);
        // The start drawable ends up in relative slot 0 and the end drawable in slot 2, so setting
        // the end one leaves the start one in place.
        assertSame(start, text.getCompoundDrawablesRelative()[0]);
        assertSame(end, text.getCompoundDrawablesRelative()[2]);

        text.setTypeface(android.graphics.Typeface.MONOSPACE);
        ViewCompat.resetTypeFace(text);
        assertNotEquals(android.graphics.Typeface.MONOSPACE, text.getTypeface());

        ViewCompat.setBackground(text, start);
        assertSame(start, text.getBackground());
        // The inflater is expected to be built on the application context, not on the activity.
        assertSame(app, ViewCompat.getSelectableItemBackgroundInflater(activity).getContext());
        assertNotEquals(ViewCompat.generateViewId(), ViewCompat.generateViewId());

        // The one-element array lets the lambda record a call; after removal, dispatching a global
        // layout must not reach the listener.
        boolean[] called = new boolean[1];
        ViewTreeObserver.OnGlobalLayoutListener layout = () -> called[0] = true;
        text.getViewTreeObserver().addOnGlobalLayoutListener(layout);
        ViewCompat.removeGlobalOnLayoutListener(text.getViewTreeObserver(), layout);
        text.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(called[0]);
    }

    /** ContextGetter gives the application context, but nothing for a destroyed activity. */
    @Test
    public void contextsOfViewsFragmentsPreferencesAndActivities() {
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so ContextGetter sees an attached fragment.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();

        // A view, an attached fragment, a preference and a live activity all resolve to the same
        // Application object.
        assertSame(app, ContextGetter.get(new View(activity)));
        assertSame(app, ContextGetter.get(fragment));
        assertSame(app, ContextGetter.get(new Preference(activity)));
        assertSame(app, ContextGetter.get((Context) activity));
        assertNull(ContextGetter.get((View) null));
        assertFalse(ViewCompat.isDestroyed(activity));

        // Driving the controller through to destroy makes the activity report itself destroyed.
        // After that it yields null, while the application itself still yields a context.
        controller.pause().stop().destroy();

        assertTrue(ViewCompat.isDestroyed(activity));
        assertTrue(ViewCompat.isDestroyed(null));
        assertNull(ContextGetter.get((Context) activity));
        assertNotNull(ContextGetter.get(app));
    }
}
