/*
 * Bootstraps each app process: onCreate works out whether it runs in the main process, then sets
 * up logging, preferences, notification channels and, in the main process only, the cipher, key
 * holder, account manager, SDK chain, skin and API client registration. Crash reporting and the
 * VPN status listener start only once privacy consent is accepted, either in onCreate or later
 * through initDeferred. Lifecycle callbacks keep a static list of live activities, which
 * goToLogin, goToSsoLogin, finishActivitiesOf and finishAllActivities walk to close screens. The
 * static instance is set in onCreate, so getAppContext and getInstance return null before then.
 */
package com.alberio.sdwanvpn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import app.privacy.consent.PrivacyConsent;

import com.tencent.bugly.crashreport.CrashReport;
import com.alberio.sdwanvpn.api.request.TaskExecutor;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.report.action.ServiceRegistry;
import com.alberio.sdwanvpn.data.FlowStore;
import com.alberio.sdwanvpn.storage.AccountManager;
import com.alberio.sdwanvpn.ui.activities.LoginActivity;
import com.alberio.sdwanvpn.ui.activities.SsoLoginFirstActivity;
import com.alberio.sdwanvpn.utils.CipherUtil;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LocaleHelper;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.SecureKeyHolder;
import com.alberio.sdwanvpn.utils.SkinUtil;

import de.blinkt.openvpn.core.StatusListener;

import org.jetbrains.annotations.NotNull;

import j.a.f.b_2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SDWanVPNApplication extends Application {

  /**
   * Assigned at the start of onCreate and never cleared, so static callers share one application
   * object for the life of the process.
   */
  private static SDWanVPNApplication instance;

  /**
   * Created on the first getApiClient call; in the main process onCreate makes that call to
   * register the client with ServiceRegistry.
   */
  private static TaskExecutor apiClient;

  /**
   * Shared WebView built on the application context by ensureWebView and released by clearWebView;
   * getWebView returns null until ensureWebView runs.
   */
  private WebView webView;

  /**
   * Built in onCreate; getAppConfig reads login info from it, so getAppConfig needs onCreate to
   * have run first.
   */
  private FlowStore appComponent;

  private static final String TAG = SDWanVPNApplication.class.getSimpleName();

  /**
   * Live activities in creation order, shared by all static and instance helpers; wrapped as a
   * synchronized list for callers on different threads.
   */
  private static final List<Activity> activities = Collections.synchronizedList(new LinkedList<Activity>());


  /**
   * Only the created and destroyed events are used: they keep the activities list matching the
   * activities that currently exist.
   */
  private void registerLifecycleCallbacks() {
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(@NotNull Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
      }

      @Override
      public void onActivityDestroyed(@NotNull Activity activity) {
        if (activities.isEmpty()) {
          return;
        }

        // An activity that finishAllActivities already cleared from the list is skipped here
        // rather than removed twice.
        if (activities.contains(activity)) {
          removeActivity(activity);
        }
      }

      @Override
      public void onActivityStarted(@NotNull Activity activity) {
      }

      @Override
      public void onActivityResumed(@NotNull Activity activity) {
      }

      @Override
      public void onActivityPaused(@NotNull Activity activity) {
      }

      @Override
      public void onActivityStopped(@NotNull Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {
      }
    });
  }

  /**
   * Creates two channels: "openvpn_bg" at minimum importance with lights off, and
   * "openvpn_newstat" at low importance with blue lights; creating a channel that already exists
   * only updates its name and description.
   */
  @TargetApi(Build.VERSION_CODES.O)
  private void createNotificationChannels() {
    NotificationManager mNotificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    CharSequence name = getString(R.string.channel_name_background);
    NotificationChannel mChannel = new NotificationChannel("openvpn_bg",
            name, NotificationManager.IMPORTANCE_MIN);
    mChannel.setDescription(getString(R.string.channel_description_background));
    mChannel.enableLights(false);
    mChannel.setLightColor(Color.DKGRAY);
    mNotificationManager.createNotificationChannel(mChannel);

    CharSequence name2 = getString(R.string.channel_name_status);
    NotificationChannel mChannel2 = new NotificationChannel("openvpn_newstat",
            name2, NotificationManager.IMPORTANCE_LOW);

    mChannel2.setDescription(getString(R.string.channel_description_status));
    mChannel2.enableLights(true);
    mChannel2.setLightColor(Color.BLUE);
    mNotificationManager.createNotificationChannel(mChannel2);
  }

  /**
   * The list is cleared right away, so when each finished activity is later destroyed, its
   * callback finds it absent and skips the removal.
   */
  public static void finishAllActivities() {
    for (Activity activity : activities) {
      activity.finish();
    }
    activities.clear();
  }


  public static Context getAppContext() {
    return instance;
  }

  /**
   * Lazy creation with no locking; the first caller builds the executor and later callers reuse
   * it.
   */
  public static TaskExecutor getApiClient() {
    if (apiClient == null)
      apiClient = new TaskExecutor();
    return apiClient;
  }

  public static SDWanVPNApplication getInstance() {
    return instance;
  }


  // Reads the process name from /proc/<pid>/cmdline; returns null on failure.
  private static String readProcessName(int pid) {
    BufferedReader reader = null;
    String processName;
    try {
      // cmdline is NUL-padded; trim() drops the padding because it removes every char up to
      // U+0020, so "com.alberio.sdwanvpn\0\0" becomes "com.alberio.sdwanvpn".
      reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));

      // cmdline separates arguments with NUL rather than newlines, so readLine returns the whole
      // content in one line.
      processName = reader.readLine();
      if(!TextUtils.isEmpty(processName)) {
        processName = processName.trim();
      }
      return processName;
    } catch (Throwable throwable) {

    } finally {
      try {
        if (reader!=null) {
          reader.close();
        }
      } catch (IOException exception) {
      }
    }
    // Reached when the file can't be opened or read, so isMainProcess then reports false.
    return null;
  }

  /**
   * Only a process started with mainProcess true uploads crash reports; other processes still
   * initialise the reporter.
   */
  private void initBugly(boolean mainProcess) {
    LogUtil.infoChunked(TAG, "init bugly");
    Context app = getApplicationContext();
    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
    strategy.setUploadProcess(mainProcess);

    CrashReport.initCrashReport(getApplicationContext(),
            "YOUR_BUGLY_APP_ID",
            false,
            strategy);
  }

  private void initPlaceholder() {
  }

  private void createChannelsIfNeeded() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createNotificationChannels();
    }
  }

  /**
   * Skipped in secondary processes, so code running there cannot rely on the cipher, key holder or
   * account manager being initialised.
   */
  private void initVpnSession(boolean mainProcess) {
    if (mainProcess) {
      CipherUtil.init();
      SecureKeyHolder.getInstance().init();
      AccountManager.getInstance().init(this);
    }
  }

  /**
   * Both the handler chain and the skin setup run only in the main process.
   */
  private void initSdks(boolean mainProcess) {
    if (mainProcess) {
      j.a.d_2.L(this)
              .l(new b_2())
              .l(new j.a.i.e.a_2())
              .l(new j.a.f.c_2())
              .l(new j.a.k.d.a_2());
      SkinUtil.initSkin(this);
    }
  }

  private void initStatusListener() {
    LogUtil.infoChunked(TAG, "init status listener");
    new StatusListener().init(getApplicationContext());
  }

  private void initEmpty() {
  }

  /**
   * Logs build and device details once per main-process start; the standby bucket line is added on
   * Android R and above, where getAppStandbyBucket is available.
   */
  private void logStartupInfo(boolean mainProcess) {
    if (mainProcess) {
      LogUtil.infoFormat(TAG, "app version name: %s", DeviceInfo.getVersionName(this));
      LogUtil.infoFormat(TAG, "app version code: %d", DeviceInfo.getVersionCode(this));
      LogUtil.infoFormat(TAG, "device mac address: %s", DeviceInfo.getWlanMacAddress());
      LogUtil.infoFormat(TAG, "device system name: %s", DeviceInfo.getSystemName());
      LogUtil.infoFormat(TAG, "device name: %s", DeviceInfo.getBluetoothName(this));
      LogUtil.infoFormat(TAG, "local ip: %s", DeviceInfo.getIpv4Address());
      LogUtil.infoFormat(TAG, "sheeta version: %s", "3.16.0.0");
      LogUtil.infoFormat(TAG, "targetSdkVersion: %d", this.getApplicationInfo().targetSdkVersion);
      LogUtil.infoFormat(TAG, "SDK_INT: %d", Build.VERSION.SDK_INT);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        UsageStatsManager usageStatsManager = (UsageStatsManager)getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager != null) {
          int standbyBucket = usageStatsManager.getAppStandbyBucket();
          // The flag is true only when the bucket equals STANDBY_BUCKET_RESTRICTED; any other
          // bucket logs false.
          LogUtil.infoFormat(TAG, "app stand by bucket %d, restricted: %b", standbyBucket, standbyBucket == UsageStatsManager.STANDBY_BUCKET_RESTRICTED);
        }
      }
    }
  }

  public void addActivity(Activity activity) {
    activities.add(activity);
  }

  public void clearWebView() {
    webView = null;
  }

  /**
   * Matches by exact class, so subclasses are not finished; entries stay in the list until their
   * destroy callback removes them.
   */
  public void finishActivitiesOf(Class<?> activityClass) {
    for (Activity activity : activities) {
      if (activity.getClass().equals(activityClass)) {
          activity.finish();
      }
    }
  }


  public FlowStore getAppComponent() {
    return appComponent;
  }

  public LoginInfo2 getAppConfig() {
    return getAppComponent().getLoginInfo();
  }

  public WebView getWebView() {
    return webView;
  }


  /**
   * The login screen is started while fromActivity is still alive, because the second loop then
   * finishes every tracked activity except LoginActivity, including fromActivity.
   */
  public void goToLogin(Activity fromActivity) {
    boolean hasLoginActivity = false;
    for (Activity activity : activities) {
      if (activity.getClass().equals(LoginActivity.class)) {
        hasLoginActivity = true;
      }
    }

    // An existing LoginActivity is reused rather than started again, which avoids stacking two
    // login screens.
    if (!hasLoginActivity) {
      Intent intent = new Intent();
      intent.setClass(fromActivity, LoginActivity.class);
      fromActivity.startActivity(intent);
    }

    // A LoginActivity started just above is not yet in the list, because it is added only when its
    // onActivityCreated runs.
    for (Activity activity : activities) {
      if (activity.getClass().equals(LoginActivity.class)) {
      } else {
        activity.finish();
      }
    }
  }

  /**
   * Works like goToLogin but keeps or starts SsoLoginFirstActivity instead of LoginActivity.
   */
  public void goToSsoLogin(Activity fromActivity) {
    boolean hasLoginActivity = false;
    for (Activity activity : activities) {
      if (activity.getClass().equals(SsoLoginFirstActivity.class)) {
        hasLoginActivity = true;
      }
    }

    if (!hasLoginActivity) {
      Intent intent = new Intent();
      intent.setClass(fromActivity, SsoLoginFirstActivity.class);
      fromActivity.startActivity(intent);
    }

    for (Activity activity : activities) {
      if (activity.getClass().equals(SsoLoginFirstActivity.class)) {
      } else {
        activity.finish();
      }
    }
  }


  @Override
  public void onCreate() {
    super.onCreate();
    // Set before any other setup so that helpers called during onCreate can already use
    // getAppContext.
    instance = this;
    initEmpty();

    // Worked out once here and passed to each setup step that depends on the process.
    boolean mainProcess = isMainProcess();
    LogUtil.initXlog(false, mainProcess, this);

    appComponent = new FlowStore(this);
    registerLifecycleCallbacks();

    // While the privacy terms are not accepted, crash reporting and the status listener stay off until
    // initDeferred starts them.
    if (PrivacyConsent.getInstance().isAccepted(this)) {
      initBugly(mainProcess);
    }
    SdwanPrefs.init(this);

    createChannelsIfNeeded();

    if (PrivacyConsent.getInstance().isAccepted(this)) {
      initStatusListener();
    }
    initVpnSession(mainProcess);
    initPlaceholder();
    initSdks(mainProcess);

    // Only the main process registers the API client; getApiClient creates it here if needed.
    if (mainProcess) {
      ServiceRegistry.getInstance().register(getApiClient());
    }
    LocaleHelper.loadSavedLanguage(this);
    logStartupInfo(mainProcess);

    LogUtil.infoChunked(TAG, "application onCreate finish");
  }

  public void ensureWebView() {
    if (webView == null) {
      webView = new WebView(this.getApplicationContext());
    }
  }

  /**
   * True only when the process name equals the package name; a secondary process named
   * "com.alberio.sdwanvpn:remote", or an unreadable name, gives false.
   */
  public boolean isMainProcess() {
    int myPid = android.os.Process.myPid();
    String processName = readProcessName(myPid);
    boolean isMainProcess = processName != null && processName.equals(getPackageName());
    return isMainProcess;
  }

  /**
   * Runs the two steps that onCreate skips without consent; it passes true to initBugly whatever
   * the current process is.
   */
  public void initDeferred() {
    initBugly(true);
    initStatusListener();
  }

  public void removeActivity(Activity activity) {
    activities.remove(activity);
  }

}
