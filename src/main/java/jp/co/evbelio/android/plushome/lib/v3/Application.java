/*
 * Holds an Application-scoped Firebase Analytics instance that is created only when the
 * analytics_log_event_enable boolean resource is true. onCreate reads that flag and tries to
 * create the instance. getFirebaseAnalytics retries lazily while the instance is still null, and
 * returns null when the flag is false or creation failed.
 */
package jp.co.evbelio.android.plushome.lib.v3;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import jp.co.evbelio.android.plus_theme.R;
import jp.co.evbelio.android.plushome.lib.v3.util.Log;

public class Application extends android.app.Application {
    private static final String TAG = Application.class.getSimpleName();

    private FirebaseAnalytics mFirebaseAnalytics;

    private boolean mLogEnable;

    @Override
    public void onCreate() {
        super.onCreate();

        mLogEnable = getResources().getBoolean(R.bool.analytics_log_event_enable);
        if (mLogEnable) {
            initializeFirebaseAnalytics();
        }
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        if (null == mFirebaseAnalytics && mLogEnable) {
            initializeFirebaseAnalytics();
        }
        return mFirebaseAnalytics;
    }
    private void initializeFirebaseAnalytics() {
        if (null != mFirebaseAnalytics) {
            return;
        }
        if (!mLogEnable) {
            return;
        }
        mFirebaseAnalytics = createFirebaseAnalytics(this);
    }
    /**
     * Static so that callers without this Application as their context can still build an
     * instance. Any Throwable from Firebase is logged and becomes null, so callers must check the
     * result.
     */
    public static FirebaseAnalytics createFirebaseAnalytics(Context c) {
        try {
            FirebaseApp.initializeApp(c);
            return FirebaseAnalytics.getInstance(c);
        } catch (Throwable e) {
            Log.e(TAG, e);
            return null;
        }
    }
}
