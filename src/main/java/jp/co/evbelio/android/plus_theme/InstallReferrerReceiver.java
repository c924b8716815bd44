package jp.co.evbelio.android.plus_theme;

/**
 * Googleアナリティクス用広告測定ツールInstall Referrer レシーバー
 */
public class InstallReferrerReceiver extends jp.co.evbelio.android.plushome.lib.v3.InstallReferrerReceiver {
}
