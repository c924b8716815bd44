/*
 * Loading screen for a caller that waits for a result: LoadingActivity shows the loading layout
 * and, after its delay, calls next(), which reports RESULT_OK and closes.
 */
package jp.co.evbelio.android.launcher.auth;

import android.os.Bundle;

import jp.co.evbelio.android.plus_theme.LoadingActivity;
import jp.co.evbelio.android.plushome.lib.v3.util.Log;

/**
 * Activity class of dressup application authentication
 */
public class CalledDressupActivity extends LoadingActivity {

    public static final String TAG =
            CalledDressupActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void next() {
        Log.d(TAG);
        // The result is set before finish() so the caller receives RESULT_OK.
        setResult(RESULT_OK);

        finish();
    }
}
