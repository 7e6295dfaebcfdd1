/*
 * Shows contacts in a RecyclerView with a section letter header, a checkbox or an "added" label,
 * and a round photo. The list reference is shared with the caller: setContacts swaps it and
 * refreshes, while refresh only redraws after the caller changes the list in place. Row taps go to
 * the registered OnContactClickListener, except for contacts already added, which show a warning
 * toast instead.
 */
package com.melmemex.yo.call.flash.b;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.d.ContactItem;
import com.melmemex.yo.call.flash.d.ContactLoader;
import com.melmemex.yo.call.flash.viewholder.ContactViewHolder;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {
    private Context context;
    private ArrayList<ContactItem> contacts;
    private OnContactClickListener contactClickListener;

    public interface OnContactClickListener {
        void onContactClick(ContactItem contactItem, int position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder contactViewHolder, final int position) {
        ContactItem contactItem = contacts.get(position);
        contactViewHolder.nameText.setText(contactItem.getName());
        String section = contactItem.getSection();
        // The section letter is only shown on the first item of each section
        if (TextUtils.equals(section, position < 1 ? "" : contacts.get(position - 1).getSection())) {
            contactViewHolder.letterText.setVisibility(View.GONE);
        } else {
            contactViewHolder.letterText.setVisibility(View.VISIBLE);
            contactViewHolder.letterText.setText(section);
        }
        boolean isChecked = contactItem.isChecked();

        contactViewHolder.checkBox.setChecked(isChecked);
        if (contactItem.isAdded()) {
            contactViewHolder.checkBox.setVisibility(View.GONE);
            contactViewHolder.addText.setVisibility(View.VISIBLE);
        } else {
            contactViewHolder.checkBox.setVisibility(View.VISIBLE);
            contactViewHolder.addText.setVisibility(View.GONE);
        }
        // Photo bytes come from ContactLoader.loadPhoto, which keeps its own cache. Glide's memory
        // cache is skipped, and the placeholder covers contacts without a photo.
        RequestOptions requestOptions = RequestOptions.circleCropTransform().skipMemoryCache(true);
        Glide.with(context).load(ContactLoader.loadPhoto(context, contactItem.getId())).apply(requestOptions).placeholder(R.mipmap.icon_contact).into(contactViewHolder.contactImage);
        // The listener captures the position at bind time and reads the list again on click, so
        // the added flag checked is the current one.
        contactViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contacts.get(position).isAdded()) {
                    Toasty.warning(context, "Added", Toast.LENGTH_SHORT, true).show();
                } else {
                    // setContactClickListener must be called before the first tap on a contact
                    // that is not added, or this call hits a null listener.
                    contactClickListener.onContactClick(contacts.get(position), position);
                }
            }
        });
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        return new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contacts_layout, viewGroup, false));
    }

    public void setContacts(ArrayList<ContactItem> contacts) {
        // The reference is stored, not copied, so the caller and the adapter share the same list.
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public void setContactClickListener(OnContactClickListener onContactClickListener) {
        contactClickListener = onContactClickListener;
    }

    public ContactAdapter(Context context, ArrayList<ContactItem> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        if (contacts == null) {
            return 0;
        }
        return contacts.size();
    }
}
