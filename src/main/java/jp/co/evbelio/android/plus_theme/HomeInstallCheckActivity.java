/*
 * After the inherited loading delay, tries to start one of the theme intents from Coordination,
 * and if none starts, offers to open the market page of the package named by
 * plushome_package_name. next() tries the intents in order and stops at the first one that
 * Starter.start reports as started; success finishes the activity. On failure, a dialog builds a
 * market referrer from this package name plus any utm_source, utm_campaign and utm_medium values
 * parsed from the stored install referrer. It opens the market with that referrer, then finishes.
 */
package jp.co.evbelio.android.plus_theme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import jp.co.evbelio.android.plushome.lib.v3.Coordination;
import jp.co.evbelio.android.plushome.lib.v3.util.Log;
import jp.co.evbelio.android.plushome.lib.v3.util.Pref;
import jp.co.evbelio.android.plushome.lib.v3.util.Starter;

public class HomeInstallCheckActivity extends LoadingActivity {

    public static final String TAG =
            jp.co.evbelio.android.plus_theme.HomeInstallCheckActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void next() {
        Log.d(TAG);

        // Stays false when the intent list is empty, so an empty list leads straight to the market
        // dialog.
        boolean result = false;
        Context context = getApplicationContext();
        for (Intent intent :
                Coordination.getPlushomeThemeIntents(context)) {
            // Each failed attempt sets result to false; only a start that returns true ends the
            // loop early.
            result = Starter.start(context, intent);
            if (result) {
                break;
            }
        }

        if (result) {
            finish();
        } else {
            showMarketDialog();
        }
    }

    /**
     * Only the OK button's listener opens the market and calls finish().
     */
    private void showMarketDialog() {
        AlertDialog dialog = new AlertDialog.Builder(
                this, R.style.AppTheme_Dialog_Alert)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(R.string.plushome_is_not_installed)
                .setPositiveButton(
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Context context = getApplicationContext();

                                // The referrer starts as the url_market_referrer string followed
                                // by this app's package name, e.g. prefix + "pkg".
                                String referrer = context.getString(R.string.url_market_referrer) +
                                        context.getPackageName();

                                String param = Pref.s(
                                        context,
                                        R.string.key_analytics_install_referrer
                                );
                                // With no stored install referrer, the referrer stays prefix plus
                                // package name. Otherwise each non-empty utm value is appended
                                // after its own key string, in the order source, campaign, medium,
                                // and empty values are skipped.
                                if (!TextUtils.isEmpty(param)) {
                                    Bundle bundle =
                                            InstallReferrerReceiver.createParams(
                                                    context, param);
                                    // Example: if only utm_source=a and utm_medium=c are present,
                                    // the result is prefix + pkg + sourceKey + "a" + mediumKey +
                                    // "c".
                                    String source = bundle.getString("utm_source");
                                    if (!TextUtils.isEmpty(source)) {
                                        referrer += context.getString(
                                                R.string.url_param_theme_source_key) +
                                                source;
                                    }
                                    String campaign = bundle.getString("utm_campaign");
                                    if (!TextUtils.isEmpty(campaign)) {
                                        referrer += context.getString(
                                                R.string.url_param_theme_campaign_key) +
                                                campaign;
                                    }
                                    String medium = bundle.getString("utm_medium");
                                    if (!TextUtils.isEmpty(medium)) {
                                        referrer += context.getString(
                                                R.string.url_param_theme_medium_key) +
                                                medium;
                                    }
                                }

                                Starter.startMarket(
                                        context,
                                        context.getString(R.string.plushome_package_name),
                                        referrer);

                                // Closes this screen right after the market request is made.
                                finish();
                            }
                        })
                .create();
        dialog.show();
    }
}
