/*
 * install registers the provider under the "media" authority. insert stores a copy of each row
 * together with the URI it came in on. query filters by table path and selection, sorts, and
 * builds a MatrixCursor, while delete drops matching rows. All selection work goes through
 * matches, which walks the clauses in order and takes one selection argument for each "?". update
 * is not supported.
 */
package com.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The device's MediaStore for tests: rows kept in memory per table (images, audio, ...), matched
 * by a selection of "column=?", "column like ?", "!=", ">" clauses joined by AND, and sorted by one "column [DESC]".
 */
public class TestMediaStore extends ContentProvider {
    public final List<ContentValues> rows = new ArrayList<>();
    /**
     * Parallel to rows: entry i is the URI that row i was inserted under, so delete removes both
     * at the same index to keep them aligned.
     */
    private final List<Uri> tables = new ArrayList<>();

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
        tables.add(uri);
        // The appended id is the row count after the insert: for example, the third insert under
        // .../audio/media returns .../audio/media/3.
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int removed = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (matches(rows.get(i), selection, selectionArgs)) {
                rows.remove(i);
                tables.remove(i);
                removed++;
            }
        }
        return removed;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // A row belongs to the query when its insert path starts with the query's path, so a
            // query on a parent path also sees the rows of longer paths below it.
            if (tables.get(i).getPath().startsWith(uri.getPath()) && matches(rows.get(i), selection, selectionArgs)) {
                found.add(rows.get(i));
            }
        }
        if (sortOrder != null) {
            String column = sortOrder.split(" ")[0];
            // Values are compared as strings with nulls first, so numbers sort by their text and
            // "10" comes before "9".
            Comparator<ContentValues> order = Comparator.comparing(row -> row.getAsString(column), Comparator.nullsFirst(Comparator.naturalOrder()));
            found.sort(sortOrder.toUpperCase().endsWith("DESC") ? order.reversed() : order);
        }
        Set<String> columns = new LinkedHashSet<>();
        if (projection != null) {
            columns.addAll(Arrays.asList(projection));
        } else {
            // Without a projection, the columns are the union of all found rows' keys in
            // first-seen order, and a row lacking a column gets null there.
            found.forEach(row -> columns.addAll(row.keySet()));
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : found) {
            List<Object> values = new ArrayList<>();
            for (String column : columns) {
                values.add(row.get(column));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        int arg = 0;
        for (String clause : selection.split("(?i)\\s+AND\\s+")) {
            String[] parts = clause.trim().split("(?i)\\s*(!=|=|>|\\slike\\s)\\s*", 2);
            String value = row.getAsString(parts[0]);
            // Each "?" takes the next argument in order, and a literal loses its quotes. For
            // example, "_size > ?" with the arguments {"100"} compares against 100.
            String wanted = parts[1].equals("?") ? args[arg++] : parts[1].replace("'", "");
            // For like, the % signs are dropped and the test is containment. Both "!=" and ">"
            // fail on a missing value, and ">" compares both sides as numbers.
            boolean holds = clause.toLowerCase().contains(" like ") ? value != null && value.contains(wanted.replace("%", ""))
                    : clause.contains("!=") ? value != null && !wanted.equals(value)
                    : clause.contains(">") ? value != null && Double.parseDouble(value) > Double.parseDouble(wanted)
                    : wanted.equals(value);
            if (!holds) {
                return false;
            }
        }
        return true;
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
