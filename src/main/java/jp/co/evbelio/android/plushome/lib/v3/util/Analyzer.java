/*
 * Static helpers that send Firebase Analytics events, shortening names and parameters to fixed
 * limits before logging. Every public method except logPurchase goes through the private log
 * method. That method trims the event name and takes the Application's instance when the context
 * is the Application, or creates one directly otherwise. A null instance means the event is
 * silently dropped. Keys and values are cut from the left, so the tail of a long string survives.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Set;

import jp.co.evbelio.android.plushome.lib.v3.Application;

public final class Analyzer {
    /**
     * Event names keep their last 32 characters. Parameters are capped at 25 entries, with keys of
     * 40 and values of 100 characters.
     */
    private static final int EVENT_MAX_LENGTH = 32;

    private static final int PARAM_MAX_SIZE = 25;
    private static final int PARAM_KEY_MAX_LENGTH = 40;
    private static final int PARAM_VALUE_MAX_LENGTH = 100;

    private Analyzer(){}

    public static void logPurchase(final Context context, final double value) {
        final FirebaseAnalytics analytics = getFirebaseAnalytics(context);
        if (null == analytics) {
            return;
        }
        final Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CURRENCY, "JPY");
        params.putDouble(FirebaseAnalytics.Param.VALUE, value);
        analytics.logEvent("ecommerce_purchase", params);
    }

    public static void log(final Context context, final int eventName) {
        log(context, context.getString(eventName), null);
    }
    public static void log(final Context context, final String eventName) {
        log(context, eventName, null);
    }

    public static void logWithParams(
            final Context context, final int eventName, final int paramKey, final int paramValue) {
        logWithParams(context, context.getString(eventName),
                context.getString(paramKey), context.getString(paramValue));
    }
    public static void logWithParams(
            final Context context, final int eventName, final int paramKey, final String paramValue) {
        logWithParams(context, context.getString(eventName), context.getString(paramKey), paramValue);
    }
    public static void logWithParams(final Context context,
                                     final String eventName, final String paramKey, final String paramValue) {
        final Bundle params = new Bundle();
        // A single pair skips the empty-value check that addParams applies.
        addParam(params, paramKey, PARAM_KEY_MAX_LENGTH, paramValue, PARAM_VALUE_MAX_LENGTH);
        log(context, eventName, params);
    }

    public static void logWithParams(
            final Context context, final int eventName, final Bundle paramsBundle) {
        logWithParams(context, context.getString(eventName), paramsBundle);
    }
    public static void logWithParams(
            final Context context, final String eventName, final Bundle paramsBundle) {
        final Set<String> keys = paramsBundle.keySet();
        final Bundle params = new Bundle();
        // Only String values are copied, because getString yields null for other types. Empty or
        // null values are skipped without using up one of the 25 slots.
        addParams(paramsBundle, params, keys, PARAM_KEY_MAX_LENGTH, PARAM_VALUE_MAX_LENGTH);
        log(context, eventName, params);
    }

    private static void addParams(final Bundle from, final Bundle to, final Set<String> keys,
                                 final int keyMax, final int valueMax) {
        int size = 0;
        for (final String key : keys) {
            // Counts only entries actually added. Iteration follows the Bundle's key set, so which
            // keys survive past 25 depends on that order.
            if (PARAM_MAX_SIZE <= size) {
                break;
            }
            final String value = from.getString(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            addParam(to, key, keyMax, value, valueMax);
            size++;
        }
    }

    private static void addParam(final Bundle params, final String key, final int keyLength,
                                  final String value, final int valueLength) {
        params.putString(cut(key, keyLength), cut(value, valueLength));
    }

    // 後ろから(右側)切り取り
    private static String cut(final String source, final int length) {
        final int end = source.length();
        if (end > length) {
            return source.substring(end - length);
        }
        return source;
    }

    private static void log(final Context context, final String name, final Bundle params) {
        final String eventName = cut(name, EVENT_MAX_LENGTH);

        final FirebaseAnalytics analytics = getFirebaseAnalytics(context);
        if (null != analytics) {
            analytics.logEvent(eventName, params);
        }
    }

    private static FirebaseAnalytics getFirebaseAnalytics(final Context context) {
        // Reusing the Application's instance honours the analytics_log_event_enable flag. Any
        // other context creates an instance directly without checking that flag.
        if (context instanceof Application) {
            return ((Application)context).getFirebaseAnalytics();
        } else {
            return Application.createFirebaseAnalytics(context);
        }
    }
}
