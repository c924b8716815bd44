/*
 * Joins values into a "/"-separated key and splits such keys back into at least a given number of
 * parts, padding missing parts with empty strings. generate returns a random UUID string.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import java.util.UUID;

public class CompositeKey {
    public static final String DELIMITER = "/";

    public static String generate() {
        return UUID.randomUUID().toString();
    }

    /**
     * Each value goes through String.valueOf, so null becomes "null", e.g. join("a", 1) gives
     * "a/1".
     */
    public static String join(Object... keys) {
        final int length = keys.length;
        if (0 == length) {
            return "";
        }
        if (1 == length) {
            return String.valueOf(keys[0]);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(String.valueOf(keys[i]));
            if (i < length - 1) {
                builder.append(DELIMITER);
            }
        }
        return builder.toString();
    }

    public static String[] split(final String key, final int length) {
        if (null == key) {
            return empty(length);
        }

        // String.split takes a regex and drops trailing empty parts. So "a/" becomes [a] and is
        // padded to [a, ""] for length 2, while "a/b/c" returns all three parts, more than length.
        final String[] split = key.split(DELIMITER);
        if (0 == split.length) {
            return empty(length);
        }
        if (split.length < length) {
            final String[] keys = new String[length];
            for (int i = 0; i < length; i++) {
                if (i < split.length) {
                    keys[i] = split[i];
                } else {
                    keys[i] = "";
                }
            }
            return keys;
        }
        return split;
    }

    private static String[] empty(final int length) {
        final String[] keys = new String[length];
        for (int i = 0; i < length; i++) {
            keys[i] = "";
        }
        return keys;
    }
}
