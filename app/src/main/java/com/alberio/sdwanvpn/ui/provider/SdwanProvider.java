/*
 * Exposes two SQLite tables, flowdata and user_specific_data, to other components through a
 * ContentProvider. resolveTable maps an incoming URI to a table by comparing its full string with
 * the two URIs held by the application's FlowStore component; a URI that matches neither gives
 * null. Inserts into flowdata are merged per user, company and hour by adding the new up and down
 * counts to an existing row, while user_specific_data rows are inserted as given. update, insert
 * and delete catch their exceptions and log them instead of passing them to the caller. All calls
 * share the one writable database opened in onCreate.
 */
package com.alberio.sdwanvpn.ui.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.collectsource.SdwanDatabaseHelper;
import com.alberio.sdwanvpn.data.FlowStore;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;

public class SdwanProvider extends ContentProvider {
    private static final String TAG = SdwanProvider.class.getSimpleName();

    /**
     * Opened once in onCreate and held for the provider's lifetime.
     */
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        SdwanDatabaseHelper helper = new SdwanDatabaseHelper(getContext());
        database = helper.getWritableDatabase();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String table = resolveTable(uri);
        uri.toString();
        try {
            //需要注意这里的cursor很容易导致内存泄露, 外部读取时一定要close
            return database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, "provider query error, ", e);
        }
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        try {
            String table = resolveTable(uri);
            // Only flowdata can be updated; a user_specific_data or unmatched URI leaves the
            // database untouched.
            if ("flowdata".equals(table)) {
                database.update("flowdata", values, selection, selectionArgs);
            }
        } catch (Exception e) {
            LogUtil.errorFormatWithThrowable(TAG, e, "provider update error");
        }
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // A null values object is only logged, and nothing is written.
        if (values == null) {
            LogUtil.warnFormat(TAG, "insert uri=%s, values is null", uri.toString());
            return null;
        }
        try {
            String table = resolveTable(uri);
            if ("flowdata".equals(table)) {
                upsertFlowData(values);
            } else if ("user_specific_data".equals(table)) {
                insertUserSpecificData(values);
            }
        } catch (Exception e) {
            LogUtil.errorFormatWithThrowable(TAG, e, "provider insert error");
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        try {
            String table = resolveTable(uri);
            if (table == null) {
                return 1;
            }
            if ("flowdata".equals(table)) {
                database.delete("flowdata", selection, selectionArgs);
            } else if ("user_specific_data".equals(table)) {
                database.delete("user_specific_data", selection, selectionArgs);
            }
        } catch (Exception e) {
            LogUtil.errorFormatWithThrowable(TAG, e, "provider delete error");
        }
        return 0;
    }

    /**
     * 根据URI解析对应的表名, 无法匹配时返回null
     */
    private static String resolveTable(@NonNull Uri uri) {
        // Matching is on the exact string, so a URI with an extra path segment or query part
        // resolves to null.
        String uriString = uri.toString();
        FlowStore component = SDWanVPNApplication.getInstance().getAppComponent();
        if (component.getFlowUri().equals(uriString)) {
            return "flowdata";
        }
        if (component.getUserUri().equals(uriString)) {
            return "user_specific_data";
        }
        return null;
    }

    /**
     * 更新流量统计ContentProvider
     */
    private void upsertFlowData(@Nullable ContentValues values) {
        String table = "flowdata";
        // getAsLong returns null for a missing key, and unboxing that into a long throws; insert
        // catches it and logs it, so the row is not written.
        String userName = values.getAsString("user_name");
        String companyName = values.getAsString("company_name");
        long time = values.getAsLong("time_hours");
        long upFlow = values.getAsLong("up_flow");
        long downFlow = values.getAsLong("down_flow");
        String where = StringUtils.format("%s=? AND %s=? AND %s=?", "user_name", "company_name", "time_hours");
        // Looks for the row with the same user, company and hour; try-with-resources closes the
        // cursor once the check is done.
        try (Cursor cursor = database.query(table, null, where, new String[]{userName, companyName, String.valueOf(time)}, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                // Adds to the stored counters instead of replacing them: a row holding up_flow 100
                // that receives up_flow 20 ends at 120.
                String sql = "UPDATE flowdata SET up_flow=up_flow+?,down_flow=down_flow+?"
                    + " WHERE user_name=? AND company_name=? AND time_hours=?";
                database.execSQL(sql, new Object[]{upFlow, downFlow, userName, companyName, time});
            } else {
                // The first sample for an hour is stored with every column in values, not just the
                // five read above.
                database.insert(table, null, values);
            }
        }
    }

    /**
     * 新增SdwanVpn用户的特定数据
     */
    private void insertUserSpecificData(@Nullable ContentValues values) {
        database.insert("user_specific_data", null, values);
    }
}
