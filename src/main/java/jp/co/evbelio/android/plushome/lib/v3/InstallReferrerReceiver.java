/*
 * Receives the install referrer broadcast, URL-decodes the referrer extra and lets a subclass
 * rewrite it through editReferrer. When analytics is enabled it logs the referrer as an install
 * event, with one parameter per key=value pair. When analytics is disabled it stores the raw
 * string in preferences instead. Null intents and empty referrers are dropped.
 */
package jp.co.evbelio.android.plushome.lib.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import jp.co.evbelio.android.plus_theme.R;
import jp.co.evbelio.android.plushome.lib.v3.util.Analyzer;
import jp.co.evbelio.android.plushome.lib.v3.util.Pref;
import jp.co.evbelio.android.plushome.lib.v3.web.Api;

public abstract class InstallReferrerReceiver extends BroadcastReceiver {
    private static final String EXTRA_REFERRER = "referrer";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (null == intent) {
            return;
        }
        // URLデコードしてから利用
        final String referrer = editReferrer(context, Api.decode(intent.getStringExtra(EXTRA_REFERRER)));

        if (TextUtils.isEmpty(referrer)) {
            return;
        }

        // Only one of the two paths runs per broadcast, so a saved referrer is not also logged
        // here.
        if (context.getResources().getBoolean(R.bool.analytics_log_event_enable)) {
            track(context, referrer);
        } else {
            save(context, referrer);
        }
    }

    private void track(final Context context, final String referrer) {
        final Bundle params = createParams(context, referrer);
        Analyzer.logWithParams(context, R.string.analytics_event_home_install, params);
    }

    private void save(final Context context, final String referrer) {
        Pref.set(context, R.string.key_analytics_install_referrer, referrer);
    }

    /**
     * Splits on '&' and then on '='. Pairs without '=' are skipped, and text after a second '=' is
     * dropped, e.g. "src=a&x&m=b=c" gives src→a and m→b.
     */
    public static Bundle createParams(Context context, final String referrer) {
        final Bundle params = new Bundle();
        // key=value&key=value 形式を最低限の加工でパラメータ化
        final String[] paramsUrl = referrer.split("&");
        for (String param : paramsUrl) {
            final String[] values = param.split("=");
            if (values.length < 2) {
                continue;
            }
            params.putString(values[0], values[1]);
        }
        return params;
    }

    /**
     * referrerの加工(基本はそのままだが、編集をしたい場合に上書きして利用する前提)
     *
     * @return 加工後のreferrer
     */
    protected String editReferrer(Context context, final String referrer) {
        return referrer;
    }
}
