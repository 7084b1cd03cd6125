/*
 * Runs one command through a fresh sh process and returns what it printed, and reads Android
 * system properties through reflection. execShell writes the command and a newline to the shell's
 * stdin and closes it so the shell exits. It then drains stdout fully before stderr and waits for
 * the process; stderr text is only logged. The class is a lazily created singleton with no fields,
 * so calls from different threads share no state.
 */
package com.alberio.sdwanvpn.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class ShellExecutor {
    private static final String TAG = ShellExecutor.class.getSimpleName();

    private static class SingletonHolder {
        private static final ShellExecutor INSTANCE = new ShellExecutor();
    }

    private ShellExecutor() {

    }

    public static ShellExecutor getInstance() {
        return ShellExecutor.SingletonHolder.INSTANCE;
    }

    /**
     * Reads 512-byte chunks until end of stream, decoding each chunk with the platform charset. A
     * read error ends the loop and keeps what was read so far.
     */
    private static String readStream(BufferedInputStream bis) {
        if (null == bis) return "";
        final byte[] buffer = new byte[512];
        int len = 1;
        StringBuilder sb = new StringBuilder();
        try {
            do {
                len = bis.read(buffer);
                if (len > 0) sb.append(new String(buffer, 0, len));
            } while (len >= 0);
        } catch (Exception e) {
        }

        return sb.toString();
    }

    public String execShell(String command) {
        BufferedOutputStream bos = null;
        BufferedInputStream stdInputStream = null;
        BufferedInputStream errInputStream = null;

        Process process = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            bos = new BufferedOutputStream(process.getOutputStream());
            errInputStream = new BufferedInputStream(process.getErrorStream());
            stdInputStream = new BufferedInputStream(process.getInputStream());

            bos.write(command.getBytes());
            bos.write((byte) 0x0A);
            bos.flush();
            // Closing stdin makes the shell exit after this one command, so the reads below reach
            // end of stream.
            bos.close();

            String stdInfo = readStream(stdInputStream);
            String errInfo = readStream(errInputStream);
            process.waitFor();

            if (!TextUtils.isEmpty(errInfo)) {
                LogUtil.errorChunked(TAG, "process caught error:" + errInfo);
            }
            // Stdout is returned even when stderr had text.
            return stdInfo;
        } catch (Exception e) {
        } finally {
            if (null != bos) try {
                bos.close();
            } catch (IOException ignore) {
            }
            if (null != stdInputStream) try {
                stdInputStream.close();
            } catch (IOException ignore) {
            }
            if (null != errInputStream) try {
                errInputStream.close();
            } catch (IOException ignore) {
            }
            // destroy() runs on every path, including after a normal exit.
            if (null != process) process.destroy();
        }

        // Reached only after an exception in the try block.
        return null;
    }

    @SuppressLint("PrivateApi")
    public String getSystemProperty(String key) {
        String result = null;
        try {
            // Hidden platform class reached by reflection. Any failure, such as the class or
            // method being unavailable, leaves the result null.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            Object invoke = method.invoke(null, key);
            if (invoke != null) {
                result = (String) invoke;
            }
        } catch (Exception ignore) {

        }

        return result;
    }
}
