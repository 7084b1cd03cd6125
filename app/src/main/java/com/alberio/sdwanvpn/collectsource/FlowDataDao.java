/*
 * Reads, writes and prunes per-user hourly traffic records through the app's ContentResolver,
 * addressed by a flow URI that the application component supplies. Every call resolves the
 * resolver and URI afresh, so nothing is cached between calls. Records are keyed by user name,
 * company name and an hour value. This lets query return rows after a cutoff hour and delete
 * remove rows before one, and fromCursor maps each row to FlowData by column name.
 */
package com.alberio.sdwanvpn.collectsource;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.model.FlowData;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowDataDao {
    private static final String TAG = FlowDataDao.class.getSimpleName();

    // Delete a user's flow records older than the given hour
    public static void delete(String user, String company, long hours) {
        // Placeholders keep the user and company values out of the SQL text. The strict < keeps
        // the row whose hour equals the cutoff: hours 100 removes hour 99 but keeps 100.
        String selection = StringUtils.format("%s=? AND %s=? AND %s<?",
                "user_name", "company_name", "time_hours");
        int deleteNum = getResolver().delete(getUri(), selection,
                new String[] {user, company, String.valueOf(hours)});
        if (deleteNum != 0) {
            LogUtil.warnChunked(TAG, "delete flow data failed");
        }
    }

    private static ContentResolver getResolver() {
        return SDWanVPNApplication.getInstance().getContentResolver();
    }

    @SuppressLint("Range")
    private static FlowData fromCursor(Cursor cursor) {
        try {
            FlowData flowData = new FlowData();
            flowData.userName = cursor.getString(cursor.getColumnIndex("user_name"));
            flowData.companyName = cursor.getString(cursor.getColumnIndex("company_name"));
            flowData.upFlow = cursor.getLong(cursor.getColumnIndex("up_flow"));
            flowData.downFlow = cursor.getLong(cursor.getColumnIndex("down_flow"));
            flowData.hours = cursor.getLong(cursor.getColumnIndex("time_hours"));
            flowData.id = cursor.getInt(cursor.getColumnIndex("id"));
            return flowData;
        } catch (Exception e) {
            LogUtil.errorFormatWithThrowable(TAG, e, "getFLowData: ");
        }
        return null;
    }

    // Content URI of the flow data table
    private static Uri getUri() {
        // Parsed on each call from the string the application component returns.
        return Uri.parse(SDWanVPNApplication.getInstance().getAppComponent().getFlowUri());
    }

    // Insert a flow record
    public static void insert(String user, String company, long hours,
                              long downFlow, long upFlow) {
        // Any Throwable from building or inserting the row is logged and swallowed, so callers get
        // no signal of a failed insert.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_name", user);
            contentValues.put("company_name", company);
            contentValues.put("time_hours", hours);
            contentValues.put("down_flow", downFlow);
            contentValues.put("up_flow", upFlow);
            getResolver().insert(getUri(), contentValues);
        } catch (Throwable tr) {
            LogUtil.errorFormatWithThrowable(TAG, tr, "Insert flow data, ");
        }
    }

    // Query a user's flow records newer than the given hour
    public static List<FlowData> query(String user, String company, long hours) {
        List<FlowData> list = new ArrayList<>();
        // The strict > excludes the cutoff hour itself: with hours 100, only rows for 101 onward
        // are returned.
        String selection = StringUtils.format("%s=? AND %s=? AND %s>?",
                "user_name", "company_name", "time_hours");
        // A null projection asks for every column, which fromCursor needs, and try-with-resources
        // closes the cursor even if mapping throws.
        try (Cursor cursor = getResolver().query(getUri(), null, selection,
                new String[] {user, company, String.valueOf(hours)}, null)) {
            // The provider may return a null cursor, in which case an empty list is returned
            // instead of failing.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FlowData flowData = fromCursor(cursor);
                    if (flowData != null) {
                        flowData.toString();
                        list.add(flowData);
                    }
                }
            }
        }
        return list;
    }
}
