/*
 * An abstract RecyclerView adapter that shows a copied list of items in one layout. It inflates
 * that layout for every row, wires each holder to the shared item click listener, and leaves
 * filling the row to the subclass's bindItem.
 */
package com.melmemex.yo.call.flash.b;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.yo.call.flash.viewholder.ItemClickViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<ItemClickViewHolder> {
    private List<T> items;
    private final int layoutResId;
    protected AdapterView.OnItemClickListener onItemClickListener;

    public BaseListAdapter(Collection<T> items, int layoutResId, AdapterView.OnItemClickListener onItemClickListener) {
        setHasStableIds(false);
        // The list is copied, so later changes to the caller's collection do not reach the
        // adapter.
        this.items = new ArrayList<>(items);
        setOnItemClickListener(onItemClickListener);
        this.layoutResId = layoutResId;
    }

    @Override
    public void onBindViewHolder(ItemClickViewHolder holder, int position) {
        // Positions past the list end pass a null item to bindItem.
        bindItem(holder, position < items.size() ? items.get(position) : null, position);
    }

    protected abstract void bindItem(ItemClickViewHolder itemClickViewHolder, T item, int position);

    @Override
    public ItemClickViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type is ignored, so every row uses layoutResId and the current
        // onItemClickListener.
        return new ItemClickViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false), onItemClickListener);
    }

    public BaseListAdapter<T> setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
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
}
