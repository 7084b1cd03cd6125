// Stand-in for Tencent Mars xlog's Log (com.tencent.mars.xlog.Log): static logging calls that go to
// the default appender (instance 0) of the Xlog set by setLogImp, or to android.util.Log before one
// is set.
package com.tencent.mars.xlog;

public class Log {

    private static volatile Xlog logImp;

    private Log() {
    }

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static void d(String tag, String msg) {
        write(Xlog.LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Xlog.LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Xlog.LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Xlog.LEVEL_ERROR, tag, msg);
    }

    /**
     * Writes the buffered lines of the default appender to its file.
     */
    public static void appenderFlush() {
        Xlog imp = logImp;
        if (imp != null) {
            imp.appenderFlush(0, false);
        }
    }

    private static void write(int level, String tag, String msg) {
        Xlog imp = logImp;
        if (imp != null) {
            imp.write(0, level, tag, msg);
        } else {
            android.util.Log.println(Xlog.priority(level), tag, msg);
        }
    }
}
