package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;

/**
 * Resource関係のUtility
 *
 */
public final class Res {
    /**
     * プライベートコンストラクタ
     */
    private Res() {
    }

    /**
     * idで指定した文字列リソースをnameIdsで指定したリソースにより生成し、返す
     *
     * @param context   Context情報
     * @param id        textとして利用するリソースID
     * @param nameIds   nameIdsとして利用するリソースIDの配列
     * @return          取得した文字列
     */
    public static String getString(final Context context, final int id, final int... nameIds) {
        String[] names = new String[nameIds.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = context.getString(nameIds[i]);
        }
        return getString(context, id, names);
    }

    /**
     * idで指定した文字列リソースをnamesで指定した文字列により生成し、返す。
     *
     * @param context   Context情報
     * @param id        textとして利用するリソースID
     * @param names     namesとして利用する文字列の配列
     * @return          取得した文字列
     */
    public static String getString(final Context context, final int id, final String... names) {
        return context.getString(id, (Object[])names);
    }

    /**
     * resourceに設定したfloatを取得する
     *
     * @param context        Context情報
     * @param resourceId    取得したいリソースID
     * @return              取得した値
     */
    public static float getFloat(final Context context, final int resourceId) {
        return Float.parseFloat(context.getString(resourceId));
    }

    /**
     * TypedArrayからリソースIDリストを作成
     *
     * @param context        Context情報
     * @param typedArrayId    対象のTypedArrayリソースID
     * @return            対象のTypedArrayに含まれるリソースIDの配列
     */
    public static int[] getResourceIdArray(final Context context, int typedArrayId) {
        TypedArray typedIconArray = context.getResources().obtainTypedArray(typedArrayId);
        int[] resourceIds = new int[typedIconArray.length()];
        try {
            for (int i = 0; i < resourceIds.length; i++) {
                resourceIds[i] = typedIconArray.getResourceId(i, 0);
            }
        } finally {
            typedIconArray.recycle();
        }
        return resourceIds;
    }


    /**
     * Android Marshmallowに対応した@ColorIntリソース取得方法
     *
     * @param resources Resources情報
     * @param color     Colorリソースid
     * @return          対応するカラーコード
     */
    public static int getColor(final Resources resources, final int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(color, null);
        }
        return resources.getColor(color);
    }
}
