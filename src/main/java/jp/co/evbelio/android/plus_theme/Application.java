/*
 * Application subclass that logs creation, then leaves all startup to the library Application's
 * onCreate.
 */
package jp.co.evbelio.android.plus_theme;

import jp.co.evbelio.android.plushome.lib.v3.util.Log;

public class Application extends jp.co.evbelio.android.plushome.lib.v3.Application {

    public static final String TAG =
            Application.class.getName();

    @Override
    public void onCreate() {
        Log.d(TAG);
        super.onCreate();
    }
}
