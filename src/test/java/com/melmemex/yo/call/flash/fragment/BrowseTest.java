/*
 * Drives the browse screens through real clicks under Robolectric. It opens Home, lays out a list
 * tall enough to bind every position, and checks the view holder and span size at each position.
 * Clicking an item should start DetailActivity with that adapter position and the style's
 * ParcelableContact. On the Classification tab it checks the row titles, waits for Glide to load
 * one row's images, opens a category and then clicks into its grid. Tab state goes through
 * HomeNavigationTest, which is reset before each test.
 */
package com.melmemex.yo.call.flash.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.activity.ClassificationDetailActivity;
import com.melmemex.yo.call.flash.activity.DetailActivity;
import com.melmemex.yo.call.flash.activity.HomeActivity;
import com.melmemex.yo.call.flash.activity.HomeNavigationTest;
import com.melmemex.yo.call.flash.c.Category;
import com.melmemex.yo.call.flash.c.ParcelableContact;
import com.melmemex.yo.call.flash.viewholder.NativeAdViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing styles: the Home grid, the Classification list and a category's grid, clicked as a person does.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetTabs() throws Exception {
        // Runs before every test, so each one starts from the same tab state however earlier tests
        // left it.
        HomeNavigationTest.resetTabs();
    }

    /** Lays the list out tall enough to hold every position. */
    private static void layoutAll(RecyclerView list) {
        // A fixed height of 20000 px lets every position lay out, so
        // findViewHolderForAdapterPosition returns a holder instead of null for rows that would
        // otherwise be off screen.
        int width = list.getResources().getDisplayMetrics().widthPixels;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 20000);
    }

    /**
     * Clicks the row at the adapter position and reads the activity it started. video_position
     * must equal that adapter position, ad slots included in the count. Returns the video_tag
     * extra for the caller to check.
     */
    private ParcelableContact clickOpensDetail(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(position, detail.getIntExtra("video_position", -1));
        return detail.getParcelableExtra("video_tag");
    }

    @Test
    public void homeGridShowsVideoStylesBetweenAdSlotsAndOpensDetail() {
        RecyclerView grid = HomeNavigationTest.openHome(app).get().findViewById(R.id.recyclerView);
        layoutAll(grid);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();

        // 7 categories with 2 video styles each, and an ad slot at every 5th position
        assertEquals(17, grid.getAdapter().getItemCount());
        for (int position = 0; position < 17; position++) {
            boolean adSlot = position == 4 || position == 9 || position == 14;
            assertEquals(adSlot, grid.findViewHolderForAdapterPosition(position) instanceof NativeAdViewHolder);
            assertEquals(adSlot ? 2 : 1, spans.getSpanSize(position));
            if (!adSlot) {
                ParcelableContact style = clickOpensDetail(grid, position);
                // Every Home style carries a video, and its note is the picture name with .jpg
                // replaced by .mp4.
                assertEquals(style.getPhone().replace(".jpg", ".mp4"), style.getNote());
            }
        }
    }

    @Test
    public void classificationListAndCategoryGridOpenDetail() throws Exception {
        HomeActivity home = HomeNavigationTest.openHome(app).get();
        // Tab index 1 is the Classification list.
        HomeNavigationTest.clickTab(home, 1);
        RecyclerView list = home.findViewById(R.id.recyclerView_classification);
        layoutAll(list);
        Category[] categories = Category.values();
        // One row per Category, in enum order, each titled with the category's toString.
        assertEquals(categories.length, list.getAdapter().getItemCount());
        for (int position = 0; position < categories.length; position++) {
            TextView title = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.classification_title);
            assertEquals(categories[position].toString(), title.getText().toString());
        }
        // Glide decodes the three images on its own threads.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        for (int id : new int[]{R.id.item_image_first, R.id.item_image_second, R.id.item_image_third}) {
            ImageView image = row.findViewById(id);
            // Polls for up to 500 times 10 ms and idles the main looper each time, so that results
            // Glide posts back are delivered to the ImageView.
            for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(image.getDrawable());
        }

        // Lays the list out once more before the click, so the holder at position 2 is bound.
        layoutAll(list);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassificationDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertSame(categories[2], intent.getSerializableExtra("classification_tag"));
        // Builds the category screen from the very intent the click started, so the screen sees
        // the same classification_tag.
        ClassificationDetailActivity category = Robolectric.buildActivity(ClassificationDetailActivity.class, intent)
                .setup().get();
        assertEquals(categories[2].toString(), ((TextView) category.findViewById(R.id.title_text)).getText().toString());

        RecyclerView grid = category.findViewById(R.id.classification_detail_recycler);
        layoutAll(grid);
        // A category grid holds its three styles, numbered 00, 01 and 02 within the category.
        assertEquals(3, grid.getAdapter().getItemCount());
        ParcelableContact style = clickOpensDetail(grid, 2);
        // Position 2 is the 02 style of categories[2], which has a video.
        assertEquals("00502.jpg", style.getPhone());
        assertEquals("00502.mp4", style.getNote());
    }
}
