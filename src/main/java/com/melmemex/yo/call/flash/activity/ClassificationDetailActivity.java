/*
 * Shows the asset items of one category in a two-column grid, with the adapter mixing in other
 * entries. The category arrives as the "classification_tag" extra that start puts in the intent.
 * onCreate must run loadItems before building the grid, because the title, adapter and analytics
 * event all read the classification and items fields. Tapping an item opens DetailActivity with
 * it. Once a resume has actually shown an interstitial, later resumes stop trying.
 */
package com.melmemex.yo.call.flash.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.ads.AdManager;
import com.melmemex.yo.call.flash.b.AdInterleavedAdapter;
import com.melmemex.yo.call.flash.viewholder.ClickableViewHolder;
import com.melmemex.yo.call.flash.c.Category;
import com.melmemex.yo.call.flash.c.ParcelableContact;
import com.melmemex.yo.call.flash.util.AnalyticsTracker;
import com.melmemex.yo.call.flash.util.AssetItemLoader;
import com.melmemex.yo.call.flash.util.PathUtil;
import com.melmemex.yo.call.flash.util.ScreenUtil;

import java.util.List;

public class ClassificationDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    Category classification;
    List<ParcelableContact> items;
    /**
     * Holds showInterstitialChain's last result, so it stays false and each resume retries until
     * an interstitial appears.
     */
    boolean interstitialShown = false;

    private void trackScreen() {
        Bundle bundle = new Bundle();
        bundle.putString("classification_type", classification.getCodeValue());
        AnalyticsTracker.getInstance(this).logEvent("classification_type", bundle);
    }

    private void loadItems() {
        // Requires the extra that start sets; the cast assumes it holds a Category.
        classification = (Category) getIntent().getExtras().get("classification_tag");
        // Items are looked up with the category code as the prefix.
        items = AssetItemLoader.loadAssetItemsByPrefix(this, classification.getCodeValue(), 100);
    }

    private void setTitleText() {
        TextView tvTitle = findViewById(R.id.title_text);
        // The title comes from Category's toString text.
        tvTitle.setText(classification + "");
    }

    private void setupRecycler() {
        setTitleText();
        RecyclerView recyclerView = findViewById(R.id.classification_detail_recycler);
        // The same pixel margin is added on all four sides of each cell, so two neighbouring cells
        // sit two margins apart.
        final int margin = ScreenUtil.getDimensionPx(this, R.dimen.grid_margin);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(margin, margin, margin, margin);
            }
        });
        // The grid layout manager is handed to the adapter too; bindItem below draws only
        // ParcelableContact entries and leaves any other entry untouched.
        AdInterleavedAdapter adapter = new AdInterleavedAdapter(items, R.layout.recycler_item, this, layoutManager, false) {
            @Override
            protected void bindItem(ClickableViewHolder holder, Object itemData, int position) {
                if (itemData == null) {
                    return;
                }
                if (itemData instanceof ParcelableContact) {
                    ParcelableContact item = (ParcelableContact) itemData;
                    ImageView imageView = holder.findImageView(R.id.item_image);
                    // The item's phone field is the value turned into the asset URL.
                    String url = PathUtil.toAssetUrl(item.getPhone());
                    // override makes Glide decode to the grid cell width by the home image height,
                    // not to the source size.
                    com.bumptech.glide.Glide.with(ClassificationDetailActivity.this)
                            .load(url)
                            .override(ScreenUtil.getGridItemWidth(ClassificationDetailActivity.this),
                                    ScreenUtil.getDimensionPx(ClassificationDetailActivity.this, R.dimen.home_image_height))
                            .into(imageView);
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void loadAds() {
        FrameLayout adContainer = findViewById(R.id.ad_view_container);
        NativeAdLayout nativeAdContainer = findViewById(R.id.native_banner_ad_container);
        AdManager.getInstance(this).showBannerAd(this, nativeAdContainer, adContainer, true);
    }

    public static void start(Context context, Category classification) {
        Intent intent = new Intent(context, ClassificationDetailActivity.class);
        // loadItems reads this back under the same key, so both must stay in step.
        intent.putExtra("classification_tag", classification);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classifi_detail_layout);
        loadItems();
        setupRecycler();
        trackScreen();
        loadAds();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used both to pick the item and as an argument to DetailActivity.
        DetailActivity.startDetail(this, items.get(position), position);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After a shown interstitial, later resumes such as returning from DetailActivity skip
        // both the ad and its event.
        if (!interstitialShown) {
            interstitialShown = AdManager.getInstance(this).showInterstitialChain(this);
            Bundle bundle = new Bundle();
            bundle.putBoolean("classification_inter_is_show", interstitialShown);
            // Logged under the same event name as trackScreen, but with a key saying whether the
            // interstitial appeared.
            AnalyticsTracker.getInstance(this).logEvent("classification_type", bundle);
        }
    }
}
