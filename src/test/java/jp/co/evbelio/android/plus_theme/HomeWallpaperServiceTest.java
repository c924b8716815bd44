package jp.co.evbelio.android.plus_theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The engine is not attached to a window here, so the test allows drawing as the attach would;
 * what it draws is read from the engine's bitmap and matrix.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWallpaperServiceTest {

    private WallpaperService.Engine engine;
    private Bitmap bitmap;
    private final Point display = new Point();

    private void createEngine() {
        HomeWallpaperService service = Robolectric.buildService(
                jp.co.evbelio.android.plus_colorful_icons.HomeWallpaperService.class).create().get();
        ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(display);
        engine = service.onCreateEngine();
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        bitmap = ReflectionHelpers.getField(engine, "mBitmap");
    }

    private float[] drawnTranslation() {
        float[] values = new float[9];
        ((Matrix) ReflectionHelpers.getField(engine, "mMatrix")).getValues(values);
        return new float[] { values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y] };
    }

    /** Job 4: the wallpaper covers the display and is drawn panned by the scroll offsets. */
    @Test
    public void engineDrawsTheWallpaperPannedByTheOffsets() {
        createEngine();
        assertEquals(display.y, bitmap.getHeight());
        assertTrue(bitmap.getWidth() > display.x);

        engine.onVisibilityChanged(true);
        assertEquals(0f, drawnTranslation()[0], 0f);

        engine.onOffsetsChanged(1f, 0f, 0f, 0f, 0, 0);
        assertEquals(display.x - bitmap.getWidth(), drawnTranslation()[0], 0.5f);

        engine.onDestroy();
        assertTrue(bitmap.isRecycled());
    }

    /** On a wide display the width ratio is the larger one, and the vertical offset pans. */
    @Test
    @Config(qualifiers = "land")
    public void wideDisplayIsCoveredByItsWidth() {
        createEngine();
        assertEquals(display.x, bitmap.getWidth());
        assertTrue(bitmap.getHeight() > display.y);

        engine.onOffsetsChanged(0f, 0.5f, 0f, 0f, 0, 0);
        assertEquals((display.y - bitmap.getHeight()) / 2f, drawnTranslation()[1], 0.5f);
    }
}
