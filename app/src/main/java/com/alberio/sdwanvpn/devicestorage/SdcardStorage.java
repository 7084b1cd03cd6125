/*
 * Keeps an encrypted string in a hidden file, .SecureLink.txt, at the root of external storage.
 * Both read and write act only below Android 10, and from that version on read returns an empty
 * string and write does nothing. Errors are logged and swallowed, so read falls back to an empty
 * string.
 */
package com.alberio.sdwanvpn.devicestorage;

import android.os.Build;
import android.os.Environment;

import com.alberio.sdwanvpn.utils.CipherUtil;
import com.alberio.sdwanvpn.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class SdcardStorage implements StorageBackend{
    private static final String TAG = SdcardStorage.class.getSimpleName();

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String read() {
        return readFromSdcard();
    }

    @Override
    public void write(String content) {
        writeToSdcard(content);
    }

    private String readFromSdcard() {
        String str = "";
        // The version check limits direct file paths on shared storage to releases before Android
        // 10, where scoped storage restricts them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File file = Environment.getExternalStorageDirectory();
            File targetFile = new File(file, ".SecureLink.txt");
            if (targetFile.exists()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(targetFile);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                    // Only the first line is read, and write stores the ciphertext with no
                    // newline, so the whole value sits on that line. A missing file leaves the
                    // result empty.
                    String result = bufferedReader.readLine();
                    fileInputStream.close();
                    str = CipherUtil.decrypt(result);
                } catch (Exception e) {
                    LogUtil.errorWithThrowable(TAG, "getDataFromSdcard error", e);
                }
            }
        }
        return str;
    }

    private void writeToSdcard(String str) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File file = Environment.getExternalStorageDirectory();
            File targetFile = new File(file, ".SecureLink.txt");
            try {
                // Truncates any existing file, so each write replaces the previous value.
                FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                fileOutputStream.write(CipherUtil.encrypt(str).getBytes());
                fileOutputStream.close();
            } catch (Exception e) {
                LogUtil.errorWithThrowable(TAG, "Update data to sdcard error", e);
            }
        }
    }
}
