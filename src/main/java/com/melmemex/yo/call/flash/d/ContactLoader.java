/*
 * Reads device contacts through the ContentResolver and turns them into sorted ContactItem lists.
 * loadContacts queries contact ids, then uses queryDataValues for each contact's phones and names,
 * and builds one item per phone. It assigns each item a section letter from Pinyin and sorts by
 * section. loadPhoto fetches photo blobs through a static cache, and matchesContact tests a search
 * query against the name, the phone and Pinyin forms of the name.
 */
package com.melmemex.yo.call.flash.d;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactLoader {
    /**
     * A static cache keyed by contact id, shared by all callers and never cleared here.
     */
    private static Map<String, byte[]> photoCache = new HashMap();

    // Sections sort alphabetically, with "@" first and "#" last
    private static ArrayList<ContactItem> sortContacts(ArrayList<ContactItem> contacts) {
        Collections.sort(contacts, new Comparator<ContactItem>() {
            @Override
            public int compare(ContactItem first, ContactItem second) {
                // "@" sorts before every letter and "#" after them, so the order is "@", "A" to
                // "Z", "#". Collections.sort is stable, so items within one section keep the order
                // the query returned.
                if (first.getSection().equals(second.getSection())) {
                    return 0;
                }
                if (first.getSection().equals("@") || second.getSection().equals("#")) {
                    return -1;
                }
                if (first.getSection().equals("#") || second.getSection().equals("@")) {
                    return 1;
                }
                return first.getSection().compareTo(second.getSection());
            }
        });
        return contacts;
    }

    /**
     * Builds one item per phone number and skips contacts without any number. Items already
     * present in addedContacts are marked added; addedContacts may be null or empty.
     */
    public static ArrayList<ContactItem> loadContacts(Context context, ArrayList<ContactItem> addedContacts) {
        ContentResolver contentResolver = context.getContentResolver();
        // Only the id column is fetched. Phones and names come from per-contact queries against
        // the Data table.
        Cursor query = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, null, null, null);
        ArrayList<ContactItem> contacts = new ArrayList<>();
        if (query != null && query.getCount() > 0) {
            if (query.moveToFirst()) {
                do {
                    String contactId = query.getString(query.getColumnIndex("_id"));
                    List<String> phones = queryDataValues(contentResolver, contactId, "vnd.android.cursor.item/phone_v2");
                    if (!phones.isEmpty()) {
                        List<String> names = queryDataValues(contentResolver, contactId, "vnd.android.cursor.item/name");
                        // With no name row, the first phone number is used as the display name.
                        // The name is never empty here, because queryDataValues drops empty
                        // strings, so name.charAt(0) below is valid.
                        String name = names.isEmpty() ? phones.get(0) : names.get(0);
                        for (String phone : phones) {
                            Log.d("phone=", phone);
                            ContactItem contactItem = new ContactItem();
                            contactItem.setId(contactId);
                            contactItem.setName(name);
                            contactItem.setPhone(phone);
                            // The section is the upper-cased first character of what Pinyin.toPinyin returns
                            // for the name's first character. Anything other than an ASCII letter
                            // goes to "#".
                            String pinyin = Pinyin.toPinyin(name.charAt(0)).toUpperCase();
                            String section = String.valueOf(pinyin.charAt(0));
                            if (!isLetter(section)) {
                                section = "#";
                            }
                            contactItem.setSection(section);
                            // Mark contacts that are already in the given list
                            if (addedContacts != null && addedContacts.size() > 0) {
                                for (ContactItem next : addedContacts) {
                                    // Names must match exactly. Phones match after all whitespace
                                    // is removed, so "555 123" equals "555123".
                                    if (next.getName().equals(contactItem.getName()) && next.getPhone().replaceAll("\\s*", "").equals(contactItem.getPhone().replaceAll("\\s*", ""))) {
                                        contactItem.setAdded(true);
                                    }
                                }
                            }
                            contacts.add(contactItem);
                        }
                    }
                } while (query.moveToNext());
            }
            query.close();
        } else if (query != null) {
            query.close();
        }
        // Sorting happens in place on the same list that is returned.
        sortContacts(contacts);
        return contacts;
    }

    private static List<String> queryDataValues(ContentResolver contentResolver, String contactId, String mimeType) {
        ArrayList<String> values = new ArrayList<>();
        // The contact id is passed as a bound argument, while the MIME type is written directly
        // into the selection text.
        Cursor query = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{"data1"}, "contact_id=? AND mimetype='" + mimeType + "'", new String[]{String.valueOf(contactId)}, null);
        if (query != null && query.getCount() > 0) {
            if (query.moveToFirst()) {
                do {
                    int columnIndex = query.getColumnIndex("data1");
                    // Only string values are collected
                    if (query.getType(columnIndex) == Cursor.FIELD_TYPE_STRING) {
                        String string = query.getString(columnIndex);
                        if (!TextUtils.isEmpty(string)) {
                            values.add(string);
                        }
                    }
                } while (query.moveToNext());
            }
            query.close();
        } else if (query != null) {
            query.close();
        }
        return values;
    }

    public static byte[] loadPhoto(Context context, String contactId) {
        byte[] photo = photoCache.get(contactId);
        // An empty cached array counts as a miss, so that contact is queried again.
        if (photo == null || photo.length <= 0) {
            Cursor query = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"data15"}, "contact_id=? AND mimetype='vnd.android.cursor.item/photo'", new String[]{String.valueOf(contactId)}, null);
            if (query != null) {
                if (query.getCount() > 0) {
                    query.moveToFirst();
                    // Only the first photo row is read. A null blob is cached as null, so the next
                    // call queries again.
                    photo = query.getBlob(query.getColumnIndex("data15"));
                    photoCache.put(contactId, photo);
                }
                query.close();
            }
        }
        return photo;
    }

    public static boolean isLetter(String text) {
        // Only the first character is checked, and an empty string throws
        // StringIndexOutOfBoundsException.
        char first = text.charAt(0);
        return (first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z');
    }

    public static boolean matchesContact(String query, ContactItem contactItem) {
        // The raw name and phone are matched case-sensitively. The two Pinyin.toPinyin forms are matched in
        // lower and upper case, so a query in either case can hit them.
        return contactItem.getName().contains(query) || contactItem.getPhone().contains(query) || matchesInitialsLower(query, contactItem) || matchesInitialsUpper(query, contactItem) || Pinyin.toPinyin(contactItem.getName(), "").toLowerCase().contains(query) || Pinyin.toPinyin(contactItem.getName(), "").toUpperCase().contains(query);
    }

    /**
     * Initials are the first character of each comma-separated piece from Pinyin.toPinyin. Pieces "ab" and
     * "cd" give "ac", which the queries "ac" and "c" both match. An empty piece (a comma in the name) adds none.
     */
    private static boolean matchesInitialsLower(String query, ContactItem contactItem) {
        StringBuilder sb = new StringBuilder();
        for (String word : Pinyin.toPinyin(contactItem.getName(), ",").toLowerCase().split(",")) {
            if (!word.isEmpty()) sb.append(word.charAt(0));
        }
        if (sb.toString().contains(query)) {
            return true;
        }
        return false;
    }

    /**
     * Works like matchesInitialsLower but upper-cases the Pinyin first, so an upper-case query
     * such as "AC" matches the pieces "ab" and "cd".
     */
    private static boolean matchesInitialsUpper(String query, ContactItem contactItem) {
        StringBuilder sb = new StringBuilder();
        for (String word : Pinyin.toPinyin(contactItem.getName(), ",").toUpperCase().split(",")) {
            if (!word.isEmpty()) sb.append(word.charAt(0));
        }
        if (sb.toString().contains(query)) {
            return true;
        }
        return false;
    }
}
