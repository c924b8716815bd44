/*
 * Icon picker screen that shows a grid of drawables listed in a string-array resource. On a tap it
 * finishes with the tapped icon as a Bitmap in the "icon" extra and RESULT_OK, or with
 * RESULT_CANCELED if the icon cannot be decoded. The list resource id comes from
 * setIconListResourceId. A subclass must call that before this onCreate runs, because onCreate
 * reads the field once to build the adapter.
 */
package jp.co.evbelio.android.plushome.lib.v3;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import jp.co.evbelio.android.plus_theme.R;
import jp.co.evbelio.android.plushome.lib.v3.util.Log;

public class PacksActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener {
    public static final String TAG = PacksActivity.class.getName();

    private static final int VERTICAL_SPACING_SIZE_DENOMINATOR = 3;

    private int mIconListResourceId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.d(TAG);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_iconpack);

        // Toolbar
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (null == actionBar) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(true);

        // calc size of ImageView
        final GridView gridView = findViewById(R.id.icon_grid);
        // AUTO_FIT with a fixed column width fits as many icon-wide columns as the grid width
        // allows. Leftover space is spread evenly between the columns.
        gridView.setNumColumns(GridView.AUTO_FIT);
        final Resources resources = getResources();
        final int iconSize =
                resources.getDimensionPixelSize(R.dimen.icon_size_medium);
        gridView.setColumnWidth(iconSize);
        gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        // Row spacing is a third of the icon size, using integer division, e.g. 96px icons give
        // 32px between rows.
        gridView.setVerticalSpacing(iconSize / VERTICAL_SPACING_SIZE_DENOMINATOR);

        gridView.setOnItemClickListener(this);

        IconsAdapter adapter = new IconsAdapter(this, iconSize, mIconListResourceId);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        Log.d(TAG);

        final Intent intent = new Intent();
        Bitmap bitmap;
        try {
            // Decoding can throw or return null, e.g. for a resource that is not a bitmap. Both
            // cases end in RESULT_CANCELED rather than a crash.
            bitmap = (Bitmap)adapterView.getAdapter().getItem(pos);
        } catch (Exception e) {
            Log.e(TAG, e);
            bitmap = null;
        }
        if (null == bitmap) {
            setResult(RESULT_CANCELED, intent);
        } else {
            intent.putExtra("icon", bitmap);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    protected void setIconListResourceId(final int iconListResourceId) {
        Log.d(TAG);
        mIconListResourceId = iconListResourceId;
    }
}
