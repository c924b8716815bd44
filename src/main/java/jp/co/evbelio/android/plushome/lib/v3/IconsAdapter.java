/*
 * Grid adapter over drawable resources named in a string-array resource. The constructor resolves
 * each name to a drawable id in the app's own package. getView shows that id in a square ImageView
 * of the given size, and getItem decodes it to an ARGB_8888 Bitmap for callers that need the
 * pixels. Positions index the resolved id list, so item ids equal positions.
 */
package jp.co.evbelio.android.plushome.lib.v3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.co.evbelio.android.plushome.lib.v3.util.Log;

class IconsAdapter extends BaseAdapter {
    public static final String TAG = IconsAdapter.class.getName();

    private final Context mContext;
    private final ArrayList<Integer> mThumbnailIds;
    private int mIconSize;

    IconsAdapter(Context context, int iconSize, int iconListResourceId) {
        Log.d(TAG);

        mContext = context;
        mIconSize = iconSize;

        mThumbnailIds = new ArrayList<Integer>();

        loadIcons(iconListResourceId);
    }

    @Override
    public int getCount() {
        return mThumbnailIds.size();
    }

    @Override
    public Object getItem(int pos) {
        // A fresh Bitmap is decoded on every call; nothing is cached.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(
                mContext.getResources(), mThumbnailIds.get(pos), options);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        Log.d(TAG);

        ImageView image;
        // Recycled views already carry the square layout params, so only new views set them.
        if (convertView == null) {
            image = new ImageView(mContext);
            image.setLayoutParams(new AbsListView.LayoutParams(mIconSize, mIconSize));
        } else {
            image = (ImageView)convertView;
        }
        image.setImageResource(mThumbnailIds.get(pos));
        // Gives each cell a distinct accessibility label, e.g. "icon0".
        image.setContentDescription("icon" + pos);
        return image;
    }

    private void loadIcons(final int iconListResourceId) {
        Log.d(TAG);
        addIcons(mContext.getResources(), mContext.getPackageName(), iconListResourceId);
    }

    private void addIcons(final Resources resources, final String packageName,
            final int iconListResourceId) {
        Log.d(TAG);
        final String[] iconDrawablePathList = resources.getStringArray(iconListResourceId);
        for (String drawablePath : iconDrawablePathList) {
            final int drawableId =
                    resources.getIdentifier(drawablePath,"drawable", packageName);
            // getIdentifier returns 0 for a name with no matching drawable. Skipping those keeps
            // positions dense, e.g. the names [a, missing, b] give a count of 2.
            if (drawableId != 0) {
                mThumbnailIds.add(drawableId);
            }
        }
    }
}
