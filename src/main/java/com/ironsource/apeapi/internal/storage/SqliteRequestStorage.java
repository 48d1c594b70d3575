/*
 * Keeps request records in a SQLite table named requests, using a writable database opened once in
 * the constructor and held for the object's life. saveRequest, getRequest and deleteRequest are
 * synchronized on the instance, so those calls do not interleave. Each StoredRequest returned
 * mirrors one row and is identified by its row id.
 */
package com.ironsource.apeapi.internal.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqliteRequestStorage implements RequestStorage {

    private SQLiteDatabase database;

    public SqliteRequestStorage(Context context) {

        DatabaseHelper helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    @Override
    public synchronized void deleteRequest(StoredRequest request) {

        final String whereClause = "id = ?";
        // The row id is bound to the placeholder as text. An id that matches no row deletes
        // nothing.
        final String[] whereArgs = new String[]{String.valueOf(request.getId())};
        database.delete("requests", whereClause, whereArgs);
    }

    @Override
    public synchronized StoredRequest saveRequest(String url, String data, int status, String tag) {

        long id;
        StoredRequest storedRequest = null;
        long timestamp = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("data", data);
        values.put("url", url);
        values.put("timestamp", timestamp);
        // The response status is stored in the "status" column; getRequest reads it back from there.
        values.put("status", status);
        values.put("tag", tag);

        id = database.insert("requests", null, values);
        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, and in that
        // case the method returns null.
        boolean failed = (id == -1);

        if (!failed) {

            // The timestamp passed here is the same value written to the row, so the object and
            // the row agree.
            storedRequest = new SqliteStoredRequest(id, data, timestamp, url, status, tag);
        }

        return storedRequest;
    }

    @Override
    public synchronized StoredRequest getRequest(String tag) {

        StoredRequest storedRequest = null;
        String selection = "tag = ?";
        String[] selectionArgs = new String[]{String.valueOf(tag)};

        Cursor cursor = database.query(
                "requests",
                null, selection, selectionArgs,
                null, null, null);

        if (cursor != null) {
            // Only the first matching row is read, so if several rows share a tag the others are
            // ignored. No match leaves the result null.
            if (cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndex("data"));
                long timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                long rowId = cursor.getLong(cursor.getColumnIndex("id"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                storedRequest = new SqliteStoredRequest(rowId, data, timeStamp, url, status, tag);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }

        return storedRequest;
    }

    @Override
    public void clearAll() {
        database.delete("requests", null, null);
    }
}
