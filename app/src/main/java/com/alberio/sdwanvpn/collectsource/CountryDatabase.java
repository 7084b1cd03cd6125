/*
 * Opens a SQLite database file named country.db in the app's files directory, first copying it out
 * of the bundled raw resource when no file exists there yet. The opened handle is kept in a field,
 * so open must run before close has anything to release, and close checks the handle is still open
 * before closing it.
 */
package com.alberio.sdwanvpn.collectsource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountryDatabase {
    public static final String COUNTRY_DB_NAME = "country.db";
    /**
     * Resolved once when the class loads, so the application context must already be available by
     * then.
     */
    public static final String DATA_DIR = SDWanVPNApplication.getAppContext().getFilesDir().getPath();
    /**
     * 400E3 is a double literal, and the cast gives a copy buffer of 400000 bytes.
     */
    private static final int BUFFER_SIZE = (int)400E3;
    private final Context context;
    private SQLiteDatabase database;

    public CountryDatabase(Context context) {
        this.context = context;
    }

    private SQLiteDatabase openOrCopy(String path) {
        if (!new File(path).exists()) { // If there is no database in the data directory, copy the database from res/raw.
            InputStream is = context.getResources().openRawResource(R.raw.country_code);
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                // read returns -1 at end of stream, which ends the loop, and each chunk writes
                // only the count of bytes actually read.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
                return SQLiteDatabase.openOrCreateDatabase(path, null);
            } catch (IOException e) {
                // Do nothing
            }
        } else {
            return SQLiteDatabase.openOrCreateDatabase(path, null);
        }
        return database;
    }

    public void close() {
        if (database != null) {
            if (database.isOpen()) {
                database.close();
            }
        }
    }

    public void open() {
        database = openOrCopy(DATA_DIR+"/"+ COUNTRY_DB_NAME);
    }
}
