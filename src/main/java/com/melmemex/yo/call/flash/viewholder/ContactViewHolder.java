package com.melmemex.yo.call.flash.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.yo.call.flash.R;

/**
 * Child views are looked up once, at construction. The lookups throw ClassCastException if the
 * layout uses other view types for these ids.
 */
public class ContactViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemLayout;
    public TextView letterText;
    public CheckBox checkBox;

    public TextView addText;
    public ImageView contactImage;
    public TextView nameText;

    public ContactViewHolder(View view) {
        super(view);

        itemLayout = view.findViewById(R.id.item_layout);
        letterText = view.findViewById(R.id.letter);
        checkBox = view.findViewById(R.id.cb);

        addText = view.findViewById(R.id.add);
        contactImage = view.findViewById(R.id.contact_image);
        nameText = view.findViewById(R.id.name);
    }
}
