/*
 * A RecyclerView adapter base for grids that can mix ad slots into a list of items. The
 * constructor copies the collection and, when ads are enabled, installs AdSpanSizeLookup on the
 * grid manager. getItemViewType marks every adInterval-th position as ad type 1 or 2,
 * onCreateViewHolder inflates the item layout or the native ad layout for that type, and
 * onBindViewHolder hands the subclass's bindItem the list item at that position. Ad slots take
 * positions within the list's own size, since getItemCount is only the item count.
 */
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

public abstract class AdInterleavedAdapter<T> extends RecyclerView.Adapter<ClickableViewHolder> {
    /**
     * Read once, when the adapter is built, from the "native_ad_interval" remote config key. It is
     * used as a modulus, so it must be positive whenever ads are enabled, or the % operations
     * throw ArithmeticException.
     */
    int adInterval = RemoteConfigManager.getInstance().getIntValue("native_ad_interval");
    private boolean adsEnabled = false;
    private List<T> items;
    private final int layoutResId;
    protected AdapterView.OnItemClickListener onItemClickListener;

    public AdInterleavedAdapter(Collection<T> collection, int layoutResId, AdapterView.OnItemClickListener onItemClickListener, GridLayoutManager gridLayoutManager, boolean enableAds) {
        setHasStableIds(false);
        items = new ArrayList(collection);
        setOnItemClickListener(onItemClickListener);
        this.layoutResId = layoutResId;
        adsEnabled = enableAds;
        if (enableAds) {
            // The lookup is installed only when ads are on, so a grid without ads keeps the span
            // sizes it already had.
            gridLayoutManager.setSpanSizeLookup(new AdSpanSizeLookup());
        }
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder clickableViewHolder, int position) {
        // A position past the end of the list binds a null item, so bindItem implementations must
        // accept null.
        bindItem(clickableViewHolder, position < items.size() ? items.get(position) : null, position);
    }

    protected abstract void bindItem(ClickableViewHolder clickableViewHolder, T item, int position);

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With ads disabled, every view type gets a plain item holder. Types 1 and 2 inflate the
        // same native ad layout.
        if (viewType == 0 || !adsEnabled) {
            return new ClickableViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false), onItemClickListener);
        } else if (viewType == 1) {
            return new NativeAdViewHolder((FrameLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_native_layout, viewGroup, false));
        } else {
            return new NativeAdViewHolder((FrameLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_native_layout, viewGroup, false));
        }
    }

    public AdInterleavedAdapter<T> setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    // Every adInterval-th position is an ad slot; slot types 1 and 2 alternate
    @Override
    public int getItemViewType(int position) {
        if (adsEnabled && position != 0) {
            // With adInterval 5, positions 4, 9, 14 and 19 are ad slots. Position 9 gives 9 % 10
            // == 9, so it returns 1. Positions 4 and 14 fail that test and return 2. Position 0 is
            // excluded, which matters when adInterval is 1, because 0 % 1 == 0 would otherwise
            // match.
            if (position % adInterval == adInterval - 1) {
                if (position % (adInterval * 2) == (adInterval * 2) - 1) {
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
        public int getSpanSize(int position) {
            // This mirrors the slot test in getItemViewType, so each ad-typed position is exactly
            // one that spans two columns.
            if (adsEnabled && position > 0 && position % adInterval == adInterval - 1) {
                return 2;
            }
            return 1;
        }
    }
}
