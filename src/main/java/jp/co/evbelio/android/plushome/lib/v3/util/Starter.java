/*
 * Builds and fires Android Intents for store pages, the browser, system settings screens,
 * uninstall and the home chooser, reporting success as a boolean instead of throwing. The Context
 * launchers end in start(Context, Intent, int), which applies flags only when the flag argument is
 * not -1 and turns any exception from startActivity into false; the Activity variants go through
 * startForResult(Activity, Intent, int, int) instead. startMarket first checks isAvailable on the
 * store Intent and falls back to a web URL in the browser when nothing resolves it. The
 * url_market_app and url_market_web patterns are formatted with the package name and the referrer,
 * a null or empty referrer being passed as an empty string.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.List;

import jp.co.evbelio.android.plus_theme.R;
import jp.co.evbelio.android.plushome.lib.v3.DummyLauncher;

/**
 * 画面起動に関係するUtility
 */
public final class Starter {
    /**
     * プライベートコンストラクタ
     */
    private Starter() {
    }

    /**
     * market起動
     * @param context       Context情報
     * @param packageName   パッケージ名
     * @param referrer      パラメータ
     * @return              処理結果(true:成功、false:失敗)
     */
    public static boolean startMarket(Context context, String packageName, String referrer) {
        Intent intent = createMarket(context, packageName, referrer);
        // Resolving with MATCH_DEFAULT_ONLY before launching lets the method pick the web fallback
        // up front instead of waiting for start to fail; the same package and referrer go into the
        // web URL.
        if (isAvailable(context, intent)) {
            // market起動
            return start(context, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // ブラウザ起動
            String url = context.getString(R.string.url_market_web, packageName,
                    TextUtils.isEmpty(referrer) ? "" : referrer);
            // The browser result becomes this method's result, so false means the web fallback
            // also failed to start.
            return startBrowser(context, url);
        }
    }

    /**
     * Market起動Intent生成
     *
     * @param context   Context情報
     * @param packageName   パッケージ名
     * @param referrer      リファラ情報
     * @return アプリを開くためのIntent
     */
    public static Intent createMarket(Context context, String packageName, String referrer) {
        Resources res = context.getResources();
        // Both format arguments are always supplied, so the pattern receives an empty referrer
        // rather than the text "null" when referrer is null or empty.
        String url = res.getString(R.string.url_market_app, packageName,
                TextUtils.isEmpty(referrer) ? "" : referrer);
        Uri uri = Uri.parse(url);
        // The Intent carries no flags here; startMarket adds FLAG_ACTIVITY_NEW_TASK when it
        // launches it.
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Browser起動
     *
     * @param context   Context情報
     * @param url       起動するURL
     * @return          処理結果(true:成功、false:失敗)
     */
    public static boolean startBrowser(Context context, String url) {
        // Passing the flag through start replaces the Intent's flags, which loses nothing because
        // createBrowser sets none.
        return Starter.start(context, createBrowser(url), Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * アプリ管理画面を起動
     *
     * @param context       Context情報
     * @param packageName   アプリのパッケージ名
     * @return              処理結果(true:成功、false:失敗)
     */
    public static boolean startAppManage(Context context, String packageName) {
        // Uri.fromParts builds a package:<name> URI, the form the application details screen
        // reads; packageName is not checked for null here.
        Uri uri = Uri.fromParts("package", packageName, null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two-argument start passes -1, so the NEW_TASK flag added on the previous line is
        // kept rather than overwritten.
        return start(context, intent);
    }

    /**
     * ブラウザー起動Intent生成
     *
     * @param url 対象URL
     * @return Intent
     */
    private static Intent createBrowser(final String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * アクセシビリティ画面を開くIntentを投げる
     *
     * @param context アクセシビリティ画面を開くIntentを投げるためのContext
     * @return 処理進行結果
     */
    public static boolean startAccessibilitySettings(final Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same pattern as startAppManage: the flag is set on the Intent and start leaves it
        // because it receives -1.
        return Starter.start(context, intent);
    }

    /**
     * アプリのアンインストールIntentを投げる
     *
     * @param context   Context情報
     * @param packageName   パッケージ名
     * @return              処理結果(true:成功、false:失敗)
     */
    public static boolean startUninstall(final Context context, final String packageName) {
        Uri uri = Uri.fromParts("package", packageName, null);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        // The ACTION_DELETE Intent is started without any flags, and any exception from
        // startActivity is reported as false.
        return Starter.start(context, intent);
    }

    /**
     * アプリのアンインストールIntentを投げる
     *
     * @param activity               Activityインスタンス
     * @param packageName            アンインストールするパッケージ名
     * @param uninstallRequestCode   アンインストール結果取得時に必要なリクエストコード
     */
    public static void startUninstall(final Activity activity, final String packageName, final int uninstallRequestCode) {
        final Uri uri = Uri.fromParts("package", packageName, null);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        // Title 0 means no chooser wraps the Intent, and the outcome arrives in the Activity's
        // onActivityResult under uninstallRequestCode; this overload returns nothing.
        Starter.startForResult(activity, intent, uninstallRequestCode);
    }

    /**
     * ホーム選択ダイアログ表示
     *
     * @param activity Activityインスタンス
     * @return 処理進行結果
     */
    public static boolean startDefaultLauncherChooser(Activity activity) {
        // The application Context is used both for the package manager and for starting the HOME
        // Intent, which is why the NEW_TASK flag is added below.
        final Context context = activity.getApplicationContext();

        PackageManager pm = context.getPackageManager();
        final ComponentName dummyComponent = new ComponentName(context, DummyLauncher.class);
        // DummyLauncher is enabled only around the start call and disabled again afterwards
        // whatever start returns; DONT_KILL_APP keeps the app's process running through both state
        // changes.
        pm.setComponentEnabledSetting(
                dummyComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
        );

        // ACTION_MAIN with CATEGORY_HOME asks the system for a home screen activity.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean isSuccess = Starter.start(context, intent);

        pm.setComponentEnabledSetting(
                dummyComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );
        // Reports only whether startActivity threw, not which home the user picks.
        return isSuccess;
    }

    /**
     * フラグ指定なしで指定ActivityのIntentを投げる
     *
     * @param context   Context情報
     * @param cls       画面遷移先クラス
     * @return          処理結果(true:成功、false:失敗)
     */
    public static boolean start(final Context context, final Class<?> cls) {
        // -1 is the sentinel meaning keep the Intent's existing flags.
        return start(context, cls, -1);
    }

    /**
     * 指定フラグで指定ActivityのIntentを投げる
     *
     * @param context   Context情報
     * @param cls       画面遷移先クラス
     * @param flags     フラグ情報
     * @return          処理結果(true:成功、false:失敗)
     */
    public static boolean start(final Context context, final Class<?> cls, int flags) {
        // Builds an explicit Intent for cls within context's package.
        return start(context, new Intent(context, cls), flags);
    }

    /**
     * フラグ指定なしでIntentを投げる
     *
     * @param context   Context情報
     * @param intent    画面遷移先情報
     * @return          処理結果(true:成功、false:失敗)
     */
    public static boolean start(final Context context, final Intent intent) {
        return start(context, intent, -1);
    }

    /**
     * 指定フラグでIntentを投げる
     *
     * @param context   Context情報
     * @param intent    画面遷移先情報
     * @param flags     フラグ情報
     * @return          処理結果(true:成功、false:失敗)
     */
    public static boolean start(final Context context, final Intent intent, int flags) {
        try {
            if (flags != -1) {
                // setFlags replaces rather than adds: an Intent holding FLAG_ACTIVITY_CLEAR_TOP
                // started with FLAG_ACTIVITY_NEW_TASK ends up with only NEW_TASK, so callers that
                // add flags themselves use the -1 overloads.
                intent.setFlags(flags);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
            // Any exception, such as ActivityNotFoundException when nothing handles the Intent,
            // becomes false so callers can branch on the result.
            return false;
        }
    }

    /**
     * 結果を取得する為のIntentを投げる。
     *
     * @param activity         Activity
     * @param intent           Intent
     * @param titleResourceId  タイトルのResourceID
     * @param requestCode      リクエストコード
     * @return true = 成功 / false = 失敗
     */
    public static boolean startForResult(
            final Activity activity,
            final Intent intent,
            final int titleResourceId,
            final int requestCode
    ) {
        Context context = activity.getApplicationContext();
        // A null application Context ends the call with false before anything is started.
        if (context == null) {
            return false;
        } else {
            try {
                // A positive title resource wraps the Intent in a system chooser titled with that
                // string; 0 or a negative value starts the Intent directly.
                if (titleResourceId > 0) {
                    activity.startActivityForResult(Intent.createChooser(intent, context.getString(titleResourceId)), requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
                return true;
            } catch (Exception ignored) {
                return false;
            }
        }
    }

    /**
     * 結果を取得する為のIntentを投げる。
     *
     * @param activity      Activity
     * @param intent        Intent
     * @param requestCode   リクエストコード
     * @return              処理結果(true:成功、false:失敗)
     */
    public static boolean startForResult(
            final Activity activity,
            final Intent intent,
            final int requestCode
    ) {
        // Passing 0 as the title means this overload starts the Intent directly, never through a
        // chooser.
        try {
            return startForResult(activity, intent, 0, requestCode);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * このデバイスでIntentで指定したアクション実行機能が使用可能かを判定する
     *
     * @param context   Context情報
     * @param intent    Intent
     * @return          使用可否(true:使用可能、false:使用不可)
     */
    public static boolean isAvailable(final Context context, final Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches as a default handler; startMarket uses this to
        // choose between store and browser.
        return list.size() > 0;
    }

    /**
     * Intentをパースしたオブジェクトを返す
     *
     * @param srcUri URL情報
     * @return Intentのオブジェクト
     */
    public static Intent parseIntent(String srcUri) {
        try {
            // A null string yields null without parsing and a malformed URI also yields null, so
            // callers check only for null; flags 0 parses with the default rules.
            return srcUri != null ? Intent.parseUri(srcUri, 0) : null;
        } catch (URISyntaxException ignored) {
            return null;
        }
    }
}
