/*
 * Logging front end over the xlog library. Every message gets an "SDWAN." tag prefix and is split
 * into pieces of at most 3072 characters before it goes to xlog's Log at debug, info, warn or
 * error level. initXlog opens the file appender for either the app or the VPN side, each with its
 * own directories and file name prefix, and installs it as Log's implementation, so file output
 * starts only after that call. The exception helpers append a stack trace, and flushLog asks the
 * appender to flush its buffer.
 */
package com.alberio.sdwanvpn.utils;

import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class LogUtil {

    /**
     * 3 * 1024 = 3072 characters per log call.
     */
    public static final int MAX_LOG_CHUNK = 3 * 1024;
    public final static String XLOG_KEY = "c852120dfd1a3851a6e2fa187cab083d5651ed0221d84b35b8b3318a932005bb475dd9eb15c977e12bfd6b7990dcc6f31ecf1e93ff84fc5e7837068a060adc10";
    private final static String LOG_DIR_NAME = "Sdwanlog";
    /**
     * 10 * 1024 * 1024 = 10,485,760.
     */
    public final static long MAX_FILE_SIZE = 10 * 1024 * 1024;
    /**
     * Eight days counted in seconds: 8 * 86,400 = 691,200.
     */
    public final static long MAX_ALIVE_TIME = 8 * 24 * 60 * 60;

    static {
        // The shared C++ runtime is loaded first so that it is present when marsxlog loads. Both
        // loads run once, when the class is first used.
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
    }

    public static void debugChunked(String tag, String msg) {
        if (msg.length() > MAX_LOG_CHUNK) {
            // A 7000-character message goes out as two pieces of 3072 and then a final 856 on the
            // line below. Each piece is a separate log entry with the same tag.
            while (msg.length() > MAX_LOG_CHUNK) {
                Log.d(prefixTag(tag), msg.substring(0, MAX_LOG_CHUNK));
                msg = msg.substring(MAX_LOG_CHUNK);
            }
        }
        Log.d(prefixTag(tag), msg);
    }

    public static void debugFormat(String tag, String pattern, Object... args) {
        String.format(pattern, args);
    }

    public static void errorChunked(String tag, String msg) {
        if (msg.length() > MAX_LOG_CHUNK) {
            while (msg.length() > MAX_LOG_CHUNK) {
                Log.e(prefixTag(tag), msg.substring(0, MAX_LOG_CHUNK));
                msg = msg.substring(MAX_LOG_CHUNK);
            }
        }
        Log.e(prefixTag(tag), msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable e) {
        // The trace is appended straight after msg with no separator. It is empty when the cause
        // chain holds an UnknownHostException.
        errorChunked(tag, msg + stackTraceToString(e));
    }

    public static void errorFormat(String tag, String pattern, Object... args) {
        errorChunked(tag, String.format(pattern, args));
    }

    public static void errorFormatWithThrowable(String tag, Throwable e, String pattern, Object... args) {
        errorWithThrowable(tag, String.format(pattern, args), e);
    }

    public static void flushLog() {
        Log.appenderFlush();
    }

    private static String getCacheLogDir(Context context, boolean isApp) {
        // Gives <cache>/Sdwanlog/app or <cache>/Sdwanlog/vpn.
        return context.getCacheDir().getPath() + File.separator + LOG_DIR_NAME + File.separator + (isApp ? "app" : "vpn");
    }

    public static String getExternalLogDir(Context context, boolean isApp) {
        //noinspection ConstantConditions
        return context.getExternalFilesDir(null).getPath() + File.separator + LOG_DIR_NAME + File.separator + (isApp ? "app" : "vpn");
    }

    private static String getLogName(boolean isApp) {
        return LOG_DIR_NAME + (isApp ? "_app" : "_vpn");
    }

    /**
     * Converts the stack trace to a String; empty when the error was caused by an UnknownHostException.
     */
    public static String stackTraceToString(Throwable e) {
        if (e == null) {
            return "";
        }
        Throwable cause = e;
        // Walks the whole cause chain, so a wrapped UnknownHostException at any depth also yields
        // an empty string.
        while (cause != null) {
            if (cause instanceof UnknownHostException) {
                return "";
            }
            cause = cause.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static void infoChunked(String tag, String msg) {
        if (msg.length() > MAX_LOG_CHUNK) {
            while (msg.length() > MAX_LOG_CHUNK) {
                Log.i(prefixTag(tag), msg.substring(0, MAX_LOG_CHUNK));
                msg = msg.substring(MAX_LOG_CHUNK);
            }
        }
        Log.i(prefixTag(tag), msg);
    }

    public static void infoFormat(String tag, String pattern, Object... args) {
        infoChunked(tag, String.format(pattern, args));
    }

    public static void initXlog(boolean isDebugOpen, boolean isApp, Context context) {
        final Xlog logger = new Xlog();
        // isDebugOpen picks level 1 instead of 2. The cache directory, log directory and file name
        // are the app or VPN variants chosen by isApp.
        Xlog.open(false,
                isDebugOpen ? 1 : 2,
                0,
                getCacheLogDir(context, isApp),
                getExternalLogDir(context, isApp),
                getLogName(isApp), XLOG_KEY);

        // The size limit, age limit and console echo are set on the instance before the next line
        // installs it as Log's implementation.
        logger.setMaxFileSize(0, MAX_FILE_SIZE);
        logger.setMaxAliveTime(0, MAX_ALIVE_TIME);
        logger.setConsoleLogOpen(0, isDebugOpen);
        Log.setLogImp(logger);
    }

    private static String prefixTag(String tag) {
        return "SDWAN." + tag;
    }

    public static void warnChunked(String tag, String msg) {
        if (msg.length() > MAX_LOG_CHUNK) {
            while (msg.length() > MAX_LOG_CHUNK) {
                Log.w(prefixTag(tag), msg.substring(0, MAX_LOG_CHUNK));
                msg = msg.substring(MAX_LOG_CHUNK);
            }
        }
        Log.w(prefixTag(tag), msg);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable e) {
        warnChunked(tag, msg + stackTraceToString(e));
    }

    public static void warnFormat(String tag, String pattern, Object... args) {
        warnChunked(tag, String.format(pattern, args));
    }
}
