package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toaster関係のUtility
 *
 */
public final class Toaster {
    /**
     * プライベートコンストラクタ
     */
    private Toaster() {
    }

    /**
     * Toastを表示する
     * @param context   描画コンテキスト
     * @param resId     表示するメッセージのリソースID
     */
    public static void show(final Context context, final int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toastを表示する
     * @param context   描画コンテキスト
     * @param text      表示するメッセージの文字列
     */
    public static void show(final Context context, final String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * resIdで指定したテキストをnameIdsを利用して生成し、表示する
     *
     * @param context   Context情報
     * @param resId     描画するテキストのリソースID
     * @param nameIds   描画するテキストのnameIdに利用するリソースIDの配列
     */
    public static void show(final Context context, final int resId, final int... nameIds) {
        Toaster.show(context, Res.getString(context, resId, nameIds));
    }

    /**
     * resIdで指定したテキストをnamesに含まれる文字列を利用して生成し、表示する
     *
     * @param context   Context情報
     * @param resId     描画するテキストのリソースID
     * @param names     描画するテキストのnameIdに利用する文字列の配列
     */
    public static void show(final Context context, final int resId, final String... names) {
        Toaster.show(context, Res.getString(context, resId, names));
    }
}
