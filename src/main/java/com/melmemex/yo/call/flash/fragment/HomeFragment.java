/*
 * Shows every asset item in a shuffled two-column grid with native ads at fixed intervals, and
 * opens an item's detail screen on tap. loadItems reads the ad interval from remote config,
 * shuffles the items and inserts null placeholders. setupRecyclerView then builds the grid, and
 * its adapter uses the same position arithmetic to decide which cells bind an ad. items is shared
 * by the adapter and onItemClick, so positions in both include the placeholders.
 */
package com.melmemex.yo.call.flash.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.activity.DetailActivity;
import com.melmemex.yo.call.flash.ads.AdLoadListener;
import com.melmemex.yo.call.flash.ads.AdManager;
import com.melmemex.yo.call.flash.ads.RemoteConfigManager;
import com.melmemex.yo.call.flash.b.AdInterleavedAdapter;
import com.melmemex.yo.call.flash.viewholder.ClickableViewHolder;
import com.melmemex.yo.call.flash.viewholder.NativeAdViewHolder;
import com.melmemex.yo.call.flash.c.ParcelableContact;
import com.melmemex.yo.call.flash.util.AssetItemLoader;
import com.melmemex.yo.call.flash.util.PathUtil;
import com.melmemex.yo.call.flash.util.ScreenUtil;

import java.util.Collections;
import java.util.List;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Read once in loadItems; ad slots are the positions whose remainder by this value is one less
     * than it.
     */
    int adInterval;
    private List items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.w("HomeFragmentTTTTT", "onCreateView");
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.w("HomeFragmentTTTTT", "onCreate");

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadItems();
        setupRecyclerView(view);
        Log.w("HomeFragmentTTTTT", "onViewCreated");

    }

    private void loadItems() {
       adInterval = RemoteConfigManager.getInstance().getIntValue("native_ad_interval");

        items = AssetItemLoader.loadAssetItems(getActivity());

        // Shuffling happens before the placeholders go in, so ads keep fixed positions while item
        // order varies between view creations.
        Collections.shuffle(items);

        // null entries mark the slots where native ads are shown
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                continue;
            }
            // Inserting shifts the remaining items right, so the next match comes a full interval
            // later: with an interval of 5, nulls land at 4, 9, 14 and so on, with four items
            // between each.
            if (i % adInterval == adInterval - 1) {
                items.add(i, null);
            }
        }
    }

    private void setupRecyclerView(View view) {
        View recyclerView = view.findViewById(R.id.recyclerView);
        if (recyclerView instanceof RecyclerView) {
            final int margin = ScreenUtil.getDimensionPx(getContext(), R.dimen.grid_margin);

            RecyclerView rv = (RecyclerView) recyclerView;
            rv.setItemAnimator(new DefaultItemAnimator());

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            rv.setLayoutManager(gridLayoutManager);
            // Each cell gets the margin on all four sides, so neighbouring cells sit two margins
            // apart and the outer cells one margin from the edge.
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = margin;
                    outRect.right = margin;
                    outRect.bottom = margin;
                    outRect.top = margin;
                }
            });
            AdInterleavedAdapter adapter = new AdInterleavedAdapter(items, R.layout.recycler_item, this, gridLayoutManager, true) {
                @Override
                protected void bindItem(ClickableViewHolder holder, Object data, final int position) {
                    // Same test as in loadItems, so these positions are the null placeholders; it
                    // runs before the null check because ad cells carry null data, and the holder
                    // there is cast to NativeAdViewHolder.
                    if (position > 0 && position % adInterval == adInterval - 1) {
                        AdManager adManager = AdManager.getInstance(HomeFragment.this.getActivity());
                        NativeAdViewHolder adViewHolder = (NativeAdViewHolder) holder;

                        adManager.showNativeAd(HomeFragment.this.getActivity(), adViewHolder, new AdLoadListener() {
                            @Override
                            public void onLoaded() {
                                // Records on the holder which position the loaded ad was shown
                                // for.
                                adViewHolder.adPosition = position;
                            }

                            @Override
                            public void onFailure() {

                            }
                        }, position);
                        return;
                    }

                    // Any other null cell is left unbound.
                    if (data == null) {
                        return;
                    }

                    if (data instanceof ParcelableContact) {
                        ParcelableContact assetItem = (ParcelableContact) data;
                        ImageView itemImageView = holder.findImageView(R.id.item_image);
                        String imageUrl = PathUtil.toAssetUrl(assetItem.getPhone());
                        // Images are decoded at the grid cell width and the home image height
                        // instead of at full size.
                        Glide.with(HomeFragment.this.getActivity())
                                .load(imageUrl)
                                .override(ScreenUtil.getGridItemWidth(HomeFragment.this.getContext()), ScreenUtil.getDimensionPx(HomeFragment.this.getContext(), R.dimen.home_image_height))
                                .into(itemImageView);
                    }

                }
            };

            rv.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // items holds the placeholders too, so the tapped position is used on it unchanged.
        DetailActivity.startDetail(getContext(), (ParcelableContact) items.get(position), position);
    }

}
