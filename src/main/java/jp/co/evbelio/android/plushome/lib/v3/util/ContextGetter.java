/*
 * Turns a Preference, View, Fragment or Context into the application Context. The first three
 * null-check themselves and pass their getContext() to get(Context), which does the actual work. A
 * null argument, a null inner context, or an Activity that ViewCompat.isDestroyed reports as
 * destroyed gives null.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

/**
 * 各種オブジェクトからApplication Contextを取得する
 *
 * 破棄済みのActivityの場合はnullを返す
 */
public final class ContextGetter
{
    private ContextGetter()
    {
    }

    public static Context get(final Preference preference)
    {
        if (preference == null) {
            return null;
        }

        return get(preference.getContext());
    }

    public static Context get(final View view)
    {
        if (view == null) {
            return null;
        }

        return get(view.getContext());
    }

    public static Context get(final Fragment fragment)
    {
        if (fragment == null) {
            return null;
        }

        return get(fragment.getContext());
    }

    public static Context get(final Context context)
    {
        if (context == null) {
            return null;
        }

        // Only an Activity is checked for destruction; any other context, such as a Service or the
        // application itself, goes straight on to getApplicationContext.
        if (context instanceof Activity) {
            if (ViewCompat.isDestroyed((Activity) context)) {
                return null;
            }
        }
        // Because the application context is returned rather than the given one, callers can keep
        // the result after the view, fragment or activity it came from is gone.
        return context.getApplicationContext();
    }
}
