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
     * Keyed by contact id and kept for the life of the process, with no eviction. HashMap is not
     * synchronized, so calls from several threads need outside locking.
     */
    private static Map<String, byte[]> photoCache = new HashMap();

    // Sections sort alphabetically, with "@" first and "#" last
    private static ArrayList<ContactItem> sortContacts(ArrayList<ContactItem> arrayList) {
        // Equal sections compare as 0 and Collections.sort is stable, so contacts within a section
        // keep their query order.
        Collections.sort(arrayList, new Comparator<ContactItem>() {
            @Override
            public int compare(ContactItem contactItem, ContactItem contactItem2) {
                if (contactItem.getSection().equals(contactItem2.getSection())) {
                    return 0;
                }
                // loadContacts never produces "@"; its sections are a letter or "#".
                if (contactItem.getSection().equals("@") || contactItem2.getSection().equals("#")) {
                    return -1;
                }
                if (contactItem.getSection().equals("#") || contactItem2.getSection().equals("@")) {
                    return 1;
                }
                return contactItem.getSection().compareTo(contactItem2.getSection());
            }
        });
        return arrayList;
    }

    /**
     * Builds one item per phone number and skips contacts without any number. Items already
     * present in arrayList are marked added; arrayList may be null or empty.
     */
    public static ArrayList<ContactItem> loadContacts(Context context, ArrayList<ContactItem> arrayList) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, null, null, null);
        ArrayList<ContactItem> arrayList2 = new ArrayList<>();
        if (query != null && query.getCount() > 0) {
            if (query.moveToFirst()) {
                do {
                    String string = query.getString(query.getColumnIndex("_id"));
                    List<String> queryDataValues = queryDataValues(contentResolver, string, "vnd.android.cursor.item/phone_v2");
                    if (!queryDataValues.isEmpty()) {
                        List<String> queryDataValues2 = queryDataValues(contentResolver, string, "vnd.android.cursor.item/name");
                        // Without a name, the first phone number stands in as the name. Both lists
                        // hold only non-empty strings, so charAt(0) below always has a character.
                        String str = queryDataValues2.isEmpty() ? queryDataValues.get(0) : queryDataValues2.get(0);
                        for (String str2 : queryDataValues) {
                            Log.d("phone=", str2);
                            ContactItem contactItem = new ContactItem();
                            contactItem.setId(string);
                            contactItem.setName(str);
                            contactItem.setPhone(str2);
                            // The section is the upper-cased first character of what Pinyin.toPinyin returns
                            // for the name's first character. Anything other than an ASCII letter
                            // goes to "#".
                            String upperCase = Pinyin.toPinyin(str.charAt(0)).toUpperCase();
                            String valueOf = String.valueOf(upperCase.charAt(0));
                            if (!isLetter(valueOf)) {
                                valueOf = "#";
                            }
                            contactItem.setSection(valueOf);
                            // Mark contacts that are already in the given list
                            if (arrayList != null && arrayList.size() > 0) {
                                for (ContactItem next : arrayList) {
                                    // Names must match exactly. Phones are compared with all
                                    // whitespace removed, so "12 34" matches "1234".
                                    if (next.getName().equals(contactItem.getName()) && next.getPhone().replaceAll("\\s*", "").equals(contactItem.getPhone().replaceAll("\\s*", ""))) {
                                        contactItem.setAdded(true);
                                    }
                                }
                            }
                            arrayList2.add(contactItem);
                        }
                    }
                } while (query.moveToNext());
            }
            query.close();
        } else if (query != null) {
            query.close();
        }
        sortContacts(arrayList2);
        return arrayList2;
    }

    private static List<String> queryDataValues(ContentResolver contentResolver, String str, String str2) {
        ContentResolver contentResolver2 = contentResolver;
        ArrayList arrayList = new ArrayList();
        // The mimetype is written into the selection text while the contact id is a bound
        // argument. Callers here pass only fixed mimetypes.
        Cursor query = contentResolver2.query(ContactsContract.Data.CONTENT_URI, new String[]{"data1"}, "contact_id=? AND mimetype='" + str2 + "'", new String[]{String.valueOf(str)}, null);
        if (query != null && query.getCount() > 0) {
            if (query.moveToFirst()) {
                do {
                    int columnIndex = query.getColumnIndex("data1");
                    // Only string values are collected
                    if (query.getType(columnIndex) == 3) {
                        String string = query.getString(columnIndex);
                        if (!TextUtils.isEmpty(string)) {
                            arrayList.add(string);
                        }
                    }
                } while (query.moveToNext());
            }
            query.close();
        } else if (query != null) {
            query.close();
        }
        return arrayList;
    }

    /**
     * A missing or empty cached entry triggers a new query. A contact with no photo row caches
     * nothing and gets back null or the empty cached array.
     */
    public static byte[] loadPhoto(Context context, String str) {
        byte[] bArr = photoCache.get(str);
        if (bArr == null || bArr.length <= 0) {
            Cursor query = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"data15"}, "contact_id=? AND mimetype='vnd.android.cursor.item/photo'", new String[]{String.valueOf(str)}, null);
            if (query != null) {
                if (query.getCount() > 0) {
                    query.moveToFirst();
                    bArr = query.getBlob(query.getColumnIndex("data15"));
                    photoCache.put(str, bArr);
                }
                query.close();
            }
        }
        return bArr;
    }

    /**
     * True only for ASCII A–Z and a–z, so accented and other letters give false. An empty string
     * throws.
     */
    public static boolean isLetter(String str) {
        int charAt = str.charAt(0);
        return (charAt >= 65 && charAt <= 90) || (charAt >= 97 && charAt <= 122);
    }

    public static boolean matchesContact(String str, ContactItem contactItem) {
        // The raw name and phone are matched case-sensitively. The two Pinyin.toPinyin forms are matched in
        // lower and upper case, so a query in either case can hit them.
        return contactItem.getName().contains(str) || contactItem.getPhone().contains(str) || matchesInitialsLower(str, contactItem) || matchesInitialsUpper(str, contactItem) || Pinyin.toPinyin(contactItem.getName(), "").toLowerCase().contains(str) || Pinyin.toPinyin(contactItem.getName(), "").toUpperCase().contains(str);
    }

    /**
     * Initials are the first character of each comma-separated piece from Pinyin.toPinyin. Pieces "ab" and
     * "cd" give "ac", which the queries "ac" and "c" both match. An empty piece (a comma in the name) adds none.
     */
    private static boolean matchesInitialsLower(String str, ContactItem contactItem) {
        StringBuilder sb = new StringBuilder();
        for (String word : Pinyin.toPinyin(contactItem.getName(), ",").toLowerCase().split(",")) {
            if (!word.isEmpty()) sb.append(word.charAt(0));
        }
        if (sb.toString().contains(str)) {
            return true;
        }
        return false;
    }

    /**
     * Same as matchesInitialsLower, but on the upper-cased pieces.
     */
    private static boolean matchesInitialsUpper(String str, ContactItem contactItem) {
        StringBuilder sb = new StringBuilder();
        for (String word : Pinyin.toPinyin(contactItem.getName(), ",").toUpperCase().split(",")) {
            if (!word.isEmpty()) sb.append(word.charAt(0));
        }
        if (sb.toString().contains(str)) {
            return true;
        }
        return false;
    }
}
