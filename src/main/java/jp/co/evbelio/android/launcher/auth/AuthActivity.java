/*
 * Authentication screen that only logs its creation and inherits the rest: the loading layout,
 * then, after the delay, an OK result and finish.
 */
package jp.co.evbelio.android.launcher.auth;

import android.os.Bundle;

import jp.co.evbelio.android.plushome.lib.v3.util.Log;

/**
 * Activity class of dressup application authentication
 */
public class AuthActivity extends CalledDressupActivity {

    public static final String TAG =
            AuthActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG);
        super.onCreate(savedInstanceState);
    }
}
