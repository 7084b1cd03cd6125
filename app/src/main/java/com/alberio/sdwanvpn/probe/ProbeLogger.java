/*
 * Writes probe output through its own Tencent Mars xlog instance. The log files go to a ProbeLog
 * folder under the app's external files directory, and a ProbeLog folder under the cache directory
 * serves as xlog's cache dir. The constructor builds the config, opens the instance and sets its
 * file size, age and console options; log and flush then use the stored instance id.
 */
package com.alberio.sdwanvpn.probe;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.tencent.mars.xlog.Xlog;

import java.io.File;

public class ProbeLogger {
    private static final String LOG_NAME = "ProbeLog";
    private static final String TAG = "Probe";

    private final Xlog xlog;
    private final long instanceId;
    private final String logDir;

    private static String getCachePath(Context context) {
        return new File(context.getCacheDir(), LOG_NAME).getAbsolutePath();
    }

    private static String getExternalLogPath(Context context) {
        return new File(context.getExternalFilesDir(null), LOG_NAME).getAbsolutePath();
    }

    public ProbeLogger(Context context) {
        // getExternalFilesDir(null) can return null; new File with a null parent then resolves
        // plain "ProbeLog" against the working directory.
        this.logDir = getExternalLogPath(context);
        String cachedDir = getCachePath(context);

        Xlog.XLogConfig config = new Xlog.XLogConfig();
        config.level = 2;
        config.mode = 0;
        config.logdir = logDir;
        config.nameprefix = LOG_NAME;
        config.pubkey = "c852120dfd1a3851a6e2fa187cab083d5651ed0221d84b35b8b3318a932005bb475dd9eb15c977e12bfd6b7990dcc6f31ecf1e93ff84fc5e7837068a060adc10";
        config.compressmode = 0;
        config.compresslevel = 0;
        config.cachedir = cachedDir;
        config.cachedays = 0;

        xlog = new Xlog();
        // open xlog instance with config
        instanceId = xlog.newXlogInstance(config);
        Log.d(TAG, "newXlogInstance " + instanceId);

        // Each file is capped at 10 * 1024 * 1024 = 10,485,760 bytes; the alive time is eight days
        // given in seconds, 8 * 24 * 3600 = 691,200.
        xlog.setMaxFileSize(instanceId, 10 * 1024 * 1024);
        xlog.setMaxAliveTime(instanceId, 8L * 24 * 3600);
        // 关闭控制台日志打印
        xlog.setConsoleLogOpen(instanceId, false);
    }

    public void flush() {
        xlog.appenderFlush(instanceId, false);
    }

    public String getLogDir() {
        return logDir;
    }

    /**
     * Takes the process, thread and main-thread ids from the calling thread; file, function and
     * line are left empty or zero, and every message goes out at info level under the Probe tag.
     */
    public void log(String msg) {
        int pid = android.os.Process.myPid();
        long tid = Thread.currentThread().getId();
        long maintid = Looper.getMainLooper().getThread().getId();
        xlog.logI(instanceId, TAG, "", "", 0, pid, tid, maintid, msg);
    }
}
