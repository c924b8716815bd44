/*
 * Null-tolerant readers for Bundle and Intent extras. Each returns the given default (or false, 0
 * or null) when the source is null or empty. Several overloads look first in a saved-state bundle
 * and then in a fallback arguments bundle. The String readers also treat an empty string as absent
 * and return the default.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public final class Bundler {
    private Bundler() {}

    public static boolean b(final Bundle source, final String key) {
        return b(source, key, false);
    }

    public static boolean b(final Bundle source, final String key,
                            final boolean defaultValue) {
        if (null == source || source.isEmpty()) {
            return defaultValue;
        }
        return source.getBoolean(key, defaultValue);
    }

    /**
     * The first bundle wins only when it contains key. Otherwise arguments is consulted, and the
     * default applies if the key is missing there too.
     */
    public static boolean b(final Bundle bundle, final Bundle arguments,
                            final String key, final boolean defaultValue) {
        if (null != bundle && !bundle.isEmpty() && bundle.containsKey(key)) {
            return bundle.getBoolean(key, defaultValue);
        }
        if (null != arguments && !arguments.isEmpty()) {
            return arguments.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static int i(final Bundle source, final String key) {
        return i(source, key, 0);
    }

    public static int i(final Bundle source, final String key, final int defaultValue) {
        if (null == source || source.isEmpty()) {
            return defaultValue;
        }
        return source.getInt(key, defaultValue);
    }

    public static int i(final Bundle bundle, final Bundle arguments,
                        final String key, final int defaultValue) {
        if (null != bundle && !bundle.isEmpty()) {
            // MIN_VALUE serves as a missing marker because getInt returns the default for absent
            // keys. A stored value equal to MIN_VALUE is therefore treated as absent and falls
            // through to arguments.
            final int anchor = Integer.MIN_VALUE;
            final int value = bundle.getInt(key, anchor);
            if (anchor != value) {
                return value;
            }
        }
        if (null != arguments && !arguments.isEmpty()) {
            return arguments.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean isEmpty(final Intent data, final String key) {
        return null == data || isEmpty(data.getExtras(), key);
    }

    /**
     * Absent means no bundle, no entry, a null entry or an empty CharSequence. An Integer 0 or an
     * empty array counts as present.
     */
    public static boolean isEmpty(final Bundle bundle, final String key) {
        if (null == bundle || bundle.isEmpty()) {
            return true;
        }
        final Object value = bundle.get(key);
        if (null == value) {
            return true;
        }
        if ((value instanceof CharSequence)
                && TextUtils.isEmpty((CharSequence) value)) {
            return true;
        }
        return false;
    }

    public static String s(final Intent intent, final String key) {
        return s(intent, key, null);
    }

    public static String s(final Intent intent, final String key,
                           final String defaultValue) {
        if (null == intent) {
            return defaultValue;
        }
        final Bundle extras = intent.getExtras();
        return s(extras, key, defaultValue);
    }

    public static String s(final Bundle bundle, final String key) {
        return s(bundle, key, null);
    }

    public static String s(final Bundle bundle, final String key,
                           final String defaultValue) {
        final String value;
        if (null != bundle && !bundle.isEmpty()) {
            value = bundle.getString(key);
        } else {
            value = null;
        }
        // An empty stored string yields defaultValue, e.g. s(bundle, "k", "x") with k="" returns
        // "x".
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }
}
