/*
 * Loads a bitmap resource for the lock screen and scales it to the height of a default wallpaper
 * size derived from the display. getDefaultWallpaperSize takes the short side of the first Point
 * from ViewCompat.getSizeRange as width and the long side of the second as height, then widens it
 * by a linear formula in the aspect ratio when smallestScreenWidthDp is at least 720, or to at
 * least twice the short side otherwise. load passes that size to Pic.load, rescales the result to
 * the default height while keeping its aspect ratio, and writes the final size into the
 * wallpaperDim out parameter.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

/**
 * 壁紙ロード用Utility
 *
 */
public final class WallpaperLoader {
    /**
     * 縦画面の画面比
     */
    private static final float ASPECT_RATIO_PORTRAIT = 0.625f;
    /**
     * 横画面の画面比
     */
    private static final float ASPECT_RATIO_LANDSCAPE = 1.6f;
    /**
     * 縦画面の時の壁紙の画面横サイズとの比
     */
    private static final float WALLPAPER_WIDTH_TO_SCREEN_RATIO_PORTRAIT = 1.2f;
    /**
     * 横画面の時の壁紙の画面横サイズとの比
     */
    private static final float WALLPAPER_WIDTH_TO_SCREEN_RATIO_LANDSCAPE = 1.5f;
    /**
     * Multiplier on the short side for screens that are not large; used in
     * getDefaultWallpaperSize.
     */
    private static final float WALLPAPER_SCREENS_SPAN = 2f;
    /**
     * WALLPAPER_X係数
     */
    private static final float WALLPAPER_X = 0.30769226f;
    /**
     * WALLPAPER_Y係数
     */
    private static final float WALLPAPER_Y = 1.0076923f;


    /**
     * ウォールペーパーを読み込んで返す
     *
     * @param context      Context
     * @param keyguardRes  ロック画面に設定するResources
     * @param keyguardId   ロック画面のResources ID
     * @param wallpaperDim [out] ウォールペーパーのサイズ.リソースのサイズではないことに注意.
     * @return 成功したらbitmapを失敗したらnullを返す
     */
    public static Bitmap load(
            final Context context,
            final Resources keyguardRes,
            final int keyguardId,
            final Point wallpaperDim
    ) {
        // デフォルトの壁紙サイズを取得
        Point windowDim = getDefaultWallpaperSize(context);

        System.gc();
        Bitmap bitmap;
        // リソースから読み込む
        Point p = new Point();
        // A null result returns null before wallpaperDim is written, so callers must not read it
        // in that case.
        bitmap = Pic.load(keyguardRes, keyguardId, windowDim.x, windowDim.y);
        if (bitmap == null) {
            return null;
        } else {
            p.y = windowDim.y;
            // The width keeps the bitmap's aspect ratio at the target height: an 800x1000 bitmap
            // at height 1920 gives round(800 * 1.92) = 1536.
            p.x = Math.round(bitmap.getWidth() * (((float) p.y) / bitmap.getHeight()));
        }
        wallpaperDim.x = p.x;
        wallpaperDim.y = p.y;
        System.gc();
        // The scaled bitmap matches the size written to wallpaperDim.
        bitmap = Bitmap.createScaledBitmap(bitmap, p.x, p.y, true);
        return bitmap;
    }

    /**
     * デフォルトの壁紙サイズを取得する
     *
     * @param context Context
     * @return デフォルトのサイズ
     */
    private static Point getDefaultWallpaperSize(final Context context) {
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Pair<Point, Point> dims = ViewCompat.getSizeRange(display);

        // noinspection SuspiciousNameCombination
        int width = Math.min(dims.first.x, dims.first.y);
        // noinspection SuspiciousNameCombination
        int height = Math.max(dims.second.x, dims.second.y);

        Point p = new Point();
        if (isScreenLarge(context)) {
            // Example: height 2560 and width 1600 give ratio 1.6, and 1.6 * 0.30769226 + 1.0076923
            // is just under 1.5, so the cast truncates 2560 times it to 3839.
            p.x = (int) (height * wallpaperTravelToScreenWidthRatio(height, width));
            p.y = height;
        } else {
            // Example: width 1080 and height 1920 give max(2160, 1920) = 2160, a 2160x1920
            // wallpaper.
            p.x = Math.max((int) (width * WALLPAPER_SCREENS_SPAN), height);
            p.y = height;
        }
        return p;
    }

    /**
     * 画面が大きいサイズかを返す
     *
     * @param context Context
     * @return 大きいサイズの時はtrueを返す。
     */
    private static boolean isScreenLarge(final Context context) {
        // tablet
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 720;
    }

    /**
     * ウォールぺいぱーの大きさと画面のサイズの比を返す
     *
     * @param wallpaperHeight ウォールペーパー高さ
     * @param wallpaperWidth ウォールペーパー幅
     * @return ratio
     */
    private static float wallpaperTravelToScreenWidthRatio(
            final int wallpaperHeight, final int wallpaperWidth
    ) {
        // Height over width; with the long side over the short side from the caller the ratio is
        // at least 1.
        float aspectRatio = wallpaperHeight / (float)wallpaperWidth;
        return aspectRatio * WALLPAPER_X + WALLPAPER_Y;
    }
}
