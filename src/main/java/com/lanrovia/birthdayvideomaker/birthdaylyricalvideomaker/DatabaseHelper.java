/*
 * Keeps a local SQLite copy of the template catalogue in two tables, categories and themes, linked
 * by catId. Inserts replace any row with the same primary key, so fetching a page again overwrites
 * rows instead of duplicating them. Each category row also holds a page counter: getPageIndex
 * reads it and updatePageIndex increments it, so callers can fetch a category's themes page by
 * page. The query methods return open cursors that the caller must close; getPageIndex closes its
 * own.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The template catalogue kept on the device: categories with the next page to fetch, and their
 * themes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "templates.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The page default of 0 matches what getPageIndex returns for an unknown category,
        // although insertCategory always supplies a value.
        db.execSQL("CREATE TABLE categories (catId INTEGER PRIMARY KEY, categoryName TEXT, icon TEXT, page INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE themes (id INTEGER PRIMARY KEY, catId INTEGER, themeName TEXT, thumbnailBig TEXT, videoFile TEXT,"
                + " zipFile TEXT, soundFile TEXT, soundSize TEXT, videoSize TEXT, userName TEXT, changeMusic TEXT,"
                + " totalImage INTEGER, views INTEGER, created INTEGER, lock INTEGER)");
    }

    /**
     * Empty: the constructor fixes the version at 1, so there is no higher version to upgrade to.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertCategory(int catId, String categoryName, String icon, int page) {
        ContentValues values = new ContentValues();
        values.put("catId", catId);
        values.put("categoryName", categoryName);
        values.put("icon", icon);
        values.put("page", page);
        // Re-inserting an existing catId replaces the whole row, including page, so passing 0 here
        // restarts that category's paging.
        getWritableDatabase().insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Cursor getCategories() {
        // catId is the INTEGER PRIMARY KEY and so an alias of rowid, which makes this an ordering
        // by catId rather than by insertion order.
        return getReadableDatabase().rawQuery("SELECT * FROM categories ORDER BY rowid", null);
    }

    public void insertTheme(int id, int catId, String themeName, String thumbnailBig, String videoFile, String zipFile,
                            String soundFile, String soundSize, String videoSize, String userName, String changeMusic,
                            int totalImage, int views, int created, int lock) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("catId", catId);
        values.put("themeName", themeName);
        values.put("thumbnailBig", thumbnailBig);
        values.put("videoFile", videoFile);
        values.put("zipFile", zipFile);
        values.put("soundFile", soundFile);
        values.put("soundSize", soundSize);
        values.put("videoSize", videoSize);
        values.put("userName", userName);
        values.put("changeMusic", changeMusic);
        values.put("totalImage", totalImage);
        values.put("views", views);
        values.put("created", created);
        values.put("lock", lock);
        getWritableDatabase().insertWithOnConflict("themes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Cursor getThemes(int catId) {
        // The id column likewise aliases rowid, so themes come back ordered by id; the catId
        // argument is bound as text and compared against the integer column.
        return getReadableDatabase().rawQuery("SELECT * FROM themes WHERE catId = ? ORDER BY rowid", new String[]{String.valueOf(catId)});
    }

    public Cursor getAllThemes() {
        return getReadableDatabase().rawQuery("SELECT * FROM themes ORDER BY rowid", null);
    }

    /** The next page of the category's themes to fetch; 0 before the first. */
    public int getPageIndex(int catId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT page FROM categories WHERE catId = ?", new String[]{String.valueOf(catId)})) {
            // If the category has no row, the cursor is empty and the result is 0, the same as a
            // new category.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Moves the category on to its next page. */
    public void updatePageIndex(int catId) {
        // If no row has this catId, nothing changes and getPageIndex keeps returning 0.
        getWritableDatabase().execSQL("UPDATE categories SET page = page + 1 WHERE catId = ?", new Object[]{catId});
    }
}
