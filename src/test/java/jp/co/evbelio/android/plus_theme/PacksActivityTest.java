/*
 * Starts PacksActivity and checks its toolbar title, that its grid has one item per entry of the
 * icons array, and what a click on the grid answers. A click on a shown item finishes with
 * RESULT_OK and an "icon" bitmap extra matching the drawable shown at that position; a click past
 * the adapter's last item finishes with RESULT_CANCELED and no extras.
 */
package jp.co.evbelio.android.plus_theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PacksActivityTest {

    private PacksActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PacksActivity.class);
        return Robolectric.buildActivity(PacksActivity.class, intent).setup().get();
    }

    /** Job 5: the launcher picks an icon from the grid and gets its bitmap back. */
    @Test
    public void pickingAnIconAnswersItsBitmap() {
        PacksActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);

        GridView grid = activity.findViewById(R.id.icon_grid);
        String[] icons = activity.getResources().getStringArray(R.array.icons);
        assertEquals(icons.length, grid.getAdapter().getCount());
        // getView for position 1 with no recycled view gives the ImageView whose bitmap the answer
        // is compared with by width, height and centre pixel, a check that holds even when the
        // answered Bitmap is a different object.
        ImageView item = (ImageView) grid.getAdapter().getView(1, null, grid);
        Bitmap shown = ((BitmapDrawable) item.getDrawable()).getBitmap();

        // The click uses the same position 1 as getView, so the answered icon has to be the one
        // shown there.
        grid.performItemClick(item, 1, 1);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap icon = shadow.getResultIntent().getParcelableExtra("icon");
        assertEquals(shown.getWidth(), icon.getWidth());
        assertEquals(shown.getHeight(), icon.getHeight());
        assertEquals(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2),
                icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void aClickWithNoBitmapCancels() {
        PacksActivity activity = start();
        GridView grid = activity.findViewById(R.id.icon_grid);

        // Position getCount() is one past the last item and no view is passed, so there is no
        // bitmap to answer.
        grid.performItemClick(null, grid.getAdapter().getCount(), 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // A result intent is still set, but it carries no extras.
        assertNull(shadowOf(activity).getResultIntent().getExtras());
    }
}
