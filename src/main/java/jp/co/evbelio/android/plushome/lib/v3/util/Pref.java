/*
 * Static accessors over the app's default SharedPreferences. Keys are given either as strings or
 * as string resource ids, which getKey turns into strings. Defaults are given as literals or as
 * integer, boolean, dimension or string resource ids. Each call fetches the preferences anew,
 * every write goes through apply, and a value must be read with the accessor matching the type it
 * was stored as.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * ユーザーの設定画面から入力された値を取り扱うクラス
 */
public final class Pref
{
    private Pref()
    {
    }

    public static String s(final Context c, final String key)
    {
        // Returns null when the key is absent.
        return get(c).getString(key, null);
    }

    public static String s(final Context c, final String key, final String defValue)
    {
        return get(c).getString(key, defValue);
    }

    public static String s(final Context c, final int keyId)
    {
        return s(c, keyId, null);
    }

    public static String s(final Context c, final int keyId, final int defValueId)
    {
        // The default is resolved from the resource even when the key exists, so defValueId must
        // name an existing string resource or the lookup throws.
        final String defValue = c.getString(defValueId);

        return s(c, keyId, defValue);
    }

    public static String s(final Context c, final int keyId, final String defValue)
    {
        return get(c).getString(getKey(c, keyId), defValue);
    }

    // 文字列で保存された値をintとして取得する
    public static int sToIWithDefaultId(final Context c, final int keyId, final int defValueId)
    {
        // A stored "15" gives 15, while a missing key, an empty string, or text such as "abc"
        // keeps the integer resource default.
        String value = s(c, keyId);

        int val = c.getResources().getInteger(defValueId);

        if (!TextUtils.isEmpty(value)) {
            try {
                val = Integer.parseInt(value);
            } catch (NumberFormatException ignored) {}
        }

        return val;
    }

    public static void set(final Context c, final String key, final String value)
    {
        apply(get(c).edit().putString(key, value));
    }

    public static void set(final Context c, final int keyId, final String value)
    {
        apply(get(c).edit().putString(getKey(c, keyId), value));
    }

    public static int i(final Context c, final int keyId)
    {
        return i(c, keyId, 0);
    }

    public static int iWithDefaultId(final Context c, final int keyId, final int defValueId)
    {
        final int defValue = c.getResources().getInteger(defValueId);

        return i(c, keyId, defValue);
    }

    public static int iWithDefaultId(final Context c, final String key, final int defValueId)
    {
        final int defValue = c.getResources().getInteger(defValueId);

        return i(c, key, defValue);
    }

    public static int i(final Context c, final int keyId, final int defValue)
    {
        final String key = getKey(c, keyId);

        return i(c, key, defValue);
    }

    /**
     * getInt throws ClassCastException when the key holds a value of another type, such as text
     * from a list setting; sToIWithDefaultId reads integers stored as text.
     */
    public static int i(final Context c, final String key, final int defValue)
    {
        return get(c).getInt(key, defValue);
    }

    public static int d(final Context c, final int keyId, final int dimensionResId)
    {
        // The default comes from getDimensionPixelSize, so it is already converted to whole pixels
        // for the current display; a stored value is returned unchanged.
        final int defValue = c.getResources().getDimensionPixelSize(dimensionResId);

        return i(c, keyId, defValue);
    }

    public static void set(final Context c, final int keyId, final int value)
    {
        final String key = getKey(c, keyId);

        apply(get(c).edit().putInt(key, value));
    }

    public static void set(final Context c, final String key, final int value)
    {
        apply(get(c).edit().putInt(key, value));
    }

    public static long l(final Context c, final int keyId)
    {
        return l(c, keyId, 0);
    }

    public static long l(final Context c, final int keyId, final long defValue)
    {
        final String key = getKey(c, keyId);

        return get(c).getLong(key, defValue);
    }

    public static long l(final Context c, final String key, final long defValue)
    {
        return get(c).getLong(key, defValue);
    }

    public static void set(final Context c, final int keyId, final long value)
    {
        final String key = getKey(c, keyId);

        apply(get(c).edit().putLong(key, value));
    }

    public static void set(final Context c, final String key, final long value)
    {
        apply(get(c).edit().putLong(key, value));
    }

    public static boolean b(final Context c, final int keyId)
    {
        return b(c, keyId, false);
    }

    public static boolean b(final Context c, final int keyId, final int defValueId)
    {
        // The resource default is resolved before the lookup, even when the key is present.
        final boolean defValue = c.getResources().getBoolean(defValueId);

        return b(c, keyId, defValue);
    }

    public static boolean b(final Context c, final String key, final int defValueId)
    {
        final boolean defValue = c.getResources().getBoolean(defValueId);

        return b(c, key, defValue);
    }

    public static boolean b(final Context c, final int keyId, final boolean defValue)
    {
        final String key = getKey(c, keyId);

        return b(c, key, defValue);
    }

    public static boolean b(final Context c, final String key, final boolean defValue)
    {
        return get(c).getBoolean(key, defValue);
    }

    public static void set(final Context c, final int keyId, final boolean value)
    {
        final String key = getKey(c, keyId);

        apply(get(c).edit().putBoolean(key, value));
    }

    public static void set(final Context c, final String key, final boolean value)
    {
        apply(get(c).edit().putBoolean(key, value));
    }

    private static SharedPreferences get(final Context c)
    {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    private static String getKey(final Context c, final int keyId)
    {
        return c.getString(keyId);
    }

    private static void apply(final SharedPreferences.Editor editor)
    {
        // apply writes to disk in the background and returns at once, whereas commit blocks until
        // the write finishes; GINGERBREAD is the first level that has apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void clear(final Context c)
    {
        // Removes every key in the default preferences file, not only the keys written through
        // this class.
        apply(get(c).edit().clear());
    }
}
