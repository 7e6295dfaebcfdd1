/*
 * A content provider that serves a fixed phone book to ContactLoader. The Contacts URI lists
 * contact ids 1 to 9. The Data URI returns the single value column of the DATA rows whose contact
 * id equals selectionArgs[0] and whose mimetype is quoted in the selection. Every cursor it hands
 * out goes into CURSORS, which install clears, so a test can check afterwards that the loader
 * closed all of them.
 */
package com.melmemex.yo.call.flash.d;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's phone book in the tests. Robolectric has no contacts provider, so this one answers the queries
 * ContactLoader makes over ContactsContract's Contacts (_id) and Data (data1 or data15 by contact_id and
 * mimetype) URIs.
 */
public class PhoneBookProvider extends ContentProvider {
    /**
     * These three strings are compared against the mimetype quoted in the loader's selection, so
     * they must match it character for character.
     */
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String NAME = "vnd.android.cursor.item/name";
    private static final String PHOTO = "vnd.android.cursor.item/photo";
    /** Data rows: contact id, mimetype, value. Contact 4 has no number, 5 no name, 2 two numbers, 3 a photo. */
    private static final Object[][] DATA = {
            {"1", NAME, "Zoe"}, {"1", PHONE, "555 0101"},
            {"2", NAME, "张伟"}, {"2", PHONE, "13800000001"}, {"2", PHONE, "13800000002"},
            {"3", NAME, "Bob"}, {"3", PHONE, "5550202"}, {"3", PHOTO, new byte[]{1, 2, 3}},
            {"4", NAME, "Nobody"},
            {"5", PHONE, "5550303"},
            {"6", NAME, "李娜"}, {"6", PHONE, "5550404"},
            {"7", NAME, "alice"}, {"7", PHONE, "5550505"},
            {"8", NAME, "Zoe"}, {"8", PHONE, "5550101"},
            {"9", NAME, "Öz"}, {"9", PHONE, "5550606"},
    };

    /** Every cursor handed out since install. */
    static final List<Cursor> CURSORS = new ArrayList<>();

    /** Registers the phone book under the contacts authority. */
    public static void install() {
        // Clearing first means CURSORS holds only the cursors of the test that called install.
        CURSORS.clear();
        Robolectric.buildContentProvider(PhoneBookProvider.class).create(ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor's columns are the caller's projection, but each row holds one value, so a
        // query must ask for exactly one column.
        MatrixCursor cursor = new MatrixCursor(projection);
        CURSORS.add(cursor);
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            // Ids come out in ascending order, and this order is the one the loader's rows keep
            // within a section.
            for (int id = 1; id <= 9; id++) {
                cursor.addRow(new Object[]{String.valueOf(id)});
            }
        } else if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
            // The selection must contain mimetype='...'; if find() fails, group(1) throws
            // IllegalStateException.
            Matcher mimetype = Pattern.compile("mimetype='([^']*)'").matcher(selection);
            mimetype.find();
            for (Object[] row : DATA) {
                // The Object value is passed through as is, so contact 3's photo comes back as a
                // byte array and names and numbers come back as strings.
                if (row[0].equals(selectionArgs[0]) && row[1].equals(mimetype.group(1))) {
                    cursor.addRow(new Object[]{row[2]});
                }
            }
        }
        // Any other URI gets an empty cursor, which is still recorded and must still be closed.
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as created. It needs no setup of its own, because
        // DATA is static.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
