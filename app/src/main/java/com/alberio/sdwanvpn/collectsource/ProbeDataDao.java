/*
 * Stores ping probe results as rows of the user-specific data table through the ContentResolver,
 * tagging each row with a fixed category so they can share that table with other kinds of data.
 * insert writes the raw result string as the row content. query returns every row for a user and
 * company in that category as ProbeRecord objects, and delete removes one row by id within the
 * same user, company and category. Each call resolves the resolver and URI freshly.
 */
package com.alberio.sdwanvpn.collectsource;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.model.ProbeRecord;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProbeDataDao {
    private static final String TAG = ProbeDataDao.class.getSimpleName();

    /**
     * Every query, insert and delete here filters on this value, so rows stored under another
     * category are never touched by this class.
     */
    private static final String CATEGORY = "ProbeResult";

    // Delete a probe result by id
    public static void delete(String userName, String companyName, int id) {
        // Matching on user, company and category as well as id means an id that belongs to another
        // user's row or another category deletes nothing.
        String selection = StringUtils.format("%s=? AND %s=? AND %s=? AND %s=?",
                "user_name", "company_name", "category", "id");
        int deleteNum = getResolver().delete(getUri(), selection,
                new String[] {userName, companyName, CATEGORY, String.valueOf(id)});
        if (deleteNum != 0) {
            LogUtil.warnChunked(TAG, "delete probe data failed");
        }
    }

    private static ContentResolver getResolver() {
        return SDWanVPNApplication.getInstance().getContentResolver();
    }

    @SuppressLint("Range")
    private static ProbeRecord fromCursor(Cursor cursor) {
        ProbeRecord record = null;
        try {
            String username = cursor.getString(cursor.getColumnIndex("user_name"));
            String companyName = cursor.getString(cursor.getColumnIndex("company_name"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            record = new ProbeRecord(id, username, companyName, content);
        } catch (Exception e) {
            LogUtil.errorFormatWithThrowable(TAG, e, "getFLowData: ");
        }
        return record;
    }

    // Content URI of the user specific data table
    private static Uri getUri() {
        // The URI string comes from the application component and is parsed on each call.
        return Uri.parse(SDWanVPNApplication.getInstance().getAppComponent().getUserUri());
    }

    // Insert specified ping probe results
    public static void insert(String userName, String companyName, String result) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_name", userName);
            contentValues.put("company_name", companyName);
            contentValues.put("category", CATEGORY);
            contentValues.put("content", result);
            getResolver().insert(getUri(), contentValues);
        } catch (Throwable tr) {
            LogUtil.errorFormatWithThrowable(TAG, tr, "Insert ping probe result, ");
        }
    }

    // Query a user's probe results
    public static List<ProbeRecord> query(String username, String companyName) {
        List<ProbeRecord> list = new ArrayList<>();
        String selection = StringUtils.format("%s=? AND %s=? AND %s=?",
                "user_name", "company_name", "category");
        // No sort order is given, so rows come back in whatever order the provider returns. The
        // cursor is closed by try-with-resources.
        try (Cursor cursor = getResolver().query(getUri(), null, selection,
                new String[] {username, companyName, CATEGORY},
                null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ProbeRecord record = fromCursor(cursor);
                    if (record != null) {
                        record.toString();
                        list.add(record);
                    }
                }
            }
        }
        return list;
    }
}
