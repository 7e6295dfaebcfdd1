package com.melmemex.yo.call.flash.b;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.ads.RemoteConfigManager;
import com.melmemex.yo.call.flash.viewholder.ClickableViewHolder;
import com.melmemex.yo.call.flash.viewholder.NativeAdViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Grid adapter that can turn every adInterval-th position into a native ad slot.
 */
public abstract class AdInterleavedAdapter<T> extends RecyclerView.Adapter<ClickableViewHolder> {
    /**
     * Read once per adapter from remote config. It must be positive when ads are enabled, since it
     * is used as a divisor.
     */
    int adInterval = RemoteConfigManager.getInstance().getIntValue("native_ad_interval");
    private boolean adsEnabled = false;
    private List<T> items;
    private final int layoutResId;
    protected AdapterView.OnItemClickListener onItemClickListener;

    public AdInterleavedAdapter(Collection<T> collection, int i, AdapterView.OnItemClickListener onItemClickListener2, GridLayoutManager gridLayoutManager, boolean enableAds) {
        setHasStableIds(false);
        items = new ArrayList(collection);
        setOnItemClickListener(onItemClickListener2);
        layoutResId = i;
        adsEnabled = enableAds;
        // The span lookup is only installed with ads on; otherwise every cell spans 1.
        if (enableAds) {
            gridLayoutManager.setSpanSizeLookup(new AdSpanSizeLookup());
        }
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder clickableViewHolder, int i) {
        // Ad slots still take a position within items, so bindItem also runs for ad holders with
        // the item at that index and must tell them apart.
        bindItem(clickableViewHolder, i < items.size() ? (T) items.get(i) : null, i);
    }

    protected abstract void bindItem(ClickableViewHolder clickableViewHolder, T t, int i);

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Types 1 and 2 inflate the same ad layout. With ads off, every holder is a regular one.
        if (i == 0 || !adsEnabled) {
            return new ClickableViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false), onItemClickListener);
        } else if (i == 1) {
            return new NativeAdViewHolder((FrameLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_native_layout, viewGroup, false));
        } else {
            return new NativeAdViewHolder((FrameLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_native_layout, viewGroup, false));
        }
    }

    public AdInterleavedAdapter<T> setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener2) {
        onItemClickListener = onItemClickListener2;
        return this;
    }

    @Override
    public int getItemCount() {
        List<T> list = items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    // Every adInterval-th position is an ad slot; slot types 1 and 2 alternate
    @Override
    public int getItemViewType(int i) {
        // With adInterval 5, positions 4 and 14 are type 2, and 9 and 19 are type 1. Position 0 is
        // never an ad, which only matters when adInterval is 1.
        if (adsEnabled && i != 0) {
            int i2 = adInterval;
            if (i % i2 == i2 - 1) {
                if (i % (i2 * 2) == (i2 * 2) - 1) {
                    return 1;
                }
                return 2;
            }
        }
        return 0;
    }

    public class AdSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public AdSpanSizeLookup() {
        }

        // Ad slots take the full width of two spans
        @Override
        public int getSpanSize(int i) {
            // Must match getItemViewType, so ad slots and wide cells fall on the same positions.
            if (adsEnabled && i > 0 && i % adInterval == adInterval - 1) {
                return 2;
            }
            return 1;
        }
    }
}
