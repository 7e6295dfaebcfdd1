/*
 * Checks which positions AdInterleavedAdapter turns into ad slots and how many grid columns each
 * position spans, on two 2-column grids over the same 20 items: one adapter with ads on, one with
 * ads off. The test reads the span sizes from the grids themselves, so the adapter must install
 * its span lookup on the GridLayoutManager it is given.
 */
package com.melmemex.yo.call.flash.b;

import android.app.Application;

import androidx.recyclerview.widget.GridLayoutManager;

import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.viewholder.ClickableViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * Where AdInterleavedAdapter puts ad slots (native_ad_interval 5) and how wide they are, with ads on (Home) and off.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseAdSlotsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an adapter over 20 copies of "style" with the recycler_item layout. bindItem does
     * nothing because the test only reads view types and span sizes.
     */
    private static AdInterleavedAdapter<String> adapter(GridLayoutManager grid, boolean ads) {
        return new AdInterleavedAdapter<String>(Collections.nCopies(20, "style"), R.layout.recycler_item, null, grid, ads) {
            @Override
            protected void bindItem(ClickableViewHolder holder, String item, int position) {
            }
        };
    }

    @Test
    public void everyFifthPositionIsAFullWidthAdSlotOnlyWithAdsOn() {
        GridLayoutManager withAds = new GridLayoutManager(app, 2);
        GridLayoutManager withoutAds = new GridLayoutManager(app, 2);
        AdInterleavedAdapter<String> ads = adapter(withAds, true);
        AdInterleavedAdapter<String> plain = adapter(withoutAds, false);

        for (int position = 0; position < 20; position++) {
            // Ads fill every fifth position and alternate between two types: positions 4 and 14
            // get type 2, positions 9 and 19 get type 1, and every other position is an item of
            // type 0.
            int type = position == 9 || position == 19 ? 1 : position == 4 || position == 14 ? 2 : 0;
            assertEquals(type, ads.getItemViewType(position));
            // An ad slot spans both columns, so it takes the full width, while an item takes one
            // column.
            assertEquals(type == 0 ? 1 : 2, withAds.getSpanSizeLookup().getSpanSize(position));
            assertEquals(0, plain.getItemViewType(position));
            assertEquals(1, withoutAds.getSpanSizeLookup().getSpanSize(position));
        }
    }
}
