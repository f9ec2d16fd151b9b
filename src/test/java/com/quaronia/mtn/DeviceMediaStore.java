/*
 * Keeps an in-memory SQLite database with audio, albums and images tables behind a media store
 * provider. Each query, insert, update and delete picks its table from the URI path through table
 * and, for a single-row URI, narrows the selection through where; changes notify the content
 * resolver. The scan_file call stores the given path as an image row through insert, and openFile
 * later opens the file whose path a row holds.
 */
package com.quaronia.mtn;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's media store, as far as the app uses it: the external audio files (query with SQL
 * selections, insert, update, delete) and their albums, and the scan of a file (as the platform
 * asks for a camera's file:// output), which lists it as an image whose content the camera
 * writes. It tells observers of each change, as the media store does.
 */
public class DeviceMediaStore extends ContentProvider {

    /**
     * Created in onCreate, which must run before any other method; it lives only as long as this
     * provider instance.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path makes SQLite create an in-memory database, so the tables start empty for
        // each provider created.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, title_key TEXT,"
                + " duration INTEGER, artist TEXT, artist_key TEXT, _display_name TEXT, _data TEXT, album TEXT,"
                + " album_id INTEGER, _size INTEGER, is_ringtone INTEGER DEFAULT 0,"
                + " is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_art TEXT)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        // The first path prefix that matches wins; any other URI, such as one on internal storage,
        // throws.
        if (uri.getPath().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath())) {
            return "images";
        }
        if (uri.getPath().startsWith(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.getPath())) {
            return "albums";
        }
        if (uri.getPath().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath())) {
            return "audio";
        }
        throw new IllegalArgumentException("unknown media " + uri);
    }

    private static String where(Uri uri, String selection) {
        // Four segments, such as external/audio/media/7, name one row: with selection "is_music=1"
        // the result is "_id=7 AND (is_music=1)".
        if (uri.getPathSegments().size() == 4) {
            String byId = "_id=" + ContentUris.parseId(uri);
            return selection == null ? byId : byId + " AND (" + selection + ")";
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow raises an SQLException on a failed insert instead of returning -1, so the
        // returned URI always ends in a real row id.
        Uri row = ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(table(uri), values, where(uri, selection), selectionArgs);
        // Observers get the URI as given, whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(uri), where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            throw new UnsupportedOperationException(method);
        }
        ContentValues image = new ContentValues();
        image.put("_data", arg);
        Bundle out = new Bundle();
        // The new image row's content URI goes back under the stream extra.
        out.putParcelable("android.intent.extra.STREAM", insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor row = query(uri, new String[] {"_data"}, null, null, null);
        try {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // Opens the file at the stored path in the requested mode; the finally closes the
            // cursor on success and on failure.
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        } finally {
            row.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
