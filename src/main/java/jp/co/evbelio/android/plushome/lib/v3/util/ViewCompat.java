/*
 * Version-dependent wrappers around View, Display, TextView and Activity APIs, each choosing the
 * call that exists on the running SDK level, plus teardown helpers. unbindWithAllViews walks a
 * view tree depth first, detaching listeners, animations and drawable callbacks at each node,
 * while destroyWebView detaches a WebView from its parent before destroying it. The display
 * helpers measure the screen in several ways; getSizeRange is package-private and supplies
 * WallpaperLoader, and hasNavigationBarOnDisplay compares the app area with the real display size.
 * Below JELLY_BEAN_MR1, generateViewId draws from one static AtomicInteger shared by all threads.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.concurrent.atomic.AtomicInteger;

import jp.co.evbelio.android.plus_theme.R;

/**
 * View関係のUtility
 *
 */
public final class ViewCompat {

    /**
     * ログタグ用
     */
    public static final String TAG;

    /**
     * 固有iD用シーケンス
     */
    private static final AtomicInteger viewIdGenerator;

    static {
        // The fully qualified class name, passed to the log calls in destroyWebView.
        TAG = ViewCompat.class.getName();
        // Starting at 1 means the first id handed out by generateUniqueViewId is 1, never 0.
        viewIdGenerator = new AtomicInteger(1);
    }

    /**
     * Objectを生成させない
     */
    private ViewCompat() { }

    /**
     * ViewTreeObserverからGlobalOnLayoutListenerを削除
     *
     * @param viewTreeObserver  ViewTreeObserver
     * @param onGlobalLayoutListener ViewTreeObserver.OnGlobalLayoutListener
     */
    public static void removeGlobalOnLayoutListener(
            ViewTreeObserver viewTreeObserver,
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        // removeGlobalOnLayoutListener was renamed in JELLY_BEAN; the old name is called only on
        // earlier levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
        } else {
            viewTreeObserver.removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }


    /**
     * ViewにDrawableを設定
     *
     * @param view  View
     * @param drawable Drawable
     */
    public static void setBackground(final View view, final Drawable drawable) {
        // setBackground exists from JELLY_BEAN; earlier levels use setBackgroundDrawable with the
        // same effect, and passing null clears the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * アクティビティの状態を取得する
     *
     * @param activity Activityオブジェクト
     * @return true=アクティビティが破棄されている / false=アクティビティが破棄されていない
     */
    public static boolean isDestroyed(final Activity activity) {
        // A null Activity counts as destroyed so callers can skip UI work with a single check.
        if (activity == null) {
            return true;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            // Activity.isDestroyed exists only from JELLY_BEAN_MR1, so JELLY_BEAN and below fall
            // back to isFinishing.
            return activity.isFinishing();
        } else {
            return activity.isDestroyed();
        }
    }


    /**
     * 画面回転やViewの状態変化などにより、生成されたViewの参照を消す
     *
     * @param viewGroup 描画を解除するViewGroup
     */
    public static void unbindWithAllViews(View viewGroup) {
        if (viewGroup == null) {
            return;
        }

        Drawable background = viewGroup.getBackground();
        if (background != null) {
            // Clearing the callback cuts the drawable's link back to this view even when, for a
            // FloatingActionButton, the background itself stays set.
            background.setCallback(null);

            // FloatingActionButtonは背景を解除しない
            if (!(viewGroup instanceof FloatingActionButton)) {
                setBackground(viewGroup, null);
            }
        }

        viewGroup.setOnFocusChangeListener(null);
        // AdapterViewはクリックリスナーを解除しない
        if (!(viewGroup instanceof AdapterView)) {
            viewGroup.setOnClickListener(null);
        }
        viewGroup.setOnCreateContextMenuListener(null);
        viewGroup.setOnKeyListener(null);
        viewGroup.setOnLongClickListener(null);
        viewGroup.setOnTouchListener(null);
        viewGroup.removeCallbacks(null);

        // A running Animation has its listener removed and is cancelled before clearAnimation
        // detaches it from the view.
        Animation animation = viewGroup.getAnimation();
        if (animation != null) {
            animation.setAnimationListener(null);
            animation.cancel();
        }
        viewGroup.clearAnimation();

        // Each group of setters exists only from the named SDK level, so the calls are gated to
        // avoid NoSuchMethodError on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewGroup.setOnContextClickListener(null);
            viewGroup.setOnScrollChangeListener(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewGroup.setStateListAnimator(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            viewGroup.setOnApplyWindowInsetsListener(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            viewGroup.setOnHoverListener(null);
            viewGroup.setOnGenericMotionListener(null);
            viewGroup.setOnDragListener(null);
            viewGroup.setOnSystemUiVisibilityChangeListener(null);
            viewGroup.removeOnAttachStateChangeListener(null);
            viewGroup.removeOnLayoutChangeListener(null);
        }

        // Children are visited after the parent's own listeners are cleared; the child count is
        // read once, so the walk expects the tree not to change while it runs.
        if (viewGroup instanceof ViewGroup) {
            // ViewGroupの場合は再帰的に処理
            ViewGroup group = (ViewGroup) viewGroup;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = group.getChildAt(i);
                if (view != null) {
                    unbindWithAllViews(view);
                }
            }
        } else if (viewGroup instanceof TextView) {
            TextView textView = (TextView) viewGroup;
            // getCompoundDrawables returns four slots (left, top, right, bottom), any of which may
            // be null; all four are cleared afterwards.
            Drawable[] drawables = textView.getCompoundDrawables();
            if (drawables.length > 0) {
                for (Drawable drawable : drawables) {
                    if (drawable != null) {
                        drawable.setCallback(null);
                    }
                }
                textView.setCompoundDrawables(null, null, null, null);
            }
        } else if (viewGroup instanceof ImageView) {
            ImageView imageView = (ImageView) viewGroup;
            // Only the image drawable is released here; the view's background was handled at the
            // top of the method.
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * WebViewを確実に破棄する
     *
     * @param view 破棄させたいWebView
     */
    public static void destroyWebView(final WebView view) {
        // A null WebView is ignored, as there is nothing to tear down.
        if (view == null) {
            return;
        }

        Log.d(TAG);
        try {
            // The order is stop loading, drop clients and listeners, remove children, detach from
            // the parent, then destroy last, because a WebView must not be used after destroy().
            view.stopLoading();
            view.setWebChromeClient(null);
            view.setWebViewClient(null);
            view.setDownloadListener(null);
            view.setOnHierarchyChangeListener(null);
            view.setAnimation(null);
            view.removeAllViews();
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            view.destroy();
        } catch (Throwable e) {
            // Any Throwable is logged with TAG and swallowed, so a failure part way leaves the
            // later steps undone but never reaches the caller.
            Log.e(TAG, e);
        }
    }

    /**
     * ディスプレイのサイズを返す
     *
     * @param display Display
     * @return Pointのサイズ
     */
    public static Point getSize(Display display) {
        // Fills a fresh Point through the two-argument overload.
        Point point = new Point();
        getSize(display, point);
        return point;
    }

    /**
     * ディスプレイのサイズを設定する
     *
     * @param display Display
     * @param point サイズ
     */
    public static void getSize(Display display, Point point) {
        // From JELLY_BEAN_MR1 the real size including system decorations is written; on JELLY_BEAN
        // point gets the largest size from getCurrentSizeRange; older levels write the app area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            display.getCurrentSizeRange(new Point(), point);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            display.getSize(point);
        } else {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
    }

    /**
     * ディスプレイのサイズレンジを返す
     *
     * @param display Display
     * @return サイズレンジ
     */
    static Pair<Point, Point> getSizeRange(Display display) {
        Point size = new Point();
        Point real;
        // size and real hold equal values on every level except JELLY_BEAN, where size gets the
        // smallest and real the largest sizes from getCurrentSizeRange; WallpaperLoader reads the
        // short side of the first and the long side of the second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
            // A copy, so changing one Point of the pair leaves the other unchanged.
            real = new Point(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            real = new Point();
            display.getCurrentSizeRange(size, real);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            display.getSize(size);
            real = new Point(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
            real = new Point(size);
        }
        return new Pair<Point, Point>(size, real);
    }

    /**
     * ステータスバーの高さを取得
     *
     * @param resources ステータスバーの高さの取得に使用するResources
     * @return ステータスバーの高さ
     */
    public static int getStatusBarHeight(Resources resources) {
        // getIdentifier returns 0 when the platform defines no such dimen, and the app's own
        // status_bar_height_default is used instead.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? resources.getDimensionPixelSize(R.dimen.status_bar_height_default) : resources.getDimensionPixelSize(id);
    }

    /**
     * ナビゲーションバーの高さを取得
     *
     * @param resources ナビゲーションバーの高さの取得に使用するResources
     * @return ナビゲーションバーの高さ
     */
    public static int getNavigationBarHeight(Resources resources) {
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Without the platform dimen the height is 0, which makes hasNavigationBarOnDisplay return
        // false.
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }

    /**
     * 画面にナビゲーションバーが表示されているか判定
     *
     * @param display   Display
     * @param resources Resources
     * @return ナビゲーションバーが表示されていればtrue、無ければfalse
     */
    public static boolean hasNavigationBarOnDisplay(Display display, Resources resources) {
        Point realSize = new Point();
        // realSize covers the whole display and size below the area given to the app; below KITKAT
        // getRealSize falls back to the app size, so the gap is 0 and the check returns false.
        getRealSize(display, realSize);

        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        int navigationBarHeight = ViewCompat.getNavigationBarHeight(resources);
        // The bar counts as present when the gap on either axis equals its height exactly: real
        // 1080x1920, app 1080x1794 and bar 126 give 1794 + 126 == 1920, so true.
        return navigationBarHeight > 0 &&
                (size.x + navigationBarHeight == realSize.x ||
                        size.y + navigationBarHeight == realSize.y);
    }

    /**
     * ディスプレイの実際のサイズを取得
     *
     * @param display   Display
     * @param point     Point
     */
    private static void getRealSize(Display display, Point point) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(point);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            display.getSize(point);
        } else {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
    }

    /**
     * 開始位置にアイコンを配置する
     *
     * @param textView TextView
     * @param drawable  Drawable
     * @param isRtl     Is Right-To-Left
     */
    public static void setCompoundDrawablesToStart(TextView textView, Drawable drawable, boolean isRtl) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The relative call places the drawable at the start edge itself, so isRtl matters
            // only below JELLY_BEAN_MR1, where start means right for RTL and left otherwise.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        } else if (isRtl) {
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 文末の指定位置のアイコンを置き換える
     *
     * @param textView  TextView
     * @param drawable  Drawable
     * @param isRtl     Is Right-To-Left
     */
    public static void maskCompoundDrawableToEnd(TextView textView, Drawable drawable, boolean isRtl) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getCompoundDrawablesRelative returns start, top, end, bottom; only index 2 (end) is
            // replaced and the others are kept.
            Drawable[] drawables = textView.getCompoundDrawablesRelative();
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);
        } else {
            Drawable[] drawables = textView.getCompoundDrawables();
            // With absolute positions, the end edge is left (index 0) for RTL and right (index 2)
            // otherwise.
            if (isRtl) {
                textView.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
            } else {
                textView.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
            }
        }
    }

    /**
     * リソースから読み込んだフォントを初期化する
     *
     * @param textView TextView
     */
    public static void resetTypeFace(TextView textView) {
        // Passing null resets the typeface to the default; below LOLLIPOP the current typeface is
        // left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setTypeface(null);
        }
    }

    /**
     * Lollipop未満のSONY端末ではActivityのLayoutInflaterを返す
     *
     * @param activity Activityインスタンス
     * @return LayoutInflaterのインスタンス
     */
    public static LayoutInflater getSelectableItemBackgroundInflater(Activity activity) {
        // Only pre-LOLLIPOP devices whose manufacturer starts with "sony" get the Activity's own
        // inflater, which carries the Activity theme; all others get one from the application
        // Context. The isEmpty check keeps toLowerCase from being called on a null manufacturer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
                !TextUtils.isEmpty(Build.MANUFACTURER) &&
                Build.MANUFACTURER.toLowerCase().startsWith("sony")) {
            return activity.getLayoutInflater();
        }
        return LayoutInflater.from(activity.getApplicationContext());
    }


    /**
     * アプリ内で一意のviewIDを生成
     *
     * @return 生成したiD
     */
    public static int generateViewId() {
        // View.generateViewId exists from JELLY_BEAN_MR1; below that the class's own counter is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return generateUniqueViewId();
        } else {
            return View.generateViewId();
        }
    }

    /**
     * View#generateViewId()の再定義
     *
     * @return 生成したviewID
     */
    private static int generateUniqueViewId() {
        // Lock-free loop: read the counter, compute the next value and return the read value only
        // if compareAndSet succeeds; a concurrent change forces a retry, so two threads never get
        // the same id from one read.
        for (;;) {
            final int result = viewIdGenerator.get();
            int newValue = result + 1;
            // Past 0x00ffffff the counter wraps to 1, so 0 is never returned: when result is
            // 0x00ffffff it is returned and the next call gets 1.
            if (newValue > 0x00ffffff) {
                newValue = 1;
            }
            if (viewIdGenerator.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
