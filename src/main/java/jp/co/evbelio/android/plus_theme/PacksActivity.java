/*
 * Packs screen that supplies this theme's icon list resource, then runs the library
 * PacksActivity's onCreate.
 */
package jp.co.evbelio.android.plus_theme;

import android.os.Bundle;

import jp.co.evbelio.android.plushome.lib.v3.util.Log;

/**
 * パックスActivity
 */
public class PacksActivity extends jp.co.evbelio.android.plushome.lib.v3.PacksActivity {

    public static final String TAG =
            PacksActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG);
        // Set before super.onCreate, so the id is already in place while the base class creates
        // the screen.
        setIconListResourceId(R.array.icons);
        super.onCreate(savedInstanceState);
    }
}
