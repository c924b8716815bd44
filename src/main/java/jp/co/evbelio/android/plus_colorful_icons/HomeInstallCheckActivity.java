/*
 * Reuses the plus_theme install check unchanged under this package.
 */
package jp.co.evbelio.android.plus_colorful_icons;

public class HomeInstallCheckActivity extends jp.co.evbelio.android.plus_theme.HomeInstallCheckActivity {
}
