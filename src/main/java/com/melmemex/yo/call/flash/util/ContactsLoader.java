/*
 * Reads every contact from the device contacts provider into Contact objects, one per phone
 * number, and finds a display name by exact number. Each contact row runs two more queries, one
 * for its phone numbers and one for its nicknames. Cost therefore grows with the contact count.
 * findNameByNumber reloads the whole list on every call.
 */
package com.melmemex.yo.call.flash.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.melmemex.yo.call.flash.c.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactsLoader {
    public static ArrayList<Contact> loadContacts(Context context) {
        ArrayList<Contact> contacts = new ArrayList<>();
        Contact contact;
        Cursor phones, nicknames;
        String contactId, result;

        final ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);// 获得联系人的ID号
        while (cursor.moveToNext()) {
            contact = new Contact();
            contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Until a nickname is read, note holds the contact ID, and a nickname replaces it.
            contact.setNote(contactId);

            // 获得联系人姓名
            contact.name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            // 获得联系人的电话号码列表
            phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            // Dashes and spaces are stripped, e.g. "555-12 34" becomes "5551234". Each number after
            // the first gets a Contact of its own with the same name, so every number is matched.
            while (phones.moveToNext()) {
                result = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                result = result.replace("-", "");
                result = result.replace(" ", "");
                if (contact.getPhone() != null) {
                    contacts.add(contact);
                    contact = new Contact();
                    // The name is copied from the entry just added, which is the previous Contact
                    // for this same ID.
                    contact.name = contacts.get(contacts.size() - 1).name;
                }
                contact.setPhone(result);
            }

            // 查询该联系人昵称的游标
            nicknames = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{
                            ContactsContract.Data._ID,
                            ContactsContract.CommonDataKinds.Nickname.NAME},
                    ContactsContract.Data.CONTACT_ID + "=?"
                            + " AND " + ContactsContract.CommonDataKinds.Nickname.MIMETYPE
                            + "='" + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                            + "'", new String[]{contactId}, null);

            // With several nicknames, each one overwrites note, so the last row wins.
            if (nicknames.moveToFirst()) {
                do {
                    result = nicknames.getString(nicknames.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
                    contact.note = result;
                    Log.i("note:", result);
                } while (nicknames.moveToNext());
            }

            // The last or only Contact for this ID is added here. A contact with no numbers is
            // still listed once, with a null phone, and only this last entry gets the nickname.
            contacts.add(contact);
            phones.close();
            nicknames.close();
        }
        cursor.close();

        return contacts;
    }

    public static String findNameByNumber(Context context, String number) {
        List<Contact> contactList = loadContacts(context);

        Contact contact = null;
        // Numbers compare exactly in the stripped form. Example: "5551234" matches a stored
        // "555-12 34", but "555-1234" does not. Entries without a phone are skipped.
        for (Contact data : contactList) {
            if (TextUtils.isEmpty(data.getPhone())) {
                continue;
            }

            if (data.getPhone().equals(number)) {
                contact = data;
                break;
            }
        }

        // An unknown number gives an empty string. When a number repeats, the first matching
        // entry's name is used.
        return contact == null ? "" : contact.getName();
    }
}
