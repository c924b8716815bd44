/*
 * Tests Pic under native graphics mode: loading a picked image from a file or content Uri with
 * rotation and cutting, null for missing documents, sampled loading and resizing,
 * drawable-to-bitmap conversion, view screenshots and the gallery intents. Images is a
 * ContentProvider registered under chosen authorities whose static path decides the one row it
 * returns, and photo writes a 40x20 JPEG with red on the left half and blue on the right, so
 * checking known pixels for blue shows which way the picture was turned or cut.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.evbelio.android.plus_theme.R;

/** Pixels are drawn for real only in native graphics mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A picker's provider: the path and orientation of one image, or none when the path is null. */
    public static class Images extends ContentProvider {
        /**
         * Static so a test can set it before registering the provider, because Robolectric creates
         * the provider instance itself.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever projection is asked and fills its first two columns with
            // the path and "180", so a caller asking for the data and then the orientation gets
            // them in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) {
                cursor.addRow(new Object[] { path, "180" });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A 40x20 JPEG, red on the left half and blue on the right, with the given EXIF orientation. */
    private File photo(int exifOrientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns 20 to 39 are painted blue, the right half of the 40-wide image.
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The orientation is written into the saved file's EXIF afterwards, so the pixels
        // themselves stay unrotated.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        exif.saveAttributes();
        return file;
    }

    private static boolean blue(int color) {
        // Thresholds are used rather than exact Color.BLUE, since JPEG compression shifts pixel
        // values slightly.
        return Color.blue(color) > 200 && Color.red(color) < 60;
    }

    /** Job 10: a picked file is loaded, turned by its EXIF orientation and cut to the size asked. */
    @Test
    public void pickedFileIsRotatedAndCut() throws Exception {
        // A 90 degree turn makes the 40x20 image 20x40 with the blue half at the bottom; after
        // cutting to 10x10, a pixel near the bottom is blue and one near the top is not.
        File file = photo(ExifInterface.ORIENTATION_ROTATE_90);

        // A single size of 10 gives a square result, as the assertions check.
        Bitmap bitmap = Pic.loadBitmapByUri(app, new Intent().setData(Uri.fromFile(file)), 10);

        assertEquals(10, bitmap.getWidth());
        assertEquals(10, bitmap.getHeight());
        assertTrue(blue(bitmap.getPixel(5, 8)));
        assertTrue(!blue(bitmap.getPixel(5, 1)));
    }

    @Test
    public void pickedContentIsRotatedByTheProvidersOrientation() throws Exception {
        Images.path = photo(ExifInterface.ORIENTATION_NORMAL).getPath();
        Robolectric.setupContentProvider(Images.class, "images");

        // An intent with no data gives null.
        Bitmap bitmap = Pic.loadBitmapByUri(app, new Intent(), 20, 10);
        assertNull(bitmap);
        // The content Uri is passed as the intent's action string; the file is written with normal
        // orientation, so the 180 degree turn comes from the provider's row and puts blue on the
        // left.
        bitmap = Pic.loadBitmapByUri(app, new Intent("content://images/1"), 20, 10);

        assertEquals(20, bitmap.getWidth());
        assertEquals(10, bitmap.getHeight());
        assertTrue(blue(bitmap.getPixel(2, 5)));
        assertTrue(!blue(bitmap.getPixel(17, 5)));
    }

    @Test
    public void documentsThatAreGoneOrHaveNoVolumeGiveNoBitmap() {
        // Registers a provider answering DocumentsContract.PROVIDER_INTERFACE for both the media
        // and the external storage authorities that the document Uris below name.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        String media = "com.android.providers.media.documents";
        String storage = "com.android.externalstorage.documents";
        for (String authority : new String[] { media, storage }) {
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            info.name = authority;
            info.packageName = app.getPackageName();
            pm.addOrUpdateProvider(info);
            pm.addIntentFilterForProvider(new ComponentName(app, authority),
                    new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
        // With path null the MediaStore provider returns an empty cursor, so the media document
        // "image:5" finds nothing, and the storage document "photo.jpg" has no volume before a
        // colon.
        Images.path = null;
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);

        assertNull(Pic.loadBitmapByUri(app, new Intent().setData(DocumentsContract.buildDocumentUri(media, "image:5")), 10));
        assertNull(Pic.loadBitmapByUri(app, new Intent().setData(DocumentsContract.buildDocumentUri(storage, "photo.jpg")), 10));
    }

    @Test
    public void loadsWithTheSampleSizeForTheSizeAsked() throws Exception {
        // Asked for 100x100, wallpaper_1 comes out a quarter of its full size on each side.
        Bitmap sampled = Pic.load(app.getResources(), R.drawable.wallpaper_1, 100, 100);
        Bitmap whole = Pic.load(app.getResources(), R.drawable.wallpaper_1, new BitmapFactory.Options());
        assertEquals(whole.getWidth() / 4, sampled.getWidth());
        assertEquals(whole.getHeight() / 4, sampled.getHeight());

        // The 40x20 photo asked for 10x10 loads as 20x10, the sample that keeps both sides at
        // least 10; a sample of 4 would make the height 5.
        Bitmap file = Pic.load(photo(ExifInterface.ORIENTATION_NORMAL).getPath(), 10, 10);
        assertEquals(20, file.getWidth());
        // A file that does not exist gives null.
        assertNull(Pic.load(new File(app.getCacheDir(), "none.png").getPath(), 10, 10));

        // resize gives exactly the size asked, even with a different aspect from the source.
        Bitmap resized = Pic.resize(whole, 7, 5);
        assertEquals(7, resized.getWidth());
        assertEquals(5, resized.getHeight());
    }

    @Test
    public void drawablesBecomeBitmaps() {
        Bitmap source = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        BitmapDrawable drawable = new BitmapDrawable(app.getResources(), source);
        // A BitmapDrawable's own bitmap is returned as the same object, and a ScaleDrawable is
        // unwrapped to it.
        assertSame(source, Pic.bitmap(drawable));
        assertSame(source, Pic.bitmap(new ScaleDrawable(drawable, Gravity.CENTER, 1f, 1f)));
        assertEquals(12, Pic.bitmap(drawable, 12, 8).getWidth());

        // A ColorDrawable has no intrinsic size, so without a size there is no bitmap; given 5x3
        // it is drawn filled with its colour.
        assertNull(Pic.bitmap(new ColorDrawable(Color.GREEN)));
        Bitmap sized = Pic.bitmap(new ColorDrawable(Color.GREEN), 5, 3);
        assertEquals(5, sized.getWidth());
        assertEquals(Color.GREEN, sized.getPixel(2, 1));

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.RED);
        shape.setSize(4, 4);
        // A GradientDrawable with setSize uses that intrinsic size when none is given; asked for
        // 8x8 it is drawn scaled and filled.
        assertEquals(4, Pic.bitmap(shape).getWidth());
        Bitmap scaled = Pic.bitmap(shape, 8, 8);
        assertEquals(8, scaled.getWidth());
        assertEquals(Color.RED, scaled.getPixel(4, 4));
    }

    @Test
    public void screenshotOfALaidOutView() {
        View view = new View(app);
        view.setBackgroundColor(Color.RED);
        // The view is invisible but laid out at 30x20; the screenshot still holds its red
        // background, and the view's visibility is left as it was.
        view.setVisibility(View.INVISIBLE);
        view.layout(0, 0, 30, 20);

        Drawable shot = Pic.screenshot(view);

        assertEquals(30, shot.getBounds().width());
        assertEquals(20, shot.getBounds().height());
        assertEquals(Color.RED, Pic.bitmap(shot).getPixel(15, 10));
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void galleryIntents() {
        // The one-int form asks for a square crop with the size in outputX and return-data true;
        // the two-int form sets aspectX and aspectY and return-data false.
        Intent square = Pic.createGalleryCallIntent(64);
        assertEquals(Intent.ACTION_GET_CONTENT, square.getAction());
        assertEquals("image/*", square.getType());
        assertEquals(64, square.getIntExtra("outputX", 0));
        assertTrue(square.getBooleanExtra("return-data", false));

        Intent aspect = Pic.createGalleryCallIntent(3, 2);
        assertEquals(3, aspect.getIntExtra("aspectX", 0));
        assertEquals(2, aspect.getIntExtra("aspectY", 0));
        assertTrue(!aspect.getBooleanExtra("return-data", true));
    }
}
