/*
 * Builds launch intents for the plusHOME theme activities listed in a string-array resource. It
 * keeps only the intents the device can start, and tags each one with this package's name and the
 * app title.
 */
package jp.co.evbelio.android.plushome.lib.v3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import jp.co.evbelio.android.plus_theme.R;
import jp.co.evbelio.android.plushome.lib.v3.util.CompositeKey;
import jp.co.evbelio.android.plushome.lib.v3.util.Starter;

public class Coordination {
    public static final String EXTRA_THEME_PACKAGE = "OPEN_THEME_PACKAGE";
    public static final String EXTRA_THEME_TITLE = "OPEN_THEME_TITLE";

    /**
     * 起動可能なplusHOMEテーマを開くIntent群を取得する
     */
    public static List<Intent> getPlushomeThemeIntents(final Context context) {
        final List<Intent> intents = new ArrayList<>();
        final String[] packages
                = context.getResources().getStringArray(R.array.plushome_theme_packages);
        for (String pkg : packages) {
            // Each entry is split on "/" into a package and an activity class. An entry with more
            // than two parts comes back longer than 2 and is skipped, while a single part is
            // padded with "".
            final String[] split = CompositeKey.split(pkg, 2);
            if (split.length != 2) {
                continue;
            }
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(split[0], split[1]));
            intent.putExtra(EXTRA_THEME_PACKAGE, context.getPackageName());
            intent.putExtra(EXTRA_THEME_TITLE, context.getString(R.string.app_name));
            // NEW_TASK lets the intent be started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // インストールされているか確認
            if (Starter.isAvailable(context, intent)) {
                intents.add(intent);
            }
        }
        return intents;
    }
}
