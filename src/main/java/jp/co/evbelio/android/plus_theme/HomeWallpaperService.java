/*
 * Live wallpaper that draws one bundled image, scaled to cover the display, and pans it as the
 * launcher reports scroll offsets. onCreate records the display size, which each HomeEngine needs
 * in its constructor to scale the image and in drawFrame to compute the pan range. The engine
 * loads wallpaper_1, scales it so both sides at least fill the screen, and keeps only the scaled
 * copy. A change to visible and any offset change redraw; the engine's onDestroy recycles the
 * bitmap.
 */
package jp.co.evbelio.android.plus_theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import jp.co.evbelio.android.plushome.lib.v3.util.Log;
import jp.co.evbelio.android.plushome.lib.v3.util.ViewCompat;
import jp.co.evbelio.android.plushome.lib.v3.util.WallpaperLoader;

/**
 * 壁紙WallpaperService
 */
public class HomeWallpaperService extends WallpaperService {

    public static final String TAG =
            jp.co.evbelio.android.plus_theme.HomeWallpaperService.class.getName();

    /**
     * Display size in pixels, set in onCreate before any engine exists; engines read it for
     * scaling and for the pan range.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;

    @Override
    public void onCreate() {
        Log.d(TAG);
        super.onCreate();

        WindowManager wm = (WindowManager)
                getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();

        Point point = ViewCompat.getSize(disp);
        mDisplayWidth = point.x;
        mDisplayHeight = point.y;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG);
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        return new HomeEngine();
    }

    /**
     * 壁紙Engine
     */
    public class HomeEngine extends Engine {

        /**
         * Scaled wallpaper; stays null if loading failed, and drawFrame then draws nothing.
         */
        private Bitmap mBitmap;

        /**
         * Created lazily and reused by drawFrame, reset each frame to hold only the current
         * translation.
         */
        private Matrix mMatrix;
        /**
         * Latest launcher offsets, each from 0 to 1, used as the fraction of the image's excess
         * size to shift by.
         */
        private float mOffsetX;
        private float mOffsetY;

        HomeEngine() {
            super();
            Log.d(TAG);

            Point size = new Point();
            Bitmap bitmap = WallpaperLoader.load(
                    getApplicationContext(),
                    getResources(),
                    R.drawable.wallpaper_1,
                    size
            );
            // Leaves mBitmap null, so every later drawFrame returns early.
            if (bitmap == null) {
                return;
            }

            float scaleX = mDisplayWidth / (float)bitmap.getWidth();
            float scaleY = mDisplayHeight / (float)bitmap.getHeight();

            // The larger factor makes the image cover the screen in both directions; e.g. a
            // 1080x1920 display and a 1000x1000 image give 1.08 and 1.92, so scale 1.92 yields
            // 1920x1920.
            float scale = Math.max(scaleX, scaleY);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            mBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true
            );

            // createBitmap can return the source itself when nothing changes, so the original is
            // recycled only when a distinct copy was made.
            if (!bitmap.isRecycled() && !mBitmap.equals(bitmap)) {
                bitmap.recycle();
            }
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            Log.d(TAG);
            super.onCreate(holder);
        }

        @Override
        public void onDestroy() {
            Log.d(TAG);
            super.onDestroy();

            // Failures while recycling are logged, not thrown, so teardown still completes.
            try {
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.d(TAG);
            super.onVisibilityChanged(visible);

            // Redraws only on becoming visible; hiding leaves the surface as is.
            if (visible) {
                drawFrame();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.d(TAG);
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG);
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onOffsetsChanged(
                float xOffset,
                float yOffset,
                float xStep,
                float yStep,
                int xPixels,
                int yPixels
        ) {
            super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);

            // Stored so later redraws, such as on visibility, keep the same pan position.
            mOffsetX = xOffset;
            mOffsetY = yOffset;

            drawFrame();
        }

        /**
         * 壁紙画像を描画する
         */
        private void drawFrame() {
            if (mBitmap == null || mBitmap.isRecycled()) {
                return;
            }

            SurfaceHolder holder = getSurfaceHolder();

            Canvas canvas = null;
            try {
                // lockCanvas can return null when the surface is not ready; the frame is skipped
                // then.
                canvas = holder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                // Cleared to black first, so any area the image does not cover shows black.
                canvas.drawColor(Color.BLACK);

                // The image's excess over the display is the pan range; e.g. a 1920-wide image on
                // a 1080 display gives 840, so offset 0.5 shifts it left by 420.
                float x = mBitmap.getWidth() - mDisplayWidth;
                float y = mBitmap.getHeight() - mDisplayHeight;

                if (mMatrix == null) {
                    mMatrix = new Matrix();
                } else {
                    mMatrix.reset();
                }

                float translateX = -x * mOffsetX;
                float translateY = -y * mOffsetY;
                mMatrix.postTranslate(translateX, translateY);

                canvas.drawBitmap(mBitmap, mMatrix, null);
            } finally {
                // Posting happens in finally so a locked canvas is always released, even if
                // drawing throws.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
