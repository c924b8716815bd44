/*
 * Reads the default Locale and returns its country, its language, or its full string, all
 * lowercased. When the locale or the needed part is missing, it falls back to US or English, so
 * each method returns a non-empty string.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * ロケール（言語・国）の取得を行います
 */
@SuppressWarnings({ "WeakerAccess", "unused" })
public final class Localizer
{
    private Localizer()
    {
    }


    /**
     * 国を取得する
     *
     * @return 国を示す文字列
     */
    @NonNull
    public static String getCountryCode()
    {
        Locale locale = Locale.getDefault();

        if (locale == null) {
            locale = Locale.US;
        }

        // A locale with no region, such as plain "en", has an empty country here and so yields
        // "us" below.
        String country = locale.getCountry();

        if (TextUtils.isEmpty(country)) {
            country = Locale.US.getCountry().toLowerCase();
        }

        return country.toLowerCase();
    }

    /**
     * 言語を取得する
     *
     * @return 言語を示す文字列
     */
    @NonNull
    public static String getLanguageCode()
    {
        Locale locale = Locale.getDefault();

        if (locale == null) {
            locale = Locale.ENGLISH;
        }

        String language = locale.getLanguage();

        if (TextUtils.isEmpty(language)) {
            language = Locale.ENGLISH.getLanguage();
        }

        return language.toLowerCase();
    }

    /**
     * 国＋言語を取得する
     *
     * @return 国＋言語を示す文字列
     */
    @NonNull
    public static String getLanguageCodeWithCountry()
    {
        Locale locale = Locale.getDefault();

        if (locale == null) {
            locale = Locale.ENGLISH;
        }

        // toString joins language and country with an underscore, so Japanese in Japan gives
        // "ja_JP", returned as "ja_jp"; a locale with only a language gives just that language.
        String language = locale.toString();

        if (TextUtils.isEmpty(language)) {
            language = Locale.ENGLISH.getLanguage();
        }

        return language.toLowerCase();
    }
}
