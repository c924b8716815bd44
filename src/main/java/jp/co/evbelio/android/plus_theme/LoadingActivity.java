package jp.co.evbelio.android.plus_theme;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.evbelio.android.plushome.lib.v3.util.Log;

/**
 * Loading用テーマ抽象Activity
 */
public abstract class LoadingActivity extends AppCompatActivity {

    public static final String TAG =
            jp.co.evbelio.android.plus_theme.LoadingActivity.class.getName();

    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_loading_cover_whole);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // next() runs after a delay in milliseconds taken from duration_longer. The Handler uses
        // the main looper. onStop cancels a call that has not run yet; the next onStart posts it again.
        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG);
                        next();
                    }
                },
                getApplicationContext().getResources().getInteger(R.integer.duration_longer)
        );
    }

    @Override
    protected void onStop() {
        mHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Loading表示後の処理
     */
    protected abstract void next();
}
