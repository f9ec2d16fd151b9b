/*
 * Serves a test-given list of name and number pairs as a contacts provider. install fills the
 * shared list, registers this provider under the contacts authority and announces a change. query
 * then turns each pair into a cursor row for whatever projection asks.
 */
package com.quaronia.mtn;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's address book: a contacts provider answering the phone-number query with the
 * contacts a test gives. {@link #install} tells the app the contacts changed, as the device does.
 */
public class Contacts extends ContentProvider {

    /**
     * Shared by install and every provider instance; each entry is {name, number}, in the order
     * given.
     */
    private static final List<String[]> PHONES = new ArrayList<String[]>();

    /**
     * Puts the contacts in the device's address book.
     *
     * @param nameAndNumber name, number, name, number, ...
     */
    public static void install(String... nameAndNumber) {
        PHONES.clear();
        // An odd trailing name is dropped: with ("Ann", "555", "Bob") the loop stops after i=0,
        // since 2+1 < 3 fails, so one contact is stored.
        for (int i = 0; i + 1 < nameAndNumber.length; i += 2) {
            PHONES.add(new String[] {nameAndNumber[i], nameAndNumber[i + 1]});
        }
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        // Idles the main looper one step so observers of the change run before install returns.
        ServerRule.await(() -> true);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String[] columns = projection != null ? projection : new String[] {Phone.NUMBER, Phone.DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String[] phone : PHONES) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Columns other than number and display name get null, so a projection that also
                // asks for _ID gives rows with a null id.
                row[i] = Phone.NUMBER.equals(columns[i]) ? phone[1] : Phone.DISPLAY_NAME.equals(columns[i]) ? phone[0] : null;
            }
            cursor.addRow(row);
        }
        return cursor;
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
