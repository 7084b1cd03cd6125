/*
 * Stores and reads a per-company, per-user list of collected URL sources in the local SQLite table
 * collect_url_source, and can also clear one category of user_specific_data. Each static method
 * opens its own database through SdwanDatabaseHelper, runs a single operation and closes it, so
 * the methods share no connection or state between calls. Rows are identified by company name,
 * user name, source id and auth id together. insertSource calls existsSource first so the same key
 * is not stored twice, updateSource rewrites the other columns of a matching row, and getSources
 * rebuilds BlUrlMessage objects from the stored columns.
 */
package com.alberio.sdwanvpn.collectsource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alberio.sdwanvpn.model.BlUrlResponse.BlUrlGroup.BlUrlMessage;
import com.alberio.sdwanvpn.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectSourceDao
{
    private static final String TAG = CollectSourceDao.class.getSimpleName();

    /**
     * Removes only rows matching all four key values; the numeric ids are passed as decimal
     * strings because selection arguments are strings. Errors are logged and not rethrown, so the
     * caller cannot tell whether anything was deleted.
     */
    public static void deleteSource(Context context, String companyName, String username, long sourceId, long authId)
    {
        SQLiteDatabase db = new SdwanDatabaseHelper(context).getWritableDatabase();
        try
        {
            db.delete("collect_url_source",
                    "company_name=? AND user_name=? AND source_id=? AND auth_id=?",
                    new String[] { companyName, username, String.valueOf(sourceId), String.valueOf(authId) });

        }
        catch (Exception ex)
        {
            LogUtil.errorWithThrowable(TAG, "Delete collect source error", ex);
        }
        db.close();
    }

    /**
     * Clears every user_specific_data row in the creditKey category, whatever the company or user,
     * because the filter has no user columns.
     */
    public static void deleteCreditKey(Context context)
    {
        SQLiteDatabase db = new SdwanDatabaseHelper(context).getWritableDatabase();
        try
        {
            db.delete("user_specific_data", "category=?",
                    new String[] { "creditKey" });
        }
        catch (Exception ex)
        {
            LogUtil.errorWithThrowable(TAG, "Delete credit key error", ex);
        }
        db.close();
    }

    /**
     * Returns an empty list, never null, when no rows match or reading fails inside the try block;
     * the query itself runs before the try, so an exception thrown there reaches the caller.
     */
    public static List<BlUrlMessage> getSources(Context context, String companyName, String username)
    {
        List<BlUrlMessage> sources = new ArrayList<>();
        SQLiteDatabase db = new SdwanDatabaseHelper(context).getReadableDatabase();
        Cursor cursor = db.query(
                "collect_url_source",
                new String[] { "source_id", "org_id",
                        "source_name", "index_url",
                        "auth_id", "auth_name",
                        "color_type", "url_uuid",
                        "url_icon" },
                "company_name=? AND user_name=?",
                new String[] { companyName, username }, null, null, null);
        try
        {
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    BlUrlMessage source = new BlUrlMessage();
                    // Every item built here is flagged as collected, since it was read from the
                    // collected-source table.
                    source.setCollect(true);
                    source.setAuthId(
                            cursor.getLong(cursor.getColumnIndex("auth_id")));
                    source.setAuthName(
                            cursor.getString(cursor.getColumnIndex("auth_name")));
                    source.setColorType(
                            cursor.getInt(cursor.getColumnIndex("color_type")));
                    source.setId(
                            cursor.getLong(cursor.getColumnIndex("source_id")));
                    source.setIndexUrl(
                            cursor.getString(cursor.getColumnIndex("index_url")));
                    source.setOrgId(
                            cursor.getLong(cursor.getColumnIndex("org_id")));
                    source.setName(
                            cursor.getString(cursor.getColumnIndex("source_name")));
                    source.setUrlUuid(
                            cursor.getString(cursor.getColumnIndex("url_uuid")));
                    source.setIcon(
                            cursor.getString(cursor.getColumnIndex("url_icon")));
                    sources.add(source);
                }
                cursor.close();
            }
        }
        catch (Exception ex)
        {
            LogUtil.errorWithThrowable(TAG, "Select collect source error", ex);
        }
        db.close();
        return sources;
    }

    public static void insertSource(Context context, String companyName, String username, BlUrlMessage source)
    {
        // Insertion is skipped when a row with the same company, user, source id and auth id
        // already exists, so repeated calls leave a single row; the check opens and closes its own
        // connection before this method opens another.
        if (existsSource(context, companyName, username, source.getId(), source.getAuthId()))
        {
            return;
        }
        SQLiteDatabase db = new SdwanDatabaseHelper(context).getWritableDatabase();
        try
        {
            ContentValues contentValues = new ContentValues();
            // The company and user columns come from the arguments rather than from the source
            // object, which is what scopes each row to one account.
            contentValues.put("user_name", username);
            contentValues.put("company_name", companyName);
            contentValues.put("source_id", source.getId());
            contentValues.put("org_id", source.getOrgId());
            contentValues.put("source_name", source.getName());
            contentValues.put("index_url", source.getIndexUrl());
            contentValues.put("auth_id", source.getAuthId());
            contentValues.put("auth_name", source.getAuthName());
            contentValues.put("color_type", source.getColorType());
            contentValues.put("url_uuid", source.getUrlUuid());
            contentValues.put("url_icon", source.getIcon());
            db.insert("collect_url_source", null, contentValues);
        }
        catch (Exception ex)
        {
            LogUtil.errorWithThrowable(TAG, "Insert collect source error", ex);
        }
        db.close();
    }

    public static boolean existsSource(Context context, String companyName, String username, long sourceId, long authId)
    {
        boolean exists = false;
        SQLiteDatabase db = new SdwanDatabaseHelper(context).getReadableDatabase();
        // An empty column array makes the query select all columns; only the number of matching
        // rows is used afterwards.
        Cursor cursor = db.query(
                "collect_url_source",
                new String[] {},
                "company_name=? AND user_name=? AND source_id=? AND auth_id=?",
                new String[] { companyName, username, String.valueOf(sourceId), String.valueOf(authId) }, null, null,
                null);
        if (cursor != null)
        {
            // Any count of one or more gives true, so a key that was stored twice still reads as a
            // single existing entry.
            if (cursor.getCount() > 0)
            {
                exists = true;
            }
            cursor.close();
        }
        db.close();
        return exists;
    }

    /**
     * source_id and auth_id appear only in the WHERE clause, so an update can never move a row to
     * a different key; if no row matches, nothing changes and no row is inserted.
     */
    public static void updateSource(Context context, String companyName, String username, BlUrlMessage source)
    {
        SQLiteDatabase db = new SdwanDatabaseHelper(context).getWritableDatabase();
        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("org_id", source.getOrgId());
            contentValues.put("source_name", source.getName());
            contentValues.put("index_url", source.getIndexUrl());
            contentValues.put("auth_name", source.getAuthName());
            contentValues.put("color_type", source.getColorType());
            contentValues.put("url_uuid", source.getUrlUuid());
            contentValues.put("url_icon", source.getIcon());
            // The company and user arguments must match those used at insert time, or the update
            // silently affects no rows.
            db.update("collect_url_source", contentValues,
                    "company_name=? AND user_name=? AND source_id=? AND auth_id=?",
                    new String[] { companyName, username, String.valueOf(source.getId()),
                            String.valueOf(source.getAuthId()) });
        }
        catch (Exception ex)
        {
            LogUtil.errorWithThrowable(TAG, "update collect source error", ex);
        }
        db.close();
    }
}
