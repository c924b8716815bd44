/*
 * Builds IconsAdapter from an array whose entries are package/activity strings, not drawable names
 * of this app, and checks that the adapter ends up with zero items.
 */
package jp.co.evbelio.android.plushome.lib.v3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.evbelio.android.plus_theme.R;

@RunWith(RobolectricTestRunner.class)
public class IconsAdapterTest {

    /** Names that are no drawable of this app give no item. */
    @Test
    public void namesWithNoDrawableAreSkipped() {
        IconsAdapter adapter = new IconsAdapter(
                RuntimeEnvironment.getApplication(), 48, R.array.plushome_theme_packages);

        assertEquals(0, adapter.getCount());
    }
}
