/*
 * Loads rows through ContactLoader from the PhoneBookProvider fixture and checks the rows, their
 * sections and their order, that every cursor is closed afterwards, how a search string is matched
 * against one contact, and how rows are marked as added. install must run before each load,
 * because it clears the cursor record and registers the provider under the contacts authority.
 */
package com.melmemex.yo.call.flash.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The rules the contact picker rests on: rows, sections and their order; search matching; marking rows
 * already added.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactLoaderTest {
    @Test
    public void oneRowPerNumberSortedBySectionWithHashLast() {
        PhoneBookProvider.install();
        List<String> rows = new ArrayList<>();
        // With null instead of a list of added contacts, the loader still builds every row.
        for (ContactItem row : ContactLoader.loadContacts(RuntimeEnvironment.getApplication(), null)) {
            rows.add(row.getSection() + " " + row.getName() + " " + row.getPhone());
        }
        // No "Nobody" (no number); the name-less contact is named by its number; Chinese names by their pinyin.
        assertEquals(Arrays.asList("A alice 5550505", "B Bob 5550202", "L 李娜 5550404", "Z Zoe 555 0101",
                "Z 张伟 13800000001", "Z 张伟 13800000002", "Z Zoe 5550101", "# 5550303 5550303", "# Öz 5550606"), rows);
        // Empty answers too (Nobody's numbers, the name-less contact's name) are closed.
        for (android.database.Cursor cursor : PhoneBookProvider.CURSORS) {
            // A cursor left open here means some query path in the loader returns without closing
            // it.
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void matchesNameNumberPinyinInEitherCaseAndInitials() {
        ContactItem zhang = item("张伟", "13800000001");
        // Lowercase and uppercase pinyin, whole or as initials, all match, as do parts of the name
        // and the number. The mixed-case "Zhang" misses, so pinyin matches only when the query is
        // all one case.
        for (String hit : new String[]{"伟", "0001", "zhang", "ZHANGWEI", "zw", "ZW", "w"}) {
            assertTrue(hit, ContactLoader.matchesContact(hit, zhang));
        }
        // "zx" is not the initials, "li" is not in this name, and "0002" is not in 13800000001.
        for (String miss : new String[]{"Zhang", "zx", "li", "0002"}) {
            assertFalse(miss, ContactLoader.matchesContact(miss, zhang));
        }
        assertTrue(ContactLoader.matchesContact("bob", item("Bob", "5550202")));
        // A comma in the name gives empty pieces, which add no initial.
        ContactItem brown = item("Brown, Alice", "5550707");
        // The name "Brown, Alice" matches through its lowercase text, while "Bo" appears neither
        // in the name nor in its initials.
        assertTrue(ContactLoader.matchesContact("brown", brown));
        assertFalse(ContactLoader.matchesContact("Bo", brown));
    }

    @Test
    public void marksRowsWithTheSameNameAndNumberAsAdded() {
        PhoneBookProvider.install();
        // Each row is compared by name and by number with spaces removed. Zoe 5550101 therefore
        // marks both Zoe rows: contact 1's "555 0101" and contact 8's 5550101. Bob 5550303 marks
        // nothing, because Bob's number is 5550202 and the row for 5550303 is named by its number.
        ArrayList<ContactItem> added = new ArrayList<>(Arrays.asList(item("Zoe", "5550101"), item("Bob", "5550303")));
        List<String> marked = new ArrayList<>();
        for (ContactItem row : ContactLoader.loadContacts(RuntimeEnvironment.getApplication(), added)) {
            if (row.isAdded()) {
                marked.add(row.getName() + " " + row.getPhone());
            }
        }
        // Spaces in a number don't count; a name or a number that differs does.
        assertEquals(Arrays.asList("Zoe 555 0101", "Zoe 5550101"), marked);
    }

    /**
     * Builds an unsaved contact with only a name and a phone, enough for matching and for the
     * added list.
     */
    private static ContactItem item(String name, String phone) {
        ContactItem item = new ContactItem();
        item.setName(name);
        item.setPhone(phone);
        return item;
    }
}
