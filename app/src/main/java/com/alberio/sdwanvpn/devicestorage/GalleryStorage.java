/*
 * Persists a string in the shared image collection of MediaStore, encrypted with CipherUtil inside
 * an entry named SecureLink_logo and declared as image/png. read searches for the newest such
 * entry whose first line decrypts and remembers it in currentPicture. write then overwrites that
 * entry, or inserts a new one when none was found. Entries that fail to decrypt are deleted as the
 * search meets them. Failures are logged rather than thrown, so on error read yields an empty
 * string and write leaves no visible result.
 */
package com.alberio.sdwanvpn.devicestorage;

import android.app.Application;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.utils.CipherUtil;
import com.alberio.sdwanvpn.utils.LogUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class GalleryStorage implements StorageBackend {
    private static final String TAG = GalleryStorage.class.getSimpleName();

    /**
     * Set by read and by a successful save. write relies on read having run first, so that it
     * reuses an existing entry instead of inserting another.
     */
    private PictureEntry currentPicture;   // Store the current picture

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String read() {
        currentPicture = findPicture(SDWanVPNApplication.getInstance());
        // Returns an empty string rather than null when no entry is found, so callers see no
        // stored value.
        return currentPicture != null ? currentPicture.content : "";
    }

    @Override
    public void write(String str) {
        if (currentPicture != null) {
            updatePicture(SDWanVPNApplication.getInstance(), currentPicture, str);
        } else {
            savePicture(SDWanVPNApplication.getInstance(), str);
        }
    }


    // Find an available picture
    private PictureEntry findPicture(Application application) {
        PictureEntry pictureEntry = null;
        try {
            ContentResolver resolver = application.getContentResolver();
            // Matches any display name containing SecureLink_logo, and the newest-first ordering
            // means the most recently added readable entry wins.
            String selection = MediaStore.Images.Media.DISPLAY_NAME + " like ?";
            String[] selectionArgs = new String[]{"%SecureLink_logo%"};
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " desc");
            if (cursor != null) {
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                // Tries the candidates in order and stops at the first one whose first line
                // decrypts.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idIndex);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    InputStream in = resolver.openInputStream(uri);
                    InputStreamReader inputStreamReader = new InputStreamReader(in);
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    // Only the first line is read. The saved content is written with no newline,
                    // so that one line holds all of it.
                    String encryptedDeviceId = reader.readLine();
                    String decryptDeviceId;
                    try {
                        // A decryption failure marks the entry as unusable: it is deleted and the
                        // loop moves on to the next candidate.
                        decryptDeviceId = CipherUtil.decrypt(encryptedDeviceId);
                    } catch (Exception e) {
                        LogUtil.errorWithThrowable(TAG, "getUriFromPictures decrypt error", e);
                        deletePicture(application, new PictureEntry("", uri));
                        continue;
                    }
                    pictureEntry = new PictureEntry(decryptDeviceId, uri);
                    in.close();
                    break;
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure while querying or reading is logged, and the method returns whatever
            // entry was found so far.
            LogUtil.errorWithThrowable(TAG, "getUriFromPictures error", e);
        }
        return pictureEntry;
    }

    // Save picture
    private void savePicture(Application application, String deviceID) {
        try {
            ContentResolver resolver = application.getContentResolver();
            ContentValues values = new ContentValues();
            // Encryption runs before the insert, so no entry is created when encryption throws.
            String encryptedDeviceId = CipherUtil.encrypt(deviceID);
            String format = "image/png";
            final String name = "SecureLink_logo";  // Picture file name
            values.put(MediaStore.Images.Media.MIME_TYPE, format);  // 指定Mime Type
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name); // 指定文件名
            // insert can return null, in which case nothing is written and currentPicture stays as
            // it was.
            Uri saveUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (saveUri != null) {
                try {
                    OutputStream outputStream = resolver.openOutputStream(saveUri);
                    // The encrypted text bytes make up the whole file body, so the stored file is
                    // not a real PNG despite its MIME type.
                    outputStream.write(encryptedDeviceId.getBytes());
                    outputStream.close();
                } catch (FileNotFoundException e) {
                    LogUtil.errorWithThrowable(TAG, "saveBitmapPhoto: open error", e);
                }

                // Remembered so that the next write updates this entry rather than inserting
                // another.
                currentPicture = new PictureEntry(encryptedDeviceId, saveUri);
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, "savePicture error", e);
        }
    }

    /**
     * Overwrites the stored entry in place through its URI, replacing the earlier ciphertext.
     */
    private void updatePicture(Application application, PictureEntry pictureEntry, String deviceId) {
        try {
            String encryptedDeviceId = CipherUtil.encrypt(deviceId);
            ContentResolver resolver = application.getContentResolver();
            try {
                OutputStream outputStream = resolver.openOutputStream(pictureEntry.uri);
                outputStream.write(encryptedDeviceId.getBytes());
                outputStream.close();
            } catch (FileNotFoundException e) {
                LogUtil.errorWithThrowable(TAG, "saveBitmapPhoto: open error", e);
            }
        } catch (SecurityException securityException) {
            // No permission to modify pictures
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    securityException instanceof RecoverableSecurityException) {
                // On Android 10 and later, changing an entry the app does not own raises
                // RecoverableSecurityException, so the value is saved as a new entry instead.
                // Other SecurityExceptions are neither logged nor retried.
                LogUtil.errorChunked(TAG,"Failed to modify pictures in Android 10 or above");
                savePicture(application, deviceId);
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, "update picture error", e);
        }
    }

    // Delete picture
    private void deletePicture(Application application, PictureEntry pictureEntry) {
        try {
            ContentResolver resolver = application.getContentResolver();
            // A null selection deletes just the row that the URI names.
            resolver.delete(pictureEntry.uri, null, null);
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, "deletePicture error", e);
        }
    }

    // Picture entity class
    private static class PictureEntry {
         /**
          * Holds the decrypted text when built by findPicture. An empty string is used only for an
          * entry that is about to be deleted.
          */
         String content;
         Uri uri;

         public PictureEntry(String content, Uri uri) {
             this.content = content;
             this.uri = uri;
         }
    }

}
