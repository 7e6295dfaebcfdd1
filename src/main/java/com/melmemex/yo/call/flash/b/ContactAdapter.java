package com.melmemex.yo.call.flash.b;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.d.ContactItem;
import com.melmemex.yo.call.flash.d.ContactLoader;
import com.melmemex.yo.call.flash.viewholder.ContactViewHolder;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * Shows contacts with a section letter header, a checkbox and an avatar. The list is held by
 * reference, not copied.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {
    private Context context;
    private ArrayList<ContactItem> contacts;
    private OnContactClickListener contactClickListener;

    public interface OnContactClickListener {
        void onContactClick(ContactItem contactItem, int i);
    }

    /**
     * Use after changing items in place, such as their checked or added flags.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder contactViewHolder, int i) {
        final int i2 = i;
        ContactItem contactItem = contacts.get(i2);
        contactViewHolder.nameText.setText(contactItem.getName());
        String section = contactItem.getSection();
        // The section letter is only shown on the first item of each section
        if (TextUtils.equals(section, i2 < 1 ? "" : contacts.get(i2 - 1).getSection())) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            contactViewHolder.letterText.setVisibility(8);
        } else {
            contactViewHolder.letterText.setVisibility(0);
            contactViewHolder.letterText.setText(section);
        }
        boolean isChecked = contactItem.isChecked();

        contactViewHolder.checkBox.setChecked(isChecked);
        // Contacts already added show the added label instead of the checkbox.
        if (contactItem.isAdded()) {
            contactViewHolder.checkBox.setVisibility(8);
            contactViewHolder.addText.setVisibility(0);
        } else {
            contactViewHolder.checkBox.setVisibility(0);
            contactViewHolder.addText.setVisibility(8);
        }
        RequestOptions requestOptions = RequestOptions.circleCropTransform().skipMemoryCache(true);
        ((RequestBuilder) com.bumptech.glide.Glide.with(context).load(ContactLoader.loadPhoto(context, contactItem.getId())).apply(requestOptions).placeholder(R.mipmap.icon_contact)).into(contactViewHolder.contactImage);
        // The position is fixed at bind time. After any change to the list, call refresh or
        // setContacts so rows rebind with current positions.
        contactViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((ContactItem) contacts.get(i2)).isAdded()) {
                    Toasty.warning(context, "Added", 0, true).show();
                } else {
                    // contactClickListener must be set before a row that isn't added is clicked.
                    contactClickListener.onContactClick((ContactItem) contacts.get(i2), i2);
                }
            }
        });
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contacts_layout, viewGroup, false));
    }

    /**
     * Keeps the given list by reference and redraws every row.
     */
    public void setContacts(ArrayList<ContactItem> arrayList) {
        contacts = arrayList;
        notifyDataSetChanged();
    }

    public void setContactClickListener(OnContactClickListener onContactClickListener) {
        contactClickListener = onContactClickListener;
    }

    public ContactAdapter(Context context2, ArrayList<ContactItem> arrayList) {
        context = context2;
        contacts = arrayList;
    }

    @Override
    public int getItemCount() {
        ArrayList<ContactItem> arrayList = contacts;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }
}
