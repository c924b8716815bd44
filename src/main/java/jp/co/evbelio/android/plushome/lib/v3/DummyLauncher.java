/*
 * An AppCompatActivity with no added behaviour; TAG holds its fully qualified class name.
 */
package jp.co.evbelio.android.plushome.lib.v3;

import androidx.appcompat.app.AppCompatActivity;

public class DummyLauncher extends AppCompatActivity {
    public static final String TAG = DummyLauncher.class.getName();
}
