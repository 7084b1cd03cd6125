// Stand-in for Tencent Mars xlog's Xlog (com.tencent.mars.xlog.Xlog): log appenders that write
// plain-text lines to daily files <nameprefix>_<yyyyMMdd>.log in the given log directory, and to
// android.util.Log when the console is open. The public key is not used: nothing is encrypted or
// compressed; the cache directory is not used either: in mode 0 lines wait in memory until a flush.
// Instance 0 is the appender opened by open(); newXlogInstance makes others.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps one appender per instance id in a shared map that is locked for each lookup. A write looks
 * up its appender, drops lines below that appender's level and formats a line with time, level
 * letter, tag, pid and thread id. It then buffers that line or appends it to the current day's
 * file. A line for an instance that has no appender goes to android.util.Log.
 */
public class Xlog {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    /**
     * Mode 0 keeps lines in a buffer until a flush; any other mode writes each line at once.
     */
    public static final int MODE_ASYNC = 0;

    private static final long DEFAULT_INSTANCE = 0;
    private static final int BUFFER_LIMIT = 64 * 1024;
    private static final Map<Long, Appender> APPENDERS = new HashMap<>();
    private static final AtomicLong NEXT_INSTANCE = new AtomicLong(1);

    /**
     * Settings of one appender, as ProbeLogger fills them in.
     */
    public static class XLogConfig {
        public int level;
        public int mode;
        public String logdir;
        public String nameprefix;
        public String pubkey;
        public int compressmode;
        public int compresslevel;
        public String cachedir;
        public int cachedays;
    }

    /**
     * Opens the default appender (instance 0).
     */
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String namePrefix, String pubKey) {
        // isLoadLib is ignored here and no native library is loaded, unlike Mars xlog, which loads
        // its native libraries when it is true; compressmode, compresslevel and cachedays are
        // never read either.
        XLogConfig config = new XLogConfig();
        config.level = level;
        config.mode = mode;
        config.cachedir = cacheDir;
        config.logdir = logDir;
        config.nameprefix = namePrefix;
        config.pubkey = pubKey;
        synchronized (APPENDERS) {
            Appender old = APPENDERS.put(DEFAULT_INSTANCE, new Appender(config));
            if (old != null) {
                old.flush();
            }
        }
    }

    public long newXlogInstance(XLogConfig config) {
        long instance = NEXT_INSTANCE.getAndIncrement();
        synchronized (APPENDERS) {
            APPENDERS.put(instance, new Appender(config));
        }
        return instance;
    }

    public void setMaxFileSize(long instance, long size) {
        Appender appender = appender(instance);
        if (appender != null) {
            appender.maxFileSize = size;
        }
    }

    /**
     * Files older than the given number of seconds are deleted from the log directory now.
     */
    public void setMaxAliveTime(long instance, long seconds) {
        Appender appender = appender(instance);
        if (appender != null) {
            appender.deleteOlderThan(seconds);
        }
    }

    public void setConsoleLogOpen(long instance, boolean open) {
        Appender appender = appender(instance);
        if (appender != null) {
            appender.consoleOpen = open;
        }
    }

    /**
     * isSync is ignored, so every flush runs at once on the calling thread, unlike Mars xlog,
     * where this flag chooses between a synchronous and an asynchronous flush.
     */
    public void appenderFlush(long instance, boolean isSync) {
        Appender appender = appender(instance);
        if (appender != null) {
            appender.flush();
        }
    }

    /**
     * Writes an info line; file, function, line, pid and thread ids are written with it.
     */
    public void logI(long instance, String tag, String filename, String funcname, int line, int pid,
                     long tid, long maintid, String log) {
        String where = filename == null || filename.isEmpty() ? "" : "[" + filename + ":" + funcname + ":" + line + "]";
        write(instance, LEVEL_INFO, tag, pid, tid, where + log);
    }

    void write(long instance, int level, String tag, String msg) {
        write(instance, level, tag, android.os.Process.myPid(), Thread.currentThread().getId(), msg);
    }

    private void write(long instance, int level, String tag, int pid, long tid, String msg) {
        Appender appender = appender(instance);
        if (appender == null) {
            android.util.Log.println(priority(level), tag, msg);
            return;
        }
        appender.write(level, tag, pid, tid, msg);
    }

    private static Appender appender(long instance) {
        synchronized (APPENDERS) {
            return APPENDERS.get(instance);
        }
    }

    static int priority(int level) {
        switch (level) {
            case LEVEL_VERBOSE:
                return android.util.Log.VERBOSE;
            case LEVEL_DEBUG:
                return android.util.Log.DEBUG;
            case LEVEL_INFO:
                return android.util.Log.INFO;
            case LEVEL_WARNING:
                return android.util.Log.WARN;
            default:
                return android.util.Log.ERROR;
        }
    }

    private static final class Appender {
        private static final String LEVEL_LETTERS = "VDIWEF";

        private final int level;
        private final boolean async;
        private final File dir;
        private final String prefix;
        private final StringBuilder buffer = new StringBuilder();
        private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        private volatile long maxFileSize;
        private volatile boolean consoleOpen;

        Appender(XLogConfig config) {
            level = config.level;
            async = config.mode == MODE_ASYNC;
            dir = new File(config.logdir);
            prefix = config.nameprefix;
        }

        synchronized void write(int lineLevel, String tag, int pid, long tid, String msg) {
            if (lineLevel < level) {
                return;
            }
            if (consoleOpen) {
                android.util.Log.println(priority(lineLevel), tag, msg);
            }
            buffer.append(timeFormat.format(new Date())).append(' ')
                    .append(LEVEL_LETTERS.charAt(Math.min(lineLevel, LEVEL_LETTERS.length() - 1)))
                    .append('/').append(tag).append('(').append(pid).append(':').append(tid).append("): ")
                    .append(msg).append('\n');
            if (!async || buffer.length() >= BUFFER_LIMIT) {
                flush();
            }
        }

        synchronized void flush() {
            if (buffer.length() == 0) {
                return;
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                android.util.Log.e("Xlog", "cannot create log directory " + dir);
                return;
            }
            try (Writer out = new FileWriter(currentFile(), true)) {
                out.write(buffer.toString());
                buffer.setLength(0);
            } catch (IOException e) {
                android.util.Log.e("Xlog", "cannot write log file in " + dir, e);
            }
        }

        /**
         * Today's file; once it reaches the maximum size the lines go to _1, _2, ... of the day.
         */
        private File currentFile() {
            String base = prefix + "_" + dayFormat.format(new Date());
            File file = new File(dir, base + ".log");
            for (int i = 1; maxFileSize > 0 && file.length() >= maxFileSize; i++) {
                file = new File(dir, base + "_" + i + ".log");
            }
            return file;
        }

        void deleteOlderThan(long seconds) {
            File[] files = dir.listFiles((d, name) -> name.startsWith(prefix + "_"));
            if (files == null || seconds <= 0) {
                return;
            }
            long oldest = System.currentTimeMillis() - seconds * 1000;
            for (File file : files) {
                if (file.lastModified() < oldest && !file.delete()) {
                    android.util.Log.w("Xlog", "cannot delete old log file " + file);
                }
            }
        }
    }
}
