/*
 * RecyclerView row holder that makes its whole item view clickable. It forwards clicks to an
 * AdapterView.OnItemClickListener with the row's adapter position and item ID, and always passes
 * null as the parent. It also offers typed lookups of child views.
 */
package com.melmemex.yo.call.flash.viewholder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private int lastPosition = -1;

    AdapterView.OnItemClickListener itemClickListener;

    /**
     * Without a listener, clicks are received but have no effect.
     */
    public ClickableViewHolder(View view) {
        super(view);
        view.setOnClickListener(this);
    }

    public ClickableViewHolder(View view, AdapterView.OnItemClickListener itemClickListener) {
        super(view);
        this.itemClickListener = itemClickListener;
        view.setOnClickListener(this);
    }

    private View findView(int resId) {
        // Id 0 means the item view itself.
        return resId==0 ? this.itemView : this.itemView.findViewById(resId);
    }

    public FrameLayout findFrameLayout(int resId) {
        View v = findView(resId);
        // An absent id or a view of another type gives null instead of throwing.
        if (v instanceof FrameLayout) {
            return (FrameLayout)v;
        }

        return null;
    }

    public ImageView findImageView(int resId) {
        View v = findView(resId);
        if (v instanceof ImageView) {
            return (ImageView)v;
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        int position;

        if (itemClickListener!=null) {
            position = getAdapterPosition();
            // getAdapterPosition is negative while the row has no bound position. Then
            // lastPosition is tried, and a click is dropped while it stays -1.
            if (position>=0) {
                itemClickListener.onItemClick(null, v, position, getItemId());
            }
            else if (lastPosition>-1) {
                itemClickListener.onItemClick(null, v, lastPosition, getItemId());
            }
        }
    }
}
