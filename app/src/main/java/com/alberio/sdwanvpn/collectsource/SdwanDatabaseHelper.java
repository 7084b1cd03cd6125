/*
 * Defines the schema of sdwan.db through SQLiteOpenHelper: a traffic table, a user-specific data
 * table and a collected URL source table. A fresh install creates all three at the current version
 * 3, while onUpgrade adds only the tables that the older version lacked.
 */
package com.alberio.sdwanvpn.collectsource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.alberio.sdwanvpn.utils.LogUtil;

public class SdwanDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = SdwanDatabaseHelper.class.getSimpleName();
    private static final String DB_NAME = "sdwan.db";
    /**
     * Raising this triggers onUpgrade on existing installs, so onUpgrade needs a branch for the
     * new version or those devices get no new tables.
     */
    private static final int DB_VERSION = 3;

    public SdwanDatabaseHelper(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.infoFormat(TAG, "init SQLiteDatabase, db name: %s", DB_NAME);
        createFlowDataTable(db);
        createUserSpecificDataTable(db);
        createCollectUrlTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.infoFormat(TAG, "SQLiteDatabase update, oldVersion: %d, newVersion: %d", oldVersion, newVersion);
        // Each branch creates the tables missing at oldVersion: reaching 2 adds
        // user_specific_data, going from 1 to 3 adds it and collect_url_source, and going from 2
        // to 3 adds only collect_url_source. Any other version pair changes nothing.
        if (newVersion == 2) {
            createUserSpecificDataTable(db);
        } else if (oldVersion == 1 && newVersion == 3) {
            createUserSpecificDataTable(db);
            createCollectUrlTable(db);
        } else if (oldVersion == 2 && newVersion == 3) {
            createCollectUrlTable(db);
        }
    }

    // Creates a table that stores traffic statistics
    private void createFlowDataTable(SQLiteDatabase db) {
        // A plain CREATE TABLE without IF NOT EXISTS throws if the table already exists, so each
        // creator must run only for a table not yet present.
        String sql = "CREATE TABLE flowdata(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,user_name TEXT,company_name TEXT, time_hours INTEGER,up_flow INTEGER, down_flow INTEGER)";
        db.execSQL(sql);
    }

    // Create a table that stores user specific data
    private void createUserSpecificDataTable(SQLiteDatabase db){
        String sql = "CREATE TABLE user_specific_data(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,user_name TEXT,company_name TEXT, category TEXT,content TEXT)";
        db.execSQL(sql);
    }

    // Create the collected url source table
    private void createCollectUrlTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE collect_url_source(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,company_name TEXT,user_name TEXT, source_id INTEGER,org_id INTEGER, source_name TEXT, index_url TEXT, auth_id INTEGER, auth_name TEXT, color_type INTEGER, url_uuid TEXT, url_icon TEXT)";
        db.execSQL(sql);
    }
}
