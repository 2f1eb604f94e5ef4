package com.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's MediaStore for tests: rows kept in memory, matched by one "column=?" selection. */
public class TestMediaStore extends ContentProvider {
    public final List<ContentValues> rows = new ArrayList<>();

    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String column = selection.substring(0, selection.indexOf('=')).trim();
        int before = rows.size();
        rows.removeIf(row -> selectionArgs[0].equals(row.getAsString(column)));
        return before - rows.size();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
