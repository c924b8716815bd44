/*
 * Bitmap helpers: capturing a View through its drawing cache, turning Drawables into Bitmaps,
 * decoding resources and files with power-of-two subsampling, and building gallery pick intents.
 * The longest path starts at the public loadBitmapByUri with a result Intent. It resolves a Uri
 * and chooses, by document authority or by scheme, how to reach the image. It then reads a file
 * path and orientation from a content provider or from EXIF, decodes a subsampled bitmap via load,
 * rotates it, and finally crops and scales it with ThumbnailUtils. The class holds no state beyond
 * the TAG used for logging.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 画像処理のユーティリティクラス
 */
@SuppressWarnings({ "WeakerAccess", "unused" })
public final class Pic
{
    public static final String TAG = Pic.class.getName();


    private Pic()
    {
    }


    /**
     * スクリーンショットを撮る
     *
     * @param view 画像キャプチャ対象のView
     * @return スクリーンショット画像
     */
    @Nullable
    public static Drawable screenshot(@NonNull final View view)
    {
        // The four settings are recorded so that every return path below can put the view back
        // exactly as it was.
        final boolean orgDrawingCacheEnabled = view.isDrawingCacheEnabled();
        final boolean orgWillNotCacheDrawing = view.willNotCacheDrawing();
        final int orgDrawingCacheBackgroundColor = view.getDrawingCacheBackgroundColor();
        final int orgVisibility = view.getVisibility();

        // Forcing the cache on, the view visible and the background transparent lets an invisible
        // view, or one that opts out of caching, still be captured.
        setDrawingCacheSettings(view, true, false, Color.TRANSPARENT, View.VISIBLE);

        Bitmap bitmap = view.getDrawingCache();

        if (bitmap == null) {
            setDrawingCacheSettings(view, orgDrawingCacheEnabled, orgWillNotCacheDrawing, orgDrawingCacheBackgroundColor, orgVisibility);
            return null;
        }

        // A new bitmap is taken from the cache before the settings are restored, because turning
        // the drawing cache back off destroys the cached bitmap the view owns.
        bitmap = Bitmap.createBitmap(bitmap);

        if (bitmap == null) {
            setDrawingCacheSettings(view, orgDrawingCacheEnabled, orgWillNotCacheDrawing, orgDrawingCacheBackgroundColor, orgVisibility);
            return null;
        }

        setDrawingCacheSettings(view, orgDrawingCacheEnabled, orgWillNotCacheDrawing, orgDrawingCacheBackgroundColor, orgVisibility);

        final Drawable drawable = new BitmapDrawable(view.getContext().getResources(), bitmap);

        // Setting bounds to the bitmap size lets the drawable draw at its captured size with no
        // further setup.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

        return drawable;
    }

    private static void setDrawingCacheSettings(@NonNull final View view, final boolean drawingCacheEnabled, final boolean willNotCacheDrawing, final int drawingCacheBackgroundColor, final int visibility)
    {
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        view.setWillNotCacheDrawing(willNotCacheDrawing);
        view.setDrawingCacheBackgroundColor(drawingCacheBackgroundColor);
        view.setVisibility(visibility);
    }

    /**
     * DrawableからBitmapに変換する
     *
     * @param drawable 変換するdrawable
     * @return 変換したbitmap
     */
    @Nullable
    public static Bitmap bitmap(@Nullable final Drawable drawable)
    {
        if (drawable == null) {
            return null;
        }

        // A bitmap-backed drawable returns the bitmap it already holds rather than a copy, so
        // recycling the result also affects the drawable.
        Bitmap bitmap = convert(drawable);

        if (bitmap != null) {
            return bitmap;
        }

        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();

        // Drawables without an intrinsic size report -1, as plain colour drawables do; they cannot
        // be rendered here and give null.
        if (width > 0 && height > 0) {
            return paste(drawable, width, height);
        }

        return null;
    }

    @Nullable
    public static Bitmap bitmap(@Nullable final Drawable drawable, final int width, final int height)
    {
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }

        // The existing bitmap is scaled to exactly width by height, ignoring its aspect ratio.
        Bitmap bitmap = convert(drawable);

        if (bitmap != null) {
            return resize(bitmap, width, height);
        }

        return paste(drawable, width, height);
    }

    @Nullable
    private static Bitmap convert(@NonNull final Drawable drawable)
    {
        // Only these two shapes expose a ready bitmap. A ScaleDrawable is unwrapped one level
        // only, and anything else makes the callers rasterise it with paste.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        if (drawable instanceof ScaleDrawable) {
            Drawable maybeBitmapDrawable = ((ScaleDrawable) drawable).getDrawable();

            if (maybeBitmapDrawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) maybeBitmapDrawable).getBitmap();
            }
        }

        return null;
    }

    // Draws the drawable onto a new ARGB_8888 bitmap of the requested size. This changes the
    // drawable's bounds as a side effect, which anyone else holding the drawable will see.
    @Nullable
    private static Bitmap paste(@NonNull final Drawable drawable, final int width, final int height)
    {
        // サイズが異なる場合は元のサイズで描画してからリサイズする
        final int orgWidth = drawable.getIntrinsicWidth();
        final int orgHeight = drawable.getIntrinsicHeight();

        // For example, a drawable with an intrinsic size of 48×48 asked for at 96×96 is drawn at
        // 48×48 and then scaled up. With no intrinsic size, or one that already matches, it is
        // drawn directly at the target size below.
        if (orgWidth > 0 && orgHeight > 0 && (orgWidth != width || orgHeight != height)) {
            Bitmap bitmap = Bitmap.createBitmap(orgWidth, orgHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, orgWidth, orgHeight);
            drawable.draw(canvas);

            bitmap = resize(bitmap, width, height);

            if (bitmap != null) {
                return bitmap;
            }
        }

        // サイズの合ったビットマップを作って画像を貼り付ける
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * リサイズしながら画像を読み込み
     *
     * @param res           リソース
     * @param id            画像リソースを指定
     * @param widthSample  読み込んだ画像をリサイズする場合の幅
     * @param heightSample  読み込んだ画像をリサイズする場合の高さ
     * @return 返り値は原則として呼び出し元で保持する
     */
    @Nullable
    public static Bitmap load(@NonNull final Resources res, @DrawableRes final int id, final int widthSample, final int heightSample)
    {
        return load(res, id, widthSample, heightSample, new BitmapFactory.Options());
    }

    /**
     * リサイズしながら画像を読み込み
     *
     * @param res          リソース
     * @param id           画像リソースを指定
     * @param widthSample  読み込んだ画像をリサイズする場合の幅
     * @param heightSample 読み込んだ画像をリサイズする場合の高さ
     * @param options      bitmap読み込み時のオプション
     * @return 返り値は原則として呼び出し元で保持する
     */
    @Nullable
    public static Bitmap load(@NonNull final Resources res, @DrawableRes final int id, final int widthSample, final int heightSample, @NonNull final BitmapFactory.Options options)
    {
        try {
            // A bounds-only pass fills outWidth and outHeight without allocating pixels. The
            // caller's options object is modified and left with inSampleSize set.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, id, options);

            options.inSampleSize = calculateInSampleSize(options, widthSample, heightSample);
            // This must be reset before the second decode; otherwise the decoder again returns
            // only bounds and no bitmap.
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(res, id, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * リソースから画像を読み込み
     *
     * @param res     リソース
     * @param id      画像リソースを指定
     * @param options bitmap読み込み時のオプション
     * @return 返り値は原則として呼び出し元で保持する
     */
    @Nullable
    public static Bitmap load(@NonNull final Resources res, @DrawableRes final int id, @NonNull final BitmapFactory.Options options)
    {
        try {
            return BitmapFactory.decodeResource(res, id, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * ファイルから画像を読込
     *
     * @param path 画像ファイルパス
     * @return 返り値は原則として呼び出し元で保持する
     */
    @Nullable
    public static Bitmap load(@NonNull final String path, final int width, final int height)
    {
        return load(path, width, height, new BitmapFactory.Options());
    }

    /**
     * ファイルから画像を読込
     *
     * @param path 画像ファイルパス
     * @return 返り値は原則として呼び出し元で保持する
     */
    @Nullable
    public static Bitmap load(@NonNull final String path, final int width, final int height, @NonNull final BitmapFactory.Options options)
    {
        final File file = new File(path);

        // A missing file returns null before any decoding; an existing file that cannot be decoded
        // gets null from decodeFile.
        if (!file.exists()) {
            return null;
        }

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 指定の幅、高さで2の累乗になる最大のサンプル値を求める
     *
     * @param options ビットマップのOptions
     * @param reqWidth  最大の幅
     * @param reqHeight 最大の高さ
     * @return 指定の大きさになるサンプル値
     */
    private static int calculateInSampleSize(@NonNull final BitmapFactory.Options options, final int reqWidth, final int reqHeight)
    {
        // If the bounds pass failed these are -1, so the condition below is false and no
        // subsampling is applied.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // The sample doubles as long as halving once more would still keep both sides at least
            // the requested size. A 4000×3000 image with a 500×500 request goes 1, 2, 4 and stops
            // because 1500/4 is below 500, so it decodes at about 1000×750.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 画像リサイズ
     *
     * @param bitmap    処理を行う画像
     * @param maxWidth  最大の幅
     * @param maxHeight 最大の高さ
     * @return リサイズした画像
     */
    @NonNull
    public static Bitmap resize(@NonNull final Bitmap bitmap, final int maxWidth, final int maxHeight)
    {
        // Despite the max names, the result is stretched to exactly maxWidth by maxHeight with
        // filtering, so the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
    }

    /**
     * ギャラリー起動用のIntentを作成する
     *
     * @param btm_width サイズ
     * @return Intent
     */
    @NonNull
    public static Intent createGalleryCallIntent(final int btm_width)
    {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("image/*");
        // The same btm_width goes into both output sizes and both aspect values, and return-data
        // is true; the extra names are passed unchanged for the receiving app to interpret.
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", btm_width);
        intent.putExtra("outputY", btm_width);
        intent.putExtra("aspectX", btm_width);
        intent.putExtra("aspectY", btm_width);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);

        return intent;
    }

    /**
     * ギャラリー起動用のIntentを作成する
     *
     * @return Intent
     */
    @NonNull
    public static Intent createGalleryCallIntent(final int aspectX, final int aspectY)
    {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("noFaceDetection", true);
        // Unlike the square variant, no output size is set and return-data is false, so only the
        // aspect values are passed on.
        intent.putExtra("return-data", false);

        return intent;
    }

    /**
     * URIからビットマップを読み込み回転させてリサイズする
     *
     * @param context 呼び出しのContext
     * @param data    URIが含まれているデータ
     * @param aspect 出力する画像の幅と高さ
     * @return 回転させてリサイズしたビットマップ
     */
    @Nullable
    public static Bitmap loadBitmapByUri(@NonNull final Context context, @NonNull final Intent data, final int aspect)
    {
        Log.d(TAG);

        // Using aspect for both sides makes the final thumbnail square.
        return loadBitmapByUri(context, data, aspect, aspect);
    }

    /**
     * URIからビットマップを読み込み回転させてリサイズする
     *
     * @param context 呼び出しのContext
     * @param data    URIが含まれているデータ
     * @param aspectX 出力する画像の幅
     * @param aspectY 出力する画像の高さ
     * @return 回転させてリサイズしたビットマップ
     */
    @Nullable
    public static Bitmap loadBitmapByUri(@NonNull final Context context, @NonNull final Intent data, final int aspectX, final int aspectY)
    {
        Log.d(TAG);

        Uri uri = data.getData();

        // When the result intent carries no data Uri, its action string is parsed as the Uri
        // instead.
        if (uri == null) {
            final String strUri = data.getAction();

            if (strUri == null) {
                // URIを取得できない
                return null;
            }

            try {
                uri = Uri.parse(strUri);

                if (uri == null) {
                    return null;
                }
            } catch (Exception ignored) {
                // Uriの解析に失敗した
                return null;
            }
        }

        final ContentResolver contentResolver = context.getContentResolver();
        String scheme = uri.getScheme();

        if (scheme != null) {
            scheme = scheme.toLowerCase();
        }

        Bitmap bitmap;

        // Document Uris are examined first, and only on KitKat or later where DocumentsContract
        // exists. Plain file and content Uris are handled after that, and any other scheme returns
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (TextUtils.equals(uri.getAuthority(), "com.android.providers.media.documents")) {
                Log.d(TAG);

                // A media document id such as "image:1234" splits into a type and a row id. Only
                // the id is used, and it is looked up in the external images table whatever the
                // type.
                final String[] split = DocumentsContract.getDocumentId(uri).split(":");

                if (!isValidDocumentId(split)) {
                    return null;
                }

                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{ split[1] };
                final String[] imageInfo = getImageInfo(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);

                if (imageInfo == null) {
                    return null;
                }

                bitmap = loadRotatedBitmap(imageInfo, aspectX, aspectY);
            } else if (TextUtils.equals(uri.getAuthority(), "com.android.externalstorage.documents")) {
                Log.d(TAG);

                final String[] split = DocumentsContract.getDocumentId(uri).split(":");

                if (!isValidDocumentId(split)) {
                    return null;
                }

                // "primary:DCIM/a.jpg" maps under the external storage directory as
                // ".../DCIM/a.jpg", while another volume id, such as "1234-ABCD:b.jpg", maps to
                // "/storage/1234-ABCD/b.jpg".
                final String root = "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + split[0];
                final String path = root + "/" + split[1];

                bitmap = loadRotatedBitmap(path, aspectX, aspectY);
            } else if (TextUtils.equals(uri.getAuthority(), "com.google.android.apps.docs.storage")) {
                // For this provider the stream is copied into a cache file named after the
                // document's display name and decoded from there, because the EXIF reading and
                // decoding below work on file paths. If the copy cannot be made, decoding falls
                // back to querying the Uri directly.
                File file = null;
                InputStream in = null;
                FileOutputStream out = null;

                try {
                    System.gc();
                    in = contentResolver.openInputStream(uri);
                    file = loadCacheFileObjectFromGoogleDriveUri(context, contentResolver, uri);

                    if (in != null && file != null) {
                        final String path = file.getPath();
                        out = new FileOutputStream(file);

                        if (copyStream(in, out)) {
                            // キャッシュ領域に画像を書き出しそのファイルからbitmapを作成する
                            bitmap = loadRotatedBitmap(path, aspectX, aspectY);
                        } else {
                            // キャッシュ領域への画像書き出しに失敗した場合、元のURIからbitmapの取得を試みる
                            bitmap = loadBitmapByUri(context, uri, aspectX, aspectY, contentResolver);
                        }
                    } else {
                        bitmap = loadBitmapByUri(context, uri, aspectX, aspectY, contentResolver);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e);
                    bitmap = loadBitmapByUri(context, uri, aspectX, aspectY, contentResolver);
                } finally {
                    // Both streams are closed and the temporary file is deleted in every outcome,
                    // so the cache copy is removed once decoding is done; the deletion result is
                    // only logged.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ignored) {}
                    if (file != null && file.exists()) {
                        boolean deleted = file.delete();
                        Log.d(TAG, deleted);
                    }
                    System.gc();
                }
            } else {
                Log.d(TAG, uri.getAuthority());
                bitmap = loadBitmapByUri(context, uri, aspectX, aspectY, contentResolver);
            }
        } else if (TextUtils.equals(scheme, "file")) {
            final String path = uri.getPath();

            if (path == null) {
                return null;
            }

            bitmap = loadRotatedBitmap(path, aspectX, aspectY);
        } else if (TextUtils.equals(scheme, "content")) {
            bitmap = loadBitmapByUri(context, uri, aspectX, aspectY, contentResolver);
        } else {
            return null;
        }

        // The decoded bitmap is centre-cropped and scaled to exactly aspectX by aspectY.
        // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the intermediate rotated bitmap.
        return ThumbnailUtils.extractThumbnail(bitmap, aspectX, aspectY, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * DocumentIDを分割した結果が有効か判定する
     *
     * @param id 分割したDocumentID
     * @return 2要素でいずれも空でない場合true
     */
    private static boolean isValidDocumentId(@NonNull final String[] id)
    {
        // "a:b:c" splits into three parts and ":b" has an empty first part, so both are rejected,
        // as is an id with no colon at all.
        return !(id.length != 2 || TextUtils.isEmpty(id[0]) || TextUtils.isEmpty(id[1]));
    }

    // Reads the path and orientation columns from the Uri and decodes from that path. If that
    // throws, the full-size image is read through MediaStore.Images.Media.getBitmap instead, with
    // no subsampling or rotation. For example, a null path makes new File(null) throw
    // NullPointerException and triggers this fallback.
    @Nullable
    private static Bitmap loadBitmapByUri(@NonNull final Context context, @NonNull final Uri uri, final int aspectX, final int aspectY, @NonNull final ContentResolver contentResolver)
    {
        Log.d(TAG);

        Bitmap bitmap;

        try {
            final String[] imageInfo = getImageInfo(context, uri, null, null);

            if (imageInfo == null) {
                return null;
            }

            bitmap = loadRotatedBitmap(imageInfo, aspectX, aspectY);
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.e(TAG, e);

            try {
                bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
            } catch (IOException e1) {
                return null;
            }
        }

        return bitmap;
    }

    @Nullable
    private static String[] getImageInfo(@NonNull final Context context, @NonNull final Uri uri, @Nullable final String selection, @Nullable final String[] selectionArgs)
    {
        // Returns the DATA path and ORIENTATION value of the first matching row as a two-element
        // array. It returns null when the query gives no cursor or no row, and the cursor is
        // closed in every case.
        final String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION };
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, filePathColumn, selection, selectionArgs, null);

            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            final int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            final int columnOrientation = cursor.getColumnIndex(filePathColumn[1]);
            final String path = cursor.getString(columnIndex);
            final String orientation = cursor.getString(columnOrientation);

            return new String[] { path, orientation };
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Nullable
    private static Bitmap loadRotatedBitmap(@NonNull final String[] imageInfo, final int aspectX, final int aspectY)
    {
        int orientation = 0;

        try {
            // A missing orientation arrives as a null string, which parseInt rejects with
            // NumberFormatException, leaving the rotation at 0.
            orientation = Integer.parseInt(imageInfo[1]);
        } catch (NumberFormatException ignored) {}

        final Bitmap bitmap = load(imageInfo[0], aspectX, aspectY);

        return loadRotatedBitmap(bitmap, orientation);
    }

    @Nullable
    private static Bitmap loadRotatedBitmap(@NonNull final String path, final int aspectX, final int aspectY)
    {
        Log.d(TAG);

        int orientation = 0;

        try {
            final ExifInterface exifInterface = new ExifInterface(path);
            final int attrOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // Only the three pure rotations are mapped; mirrored, transposed, normal or missing
            // values all leave the angle at 0.
            switch (attrOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
            }
        } catch (NumberFormatException ignored) {} catch (IOException e) {
            return null;
        }

        final Bitmap bitmap = load(path, aspectX, aspectY);

        return loadRotatedBitmap(bitmap, orientation);
    }

    @Nullable
    private static Bitmap loadRotatedBitmap(@Nullable final Bitmap bitmap, final int orientation)
    {
        if (bitmap == null) {
            return null;
        }

        return rotate(bitmap, orientation);
    }

    @NonNull
    private static Bitmap rotate(@NonNull final Bitmap bitmap, final int orientation)
    {
        final Matrix matrix = new Matrix();

        matrix.postRotate(orientation);

        // A 90 or 270 degree turn swaps width and height. Filtering is off, and the input bitmap
        // is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    @Nullable
    private static File loadCacheFileObjectFromGoogleDriveUri(@NonNull final Context context, @NonNull final ContentResolver contentResolver, @NonNull final Uri uri)
    {
        String[] filePathColumn = { OpenableColumns.DISPLAY_NAME };
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(uri, filePathColumn, null, null, null);

            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            final String displayName = cursor.getString(0);

            if (displayName == null) {
                return null;
            }

            // Only the last path segment of the display name is kept, so "a/b/photo.jpg" becomes
            // "photo.jpg" and the file is always a direct child of the cache directory. Names that
            // are empty, "." or ".." are refused.
            final String fileName = new File(displayName).getName();

            if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                return null;
            }

            // The file is only named here, not created; the caller's FileOutputStream creates or
            // overwrites it, so two images with the same display name share one cache file.
            return new File(context.getCacheDir(), fileName);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * ストリームのコピーを行う
     * @param in InputStream
     * @param out FileOutputStream
     */
    public static boolean copyStream(@NonNull final InputStream in, @NonNull final FileOutputStream out)
    {
        // Copies in 4096-byte chunks until end of stream. Neither stream is closed here; the
        // caller owns both.
        final byte[] bytes = new byte[4096];
        int read = 0;

        try {
            for (;;) {
                read = in.read(bytes);

                if (read == -1) {
                    break;
                }

                out.write(bytes, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, e);
            // On a read or write error, false is returned and any bytes already written stay in
            // the output.
            return false;
        }

        return true;
    }
}
