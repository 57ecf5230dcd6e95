/*
 * Keeps two SQLite tables in library.db. The downloads table has one row per book, keyed by its
 * id, with the page reached and a read flag; search_keywords has one row per distinct term. Adding
 * a download replaces any row with the same id, page updates and the read flag change rows in
 * place, and the list reads return rows in the order they were stored. Query cursors are closed by
 * try-with-resources.
 */
package com.galneno.library.standard.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galneno.library.standard.Item.DownloadList;
import com.galneno.library.standard.Item.SearchQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded books (with the page reached in PDFShow and whether they are read) and the stored
 * search terms.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "library.db";
    /**
     * Raising this makes onUpgrade drop both tables and create them empty, so every stored
     * download and term is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DOWNLOADS = "downloads";
    private static final String TABLE_SEARCH = "search_keywords";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // page and page_count are TEXT, so updatePage stores numbers as strings and DownloadList
        // carries them as strings. done starts at 0, meaning unread.
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOADS + " (id TEXT PRIMARY KEY, title TEXT, image TEXT, author TEXT,"
                + " url TEXT, page TEXT, page_count TEXT, done INTEGER NOT NULL DEFAULT 0)");
        // The term itself is the key, so the same text can be stored only once.
        db.execSQL("CREATE TABLE " + TABLE_SEARCH + " (keyword TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
        onCreate(db);
    }

    /** True when no downloads row has this id. */
    public boolean checkIdPdf(String id) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM " + TABLE_DOWNLOADS + " WHERE id = ?", new String[]{id})) {
            return !cursor.moveToFirst();
        }
    }

    public void addDownload(DownloadList downloadList) {
        ContentValues values = new ContentValues();
        values.put("id", downloadList.getId());
        values.put("title", downloadList.getTitle());
        values.put("image", downloadList.getImage());
        values.put("author", downloadList.getAuthor());
        values.put("url", downloadList.getUrl());
        // REPLACE deletes the old row before inserting, so adding an id again resets page and
        // page_count to null and done to 0.
        getWritableDatabase().insertWithOnConflict(TABLE_DOWNLOADS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<DownloadList> getDownload() {
        List<DownloadList> downloadLists = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, title, image, author, url, page, page_count FROM " + TABLE_DOWNLOADS + " ORDER BY rowid", null)) {
            while (cursor.moveToNext()) {
                downloadLists.add(new DownloadList(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            }
        }
        return downloadLists;
    }

    public void deletePdf(String id) {
        getWritableDatabase().delete(TABLE_DOWNLOADS, "id = ?", new String[]{id});
    }

    /** Stores the page reached (zero-based) and the page count of a book. */
    public void updatePage(String id, int page, int pageCount) {
        ContentValues values = new ContentValues();
        values.put("page", String.valueOf(page));
        values.put("page_count", String.valueOf(pageCount));
        // Updates nothing when no row has this id.
        getWritableDatabase().update(TABLE_DOWNLOADS, values, "id = ?", new String[]{id});
    }

    public void SetDoneRead(String id) {
        ContentValues values = new ContentValues();
        values.put("done", 1);
        getWritableDatabase().update(TABLE_DOWNLOADS, values, "id = ?", new String[]{id});
    }

    /** The number of downloaded books not marked as read. */
    public Integer getCountBooksNotRead() {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE_DOWNLOADS + " WHERE done = 0", null)) {
            // COUNT(*) without GROUP BY always yields one row, so the null branch is reached only
            // if moveToFirst fails.
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        }
    }

    public void addSearchKeyWord(String keyword) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        // IGNORE leaves an existing term's row, and so its rowid, untouched. Searching a term
        // again therefore does not move it to the top of getSearchKeywords.
        getWritableDatabase().insertWithOnConflict(TABLE_SEARCH, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The stored terms that contain the given text, newest first. */
    public List<SearchQuery> getSearchKeywords(String text) {
        List<SearchQuery> searchQueries = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT keyword FROM " + TABLE_SEARCH + " WHERE instr(keyword, ?) > 0 ORDER BY rowid DESC", new String[]{text})) {
            while (cursor.moveToNext()) {
                searchQueries.add(new SearchQuery(cursor.getString(0)));
            }
        }
        return searchQueries;
    }
}
