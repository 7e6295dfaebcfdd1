/*
 * RecyclerView row holder that forwards item-view clicks to an AdapterView.OnItemClickListener
 * with the adapter position and item ID, passing null as the parent. It exposes a public view
 * lookup plus typed ImageView and TextView helpers.
 */
package com.melmemex.yo.call.flash.viewholder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private int lastPosition = -1;

    AdapterView.OnItemClickListener itemClickListener;

    public ItemClickViewHolder(View view, AdapterView.OnItemClickListener itemClickListener) {
        super(view);
        this.itemClickListener = itemClickListener;
        view.setOnClickListener(this);
    }

    public View findView(int resId) {
        // Id 0 returns the item view itself.
        return resId==0 ? this.itemView : this.itemView.findViewById(resId);
    }

    public ImageView findImageView(int resId) {
        View v = findView(resId);
        if (v instanceof ImageView) {
            return (ImageView)v;
        }

        return null;
    }

    public TextView findTextView(int resId) {
        View v = findView(resId);
        // A Button is also a TextView, so it passes this check. Other view types or absent ids
        // give null.
        if (v instanceof TextView) {
            return (TextView)v;
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        int position;

        if (itemClickListener!=null) {
            position = getAdapterPosition();
            // A click that comes while the row has no adapter position falls back to lastPosition.
            // It is dropped while that stays -1.
            if (position>=0) {
                itemClickListener.onItemClick(null, v, position, getItemId());
            }
            else if (lastPosition>-1) {
                itemClickListener.onItemClick(null, v, lastPosition, getItemId());
            }
        }
    }
}
