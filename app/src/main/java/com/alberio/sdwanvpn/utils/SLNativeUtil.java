/*
 * Static entry points to the native sl_utils library, which loads when the class is first touched.
 * Most public methods pass their arguments to a private native method and return its result
 * unchanged. Four checks delegate to Java classes instead: SecurityCheckUtil, HookDetector,
 * EmulatorCheckUtil and DebugCheckUtil. callback has its own logic: it shows a toast, finishes the
 * activities, waits two seconds and then kills the app's ":openvpn" process.
 */
package com.alberio.sdwanvpn.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.hookcheck.DebugCheckUtil;
import com.alberio.sdwanvpn.hookcheck.EmulatorCheckUtil;
import com.alberio.sdwanvpn.hookcheck.HookDetector;
import com.alberio.sdwanvpn.hookcheck.SecurityCheckUtil;

public class SLNativeUtil {

    private static final String TAG = SLNativeUtil.class.getSimpleName();

    private final static String OPENVPN_PROCESS_SUFFIX = ":openvpn";

    static {
        // If the load fails, class initialisation throws, and every later use of the class fails.
        System.loadLibrary("sl_utils");
    }

    /**
     * Passes all five arguments unchanged to native bsp.
     */
    public static String bspCall(String debugInfo, String signKey, String keyFp, String functionName, long bufSize) {
        return bsp(debugInfo, signKey, keyFp, functionName, bufSize);
    }

    /**
     * Same pass-through for fifteen arguments. They go to native cfn in this exact order, so the
     * two parameter lists must stay aligned.
     */
    public static int cfnCall(String debugInfo,
                              String unused,
                              String symbolName,
                              String numTypes,
                              String typeMix,
                              String int1,
                              String int2,
                              int networkMode,
                              int policyOp,
                              boolean flag0,
                              boolean flag1,
                              boolean flag2,
                              boolean flag3,
                              String stringVal,
                              boolean flag4) {
        return cfn(debugInfo,
                unused,
                symbolName,
                numTypes,
                typeMix,
                int1,
                int2,
                networkMode,
                policyOp,
                flag0,
                flag1,
                flag2,
                flag3,
                stringVal,
                flag4);
    }

    private static native String bsp(String debugInfo,
                                     String signKey,
                                     String keyFp,
                                     String functionName,
                                     long bufSize);

    public static boolean checkStrings(String[] arr) {
        return cfr(arr);
    }

    private static native boolean cfr(String[] arr);

    /**
     * The toast starts on its own thread before the activities are finished, so it does not depend
     * on any of them; verified picks which of two messages it shows.
     */
    public static void callback(boolean verified) {
        Context appContext = SDWanVPNApplication.getAppContext();
        showToast(appContext, verified);
        // Android names a component process declared as ":openvpn" by appending that suffix to the
        // package name, so this string matches that process.
        String openvpnProcessName = appContext.getPackageName() + OPENVPN_PROCESS_SUFFIX;
        SDWanVPNApplication.finishAllActivities();
        try {
            // The two-second pause leaves the toast time to appear before the kill. If the sleep
            // is interrupted, the error is logged and the kill still goes ahead.
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            LogUtil.errorWithThrowable(TAG, "callback sleep error", e);
        }
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Stops at the first process whose name matches exactly; if none is running, nothing is
        // killed.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (openvpnProcessName.equals(processInfo.processName)) {
                android.os.Process.killProcess(processInfo.pid);
                break;
            }
        }
    }

    private static native String cdi();

    /**
     * This parameter list must stay identical to cfnCall's, which forwards every argument in this
     * order.
     */
    private static native int cfn(String debugInfo,
                                  String unused,
                                  String symbolName,
                                  String numTypes,
                                  String typeMix,
                                  String int1,
                                  String int2,
                                  int networkMode,
                                  int policyOp,
                                  boolean flag0,
                                  boolean flag1,
                                  boolean flag2,
                                  boolean flag3,
                                  String stringVal,
                                  boolean flag4);

    public static String getCdi() {
        return cdi();
    }

    private static native boolean diil(String str);

    public static boolean checkDiil(String str) {
        return diil(str);
    }

    private static native byte[] gk(int size);

    /**
     * Forwards size unchanged; AesUtil.encryptWithDefaultKey takes its key bytes from here with a
     * size of 5000.
     */
    public static byte[] getBytes(int size) {
        return gk(size);
    }

    private static native String[] gkdap();

    public static String[] getGkdap() {
        return gkdap();
    }

    private static native String[] gkrap();

    private static native String[] gptsnbw();

    private static native byte[] gs(String str1, String str2, int size);

    private static native String[] gsp();

    private static native String[] gvpn();

    public static String[] getGkrap() {
        return gkrap();
    }

    public static String[] getGptsnbw() {
        return gptsnbw();
    }

    public static boolean ibki() {
        return SecurityCheckUtil.check();
    }

    private static native boolean idbg();

    private static native boolean ihbf();

    private static native boolean ihbjn(String[] arr);

    private static native boolean ihbpnn(String[] arr);

    private static native boolean ihbsn(StackTraceElement[] arr);

    public static native void init();

    /**
     * SignUtil.sign passes its sorted, joined parameter string, the signing key and
     * environment.index here.
     */
    public static byte[] getGsBytes(String str1, String str2, int size) {
        return gs(str1, str2, size);
    }

    public static String[] getGsp() {
        return gsp();
    }

    public static boolean kbkk() {
        return HookDetector.isHooked();
    }

    public static String[] getGvpn() {
        return gvpn();
    }

    public static boolean checkDebugger() {
        return idbg();
    }

    public static boolean checkHookBypass() {
        return ihbf();
    }

    public static boolean checkHookJn(String[] arr) {
        return ihbjn(arr);
    }

    public static boolean checkHookPnn(String[] arr) {
        return ihbpnn(arr);
    }

    public static boolean checkStackTrace(StackTraceElement[] arr) {
        return ihbsn(arr);
    }

    /**
     * Toast needs a thread with a Looper, so this thread prepares one and then loops forever,
     * which keeps the thread alive until the process ends.
     */
    private static void showToast(final Context context, final boolean verified) {
        new Thread() {
            public void run() {
                Looper.prepare();
                // The toast is created with null text and filled in from the string resource
                // afterwards.
                Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
                int stringResId = verified ? R.string.mobile_code_6303 : R.string.mobile_code_6306;
                toast.setText(context.getString(stringResId));
                toast.show();
                Looper.loop();
            }
        }.start();
    }

    public static boolean rbkr() {
        return EmulatorCheckUtil.isEmulator();
    }

    public static boolean checkTp(String str, int connType, int portType) {
        return tp(str, connType, portType);
    }

    public static boolean tbkt() {
        return DebugCheckUtil.isDebugging();
    }

    private static native boolean tp(String str, int connType, int portType);
}
