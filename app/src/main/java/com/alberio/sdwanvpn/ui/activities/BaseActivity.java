/*
 * Base class for the app's screens: it sets up each activity's orientation, locale, transitions
 * and view binding, and adds shared helpers for dialogs, toasts, the keyboard, permissions and
 * moving between login steps. A static counter of started activities tracks whether the whole app
 * is in the foreground. Changes to that state are posted as AppStateEvent, and once the idle
 * timeout is enabled they are also sent to the OpenVPN service. Runtime permissions go through a
 * PermissionRequest whose callback gets exactly one status per outcome. Every instance observes
 * ServiceStateLiveData, to force a logout, and WanStateLiveData, to show update prompts.
 * Subclasses supply the binding, the log tag and initViews, which onCreate calls in that order.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.viewbinding.ViewBinding;

import app.update.UpdateManager;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.livedata.ServiceStateLiveData;
import com.alberio.sdwanvpn.livedata.TextLiveData;
import com.alberio.sdwanvpn.livedata.WanStateLiveData;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.PermissionRequest;
import com.alberio.sdwanvpn.model.VersionInfo;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.ui.view.statusbar.StatusBarHelper;
import com.alberio.sdwanvpn.utils.AppConstants;
import com.alberio.sdwanvpn.utils.AppStateEvent;
import com.alberio.sdwanvpn.utils.ClickUtil;
import com.alberio.sdwanvpn.utils.DialogUtils;
import com.alberio.sdwanvpn.utils.EventBus;
import com.alberio.sdwanvpn.utils.ValueHolder;
import com.alberio.sdwanvpn.utils.LoadingEvent;
import com.alberio.sdwanvpn.utils.LocaleHelper;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.SkinUtil;
import com.alberio.sdwanvpn.utils.ViewUtils;
import com.alberio.sdwanvpn.dialog.ConfirmDialogFragment;
import com.alberio.sdwanvpn.dialog.FeedbackDialogFragment;
import com.alberio.sdwanvpn.dialog.LdapMobileErrorDialogFragment;
import com.alberio.sdwanvpn.dialog.UpdatingDialogFragment;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNStatusService;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.IServiceStatus;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is the binding type returned by createViewBinding. The binding field is set in onCreate before
 * initViews runs, so subclasses can use it from initViews on, but not earlier.
 */
public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements j.a.n.b_2 {

    private static final String TAG = BaseActivity.class.getSimpleName();
    private static final int CLICK_INTERVAL_MS = 500;
    /**
     * Set only after a browser chooser has been launched. The next applyActivityTransition reads
     * it once and clears it.
     */
    private static boolean browserOpened;
    /**
     * A one-way switch. Once it is on, refreshVpnIdleTimeout reports each foreground/background
     * change to the VPN service, and nothing in this class turns it off.
     */
    private static boolean vpnIdleTimeoutEnabled;
    // Number of activities currently started; 0 means the app is in the background.
    private static int startedCount;
    /**
     * The bundle given to onCreate, kept for subclasses. It is null on a fresh start and non-null
     * when the activity is recreated.
     */
    protected Bundle savedState;
    protected T binding;
    /**
     * Holds the permission rationale dialog built by showPermissionRationaleDialog.
     * dismissLoadingDialog closes it when a permission result is dispatched or the activity is
     * destroyed.
     */
    private AlertDialog loadingDialog;
    /**
     * The update prompt most recently shown, forced or optional. It is dismissed when the update
     * info is cleared and in onDestroy.
     */
    private AlertDialog dialog;
    /**
     * Created in onCreate and then changed in place by checkKeyboardVisibility, so listeners
     * always get this same object.
     */
    private KeyboardState keyboardState;
    /**
     * A one-shot connection. When the service connects, it passes whether the app is in the
     * background and then unbinds itself, so each bindIdleTimeoutService call delivers one value.
     */
    private final ServiceConnection idleServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IOpenVPNServiceInternal idleService = IOpenVPNServiceInternal.Stub.asInterface(service);
            if (idleService != null) {
                try {
                    // startedCount is read when the connection arrives, not when the bind was
                    // requested, so the value sent is the state at delivery time. A
                    // RemoteException just drops this one update.
                    idleService.f(startedCount == 0);
                } catch (RemoteException ignored) {
                }
            }
            // Unbinding right away keeps the binding from outliving the single call. The next
            // foreground or background switch binds again.
            unbindService(idleServiceConnection);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Wraps the view intent in a chooser. browserOpened is set only when the launch succeeds, so
     * that the next pause uses the forward animation. If no app can handle the link, a toast is
     * shown and the flag is left alone.
     */
    public static void openUrlInBrowser(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(Intent.createChooser(browserIntent, context.getString(R.string.select_browser)));
            browserOpened = true;
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(context, context.getText(R.string.link_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks a client message id against AppConstants.ABNORMAL_LOGOUT_CODES with a linear scan. It
     * returns false for any code not in the list, and also when the list is empty.
     */
    public static boolean isAbnormalLogoutCode(int code) {
        for (int errorCode : AppConstants.ABNORMAL_LOGOUT_CODES) {
            if (code == errorCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * The server-side counterpart of isAbnormalLogoutCode. handleAbnormalLogout uses it for return
     * codes of server errors.
     */
    public static boolean isForceLogoutCode(int code) {
        for (int errorCode : AppConstants.FORCE_LOGOUT_CODES) {
            if (code == errorCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when no activity of this hierarchy is between onStart and onStop. For example, it is
     * true after the last visible screen is stopped.
     */
    public static boolean isInBackground() {
        return startedCount == 0;
    }

    /**
     * Turns the idle-timeout reporting on. It does not report anything itself; the next foreground
     * or background transition does.
     */
    protected static void enableVpnIdleTimeout() {
        if (vpnIdleTimeoutEnabled) {
            return;
        }
        vpnIdleTimeoutEnabled = true;
    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        return androidx.appcompat.app.n.a1(this, this);
    }

    /**
     * Returns true and sends the user to login, with the 6120 message in TextLiveData, when the
     * application config is null. Callers should stop their own work when it returns true. When
     * the config exists it returns false and does nothing else.
     */
    public boolean handleMissingPreAuth() {
        if (SDWanVPNApplication.getInstance().getAppConfig() != null) {
            return false;
        }
        LogUtil.warnChunked(getLogTag(), "preAuthResult is null maybe app process killed");
        TextLiveData.getInstance().setValue(getString(R.string.mobile_code_6120));
        SDWanVPNApplication.getInstance().goToLogin(this);
        return true;
    }

    /**
     * Server errors are never retried. Client errors are retried only when their message id is in
     * AppConstants.RETRY_ERROR_CODES.
     */
    public boolean shouldRetryError(ErrorMsg errorMsg) {
        if (errorMsg.isServerError()) {
            return false;
        }
        for (int errorCode : AppConstants.RETRY_ERROR_CODES) {
            if (errorCode == errorMsg.getMsgId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the posting thread for any LoadingEvent. It flushes the app log first, then binds
     * the status service so the VPN side flushes its log too.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFlushLogEvent(LoadingEvent event) {
        LogUtil.infoChunked(getLogTag(), "flush log");
        LogUtil.flushLog();
        bindAndFlushVpnLog();
    }

    /**
     * Every registered activity restarts itself on a language change, except SettingLangActivity,
     * which is not recreated by this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChangedEvent(ValueHolder event) {
        if (this instanceof SettingLangActivity) {
            return;
        }
        restartForLanguageChange();
    }

    /**
     * Hook that runs after the rationale dialog closes through a permission result or button. It
     * does not run on the destroy path. The default does nothing.
     */
    protected void onLoadingDismissed() {
    }

    /**
     * Called instead of the system prompt when the request carries dialog presets. A subclass can
     * pass the list to showPermissionRationaleDialog. The default does nothing, so no result is
     * dispatched.
     */
    protected void onMissingPermissions(List<String> deniedPermissionList) {
    }

    /**
     * Picks the Chinese help page for Chinese locales and the English one for every other locale,
     * then opens it through the browser chooser.
     */
    protected void openTotpHelp() {
        String url = LocaleHelper.isChineseLocale()
                ? "https://www.vendor.example/docs/totp-auth"
                : "https://en.vendor.example/docs/totp-auth";
        openUrlInBrowser(this, url);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes resources resolve in the selected language before
        // onCreate inflates any view.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * The global layout listener fires on every layout pass of the tree and is never removed here.
     * checkKeyboardVisibility filters those passes so the listener only hears real changes.
     */
    public void addKeyboardListener(View rootView, OnKeyboardChangeListener listener) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> checkKeyboardVisibility(rootView, listener));
    }

    /**
     * Flow: onPermissionEntitySet first lets the subclass store the request, because the later
     * callbacks fetch it again through getPermissionEntity2. Below API 23 permissions are granted
     * at install, so SUCCESS is sent at once. Otherwise, if any permission is missing, either the
     * rationale hook or the system prompt follows. If none is missing, SUCCESS is sent.
     */
    public void checkPermissions(PermissionRequest entity) {
        onPermissionEntitySet(entity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyPermissionGranted(entity);
            return;
        }
        List<String> deniedPermissions = findDeniedPermissions(this, entity.getPermissions());
        if (!deniedPermissions.isEmpty()) {
            // Presets mean a rationale should come before the system prompt. Without them the
            // prompt appears directly, using the request's own code.
            if (entity.getConfig() != null) {
                onMissingPermissions(deniedPermissions);
            } else {
                ActivityCompat.requestPermissions(this,
                        deniedPermissions.toArray(new String[0]), entity.getRequestCode());
            }
            return;
        }
        notifyPermissionGranted(entity);
    }

    /**
     * Gives the status bar and the navigation bar the same color.
     */
    protected void applyStatusBarStyle(int backgroundColor) {
        StatusBarHelper.setStatusBarColor(this, backgroundColor);
        StatusBarHelper.setNavigationBarColor(this, backgroundColor);
    }

    /**
     * Builds a dialog that cannot be cancelled. It uses either a custom layout or a plain message
     * from the presets, and the title goes through a custom title view.
     */
    protected void showPermissionRationaleDialog(List<String> permissions,
                                                 PermissionRequest entity) {
        PermissionRequest.DialogPresets config = entity.getConfig();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View titleView = LayoutInflater.from(this)
                .inflate(R.layout.not_wrap_dialog_title, null);
        TextView titleTextView = titleView.findViewById(R.id.alertTitle);
        titleTextView.setText(config.titleRes);
        builder.setCustomTitle(titleView);
        // A layoutRes of 0 means the preset has no custom layout, so messageRes is used instead.
        if (config.layoutRes != 0) {
            builder.setView(config.layoutRes);
        } else {
            builder.setMessage(config.messageRes);
        }
        // The buttons start with null listeners and get real ones after show(). That way a click
        // goes only to this class's handlers, which dismiss the dialog themselves through
        // dismissLoadingDialog.
        builder.setPositiveButton(config.positiveRes, null);
        builder.setCancelable(false);
        builder.setNegativeButton(config.negativeRes, null);

        // Keeping it in loadingDialog lets dispatchPermissionResult and notifyPermissionGranted
        // close it when a result arrives.
        loadingDialog = builder.create();
        loadingDialog.show();
        DialogUtils.applyPermissionDialogStyle(loadingDialog);
        DialogUtils.applyDialogStyle(loadingDialog);

        // getButton returns the buttons only after show(), which is why this wiring comes after
        // the styling calls.
        loadingDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(view ->
                        onRequestPermissionsClicked(permissions, entity, view));
        loadingDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setOnClickListener(view ->
                        onPermissionCancelClicked(entity, view));
    }

    /**
     * The default only logs an error. Subclasses that use the permission flow override it and keep
     * the entity, so getPermissionEntity2 can return the same request later.
     */
    protected void onPermissionEntitySet(PermissionRequest entity) {
        LogUtil.errorChunked(getLogTag(), "Please implement setPermissionEntity(entity)");
    }

    /**
     * Returns the permissions not yet granted, in input order. The list is empty when all are
     * granted or when the array is empty.
     */
    public List<String> findDeniedPermissions(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * A null or empty message shows nothing. Otherwise the text goes into a ConfirmDialogFragment
     * under its own tag.
     */
    public void showMessageDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(message);
        fragment.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
    }

    /**
     * Focus is requested first, and the IME call runs 300 ms later on the view's queue, so the
     * focus change has settled before the keyboard is asked for.
     */
    public void showKeyboardFor(EditText editText) {
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 300);
    }

    /**
     * Called once in onCreate, after super.onCreate. Its root view becomes the content view.
     */
    protected abstract T createViewBinding();

    /**
     * When there is no DisplayText, only the error message is shown. Otherwise
     * FeedbackDialogFragment gets the error, the info and the input type, so the user can go on to
     * the next step.
     */
    public void showNextLoginStep(ErrorMsg errorMsg, DisplayText info, int inputType) {
        if (info == null) {
            showMessageDialog(errorMsg.getMessage(this));
            return;
        }
        FeedbackDialogFragment fragment =
                FeedbackDialogFragment.newInstance(errorMsg, info, inputType);
        fragment.show(getSupportFragmentManager(), FeedbackDialogFragment.TAG);
    }

    /**
     * The default returns null. Its callers use the result without a null check
     * (showPermissionSettingDialog, onActivityResult for 101 and onRequestPermissionsResult), so
     * subclasses that reach those paths must override it.
     */
    protected PermissionRequest getPermissionEntity2() {
        LogUtil.errorChunked(getLogTag(), "Please implement getPermissionEntity()");
        return null;
    }

    /**
     * A single positive button, with back and outside touch disabled, so the button is the only
     * way to close the dialog. The listener runs when it is pressed.
     */
    public void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(getString(R.string.confirm), listener);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        DialogUtils.applyDialogStyle(dialog);
    }

    protected abstract String getLogTag();

    /**
     * A style of 0 means no settings prompt is wanted: FAILED_USER_CHECK_NOT_ASK is sent straight
     * away. Otherwise a dialog that cannot be cancelled offers the app's settings page, with
     * request code 101, or cancel.
     */
    public void showPermissionSettingDialog() {
        PermissionRequest entity = getPermissionEntity2();
        int messageRes = entity.getStyle();
        if (messageRes == 0) {
            dispatchPermissionResult(entity, PermissionRequest.PermissionStatus.FAILED_USER_CHECK_NOT_ASK);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.to_setting),
                        (dialogInterface, which) ->
                                onGoToSettingsClicked(dialogInterface, which))
                .setNegativeButton(getString(R.string.cancel),
                        (dialogInterface, which) ->
                                onSettingCancelClicked(dialogInterface, which));
        AlertDialog dialog = builder.create();
        dialog.show();
        DialogUtils.applyPermissionDialogStyle(dialog);
        DialogUtils.applyDialogStyle(dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the code used by onGoToSettingsClicked. The settings screen gives no grant
        // result, so every permission of the request is checked again on return.
        if (requestCode == 101) {
            PermissionRequest entity = getPermissionEntity2();
            List<String> deniedPermissions = findDeniedPermissions(this, entity.getPermissions());
            if (deniedPermissions.isEmpty()) {
                notifyPermissionGranted(entity);
            } else {
                dispatchPermissionResult(entity,
                        PermissionRequest.PermissionStatus.FAILED_USER_DENIED_PERMISSION_IN_SETTING);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getLogTag();
        // Only the night bits of uiMode matter here. An undefined night mode falls to default and
        // leaves the skin unchanged.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            default:
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                LogUtil.infoChunked(getLogTag(), "onConfigurationChanged light");
                SkinUtil.onSystemSkinChanged(false);
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                LogUtil.infoChunked(getLogTag(), "onConfigurationChanged night");
                SkinUtil.onSystemSkinChanged(true);
                break;
        }
    }

    /**
     * The order matters. Orientation, locale, the enter transition and the window feature come
     * before super.onCreate and setContentView. The binding is created only after super.onCreate.
     * initViews runs last, once the binding, the observers and keyboardState all exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.infoFormat(getLogTag(), "activity onCreate, savedInstanceState %b", savedInstanceState != null);
        savedState = savedInstanceState;
        // Tablets follow the sensor or the user setting, while phones stay locked to portrait.
        if (SDWanVPNApplication.getInstance().getAppComponent().isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LocaleHelper.applyLocale(this);
        j.a.d_2.r().a(this);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        // requestWindowFeature must run before any content is set, so it stays above
        // setContentView.
        if (isTelevision()) {
            requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        }
        // Registering before the content is set means the language and log-flush events reach this
        // activity from creation until onDestroy.
        EventBus.register(this);
        super.onCreate(savedInstanceState);
        binding = createViewBinding();
        setContentView(binding.getRoot());
        // Every instance observes the same LiveData singletons. Delivery happens only while an
        // instance is at least started, and an instance that starts later also gets the current
        // value. This is why the update handlers set WanStateLiveData back to null.
        ServiceStateLiveData.getInstance().observe(this,
                this::handleAbnormalLogout);
        WanStateLiveData.getInstance().observe(this,
                this::handleUpdateInfo);
        // Created before initViews, so keyboard listeners added there already have a state to
        // update.
        keyboardState = new KeyboardState();
        initViews();
    }

    @Override
    protected void onDestroy() {
        LogUtil.infoChunked(getLogTag(), "activity onDestroy");
        // Unregistering first stops events from reaching a dying activity. The dialogs are closed
        // so their windows do not outlive it, and passing true skips the onLoadingDismissed hook
        // during teardown.
        EventBus.unregister(this);
        dismissUpdateDialog();
        dismissLoadingDialog(true);
        c.j.a.a_2.c().e(this,
                c.j.a.c_2.a(new c.j.a.c_2.b_2()));
        j.a.d_2.r().c(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause sets the backward slide unless a browser was just opened. In that case the
        // forward slide is used once.
        applyActivityTransition();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.infoFormat(getLogTag(),
                "onRequestPermissionsResult requestCode: %d, permissions: %s, grantResults: %s",
                requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
        // Only codes 100, 103 and 105 are handled. A PermissionRequest with any other code gets no
        // result from this method.
        switch (requestCode) {
            default:
                break;

            case 103:
            case 105:
                // An empty result array comes from an interrupted request. No status is dispatched
                // then.
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    notifyPermissionGranted(getPermissionEntity2());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !shouldShowRequestPermissionRationale(permissions[0])) {
                    showPermissionSettingDialog();
                } else {
                    dispatchPermissionResult(getPermissionEntity2(), PermissionRequest.PermissionStatus.FAILED_USER_DENIED_PERMISSION);
                }
                break;
            case 100:
                // For code 100, only the WRITE_EXTERNAL_STORAGE entry decides the outcome. Other
                // permissions in the same request are ignored.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            notifyPermissionGranted(getPermissionEntity2());

                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showPermissionSettingDialog();
                        } else {
                            dispatchPermissionResult(getPermissionEntity2(),
                                    PermissionRequest.PermissionStatus.FAILED_USER_DENIED_PERMISSION);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the 0 to 1 step counts as entering the foreground. For example, A starts (1), B
        // starts (2), then A stops (1): no event is posted, because the next activity starts
        // before the old one stops.
        if (++startedCount != 1) {
            return;
        }
        LogUtil.infoChunked(getLogTag(), "Enter the foreground");
        refreshVpnIdleTimeout();
        // false means "not in background", matching the true that onStop posts.
        EventBus.post(new AppStateEvent(false));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The guard keeps the counter from going below zero. Only the 1 to 0 step counts as going
        // to the background.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount != 0) {
            return;
        }
        LogUtil.infoChunked(getLogTag(), "Enter the background");
        refreshVpnIdleTimeout();
        EventBus.post(new AppStateEvent(true));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window gains focus, a new click callback is built and installed for this
        // activity.
        if (hasFocus) {
            c.j.a.c_2.b_2 builder = new c.j.a.c_2.b_2();
            // Logs a readable label for each clicked view.
            builder.b(new c.j.a.b_2.a_2() {
                @Override
                public void a(View view) {
                    // Repeated clicks on the same view id within 500 ms are not logged.
                    if (ClickUtil.isFastClickWithInterval(view, view.getId(), CLICK_INTERVAL_MS)) {
                        return;
                    }
                    // Text views are labelled with their text, the image view only when it is the
                    // back button, and the constraint layouts only for the listed ids. Any view
                    // left with an empty label is not logged.
                    String path = "";
                    if (view instanceof TextView) {
                        path = ((TextView) view).getText().toString();
                    } else if (view instanceof Button) {
                        path = ((Button) view).getText().toString();
                    } else if (view instanceof ImageView) {
                        if (view.getId() == R.id.iv_back) {
                            path = "activity back";
                        }
                    } else if (view instanceof ConstraintLayout) {
                        if (view.getId() == R.id.constraint_chinese) {
                            path = "chinese language";
                        } else if (view.getId() == R.id.constraint_en) {
                            path = "english language";
                        } else if (view.getId() == R.id.constraint_change_pass) {
                            path = "modify password";
                        } else if (view.getId() == R.id.constraint_language) {
                            path = "language setting";
                        } else if (view.getId() == R.id.constraint_about) {
                            path = "about";
                        } else if (view.getId() == R.id.constraint_power) {
                            path = "power setting";
                        }
                    }
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    LogUtil.infoChunked(getLogTag(), path);
                }
            });
            c.j.a.a_2.c().e(this,
                    c.j.a.c_2.a(builder));
        }
    }

    /**
     * Opens this app's details page in system settings. The caller's request code comes back in
     * onActivityResult.
     */
    public void openAppSettings(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Null or empty text is ignored. Anything else is shown as a long toast.
     */
    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void navigateAfterLogin(DisplayText info, LoginInfo2 loginInfo) {
        // Navigation after login is the same step routing, with isFromLaunch false.
        navigateByLoginStep(info, loginInfo, false);
    }

    /**
     * Walks the view tree depth-first. Every view that is not an EditText gets a touch listener
     * that hides the keyboard and returns false, so normal touch handling still runs. EditTexts
     * are skipped so tapping them keeps the keyboard. Any touch listener already set on those
     * views is replaced.
     */
    public void registerHideKeyboard(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ViewUtils.hideSoftInput(view.getWindowToken(), BaseActivity.this);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                registerHideKeyboard(innerView);
            }
        }
    }

    public boolean hasAllPermissions(Context context, String[] permissions) {
        return findDeniedPermissions(context, permissions).isEmpty();
    }

    public void navigateByLoginStep(DisplayText info, LoginInfo2 loginInfo,
                                    boolean isFromLaunch) {
        Intent intent = new Intent();
        intent.putExtra("com.alberio.sdwanvpn.userInfo", info);
        // NEED_BIND and NEED_UPDATE open BindMobileFirstActivity with inputMobileType 1 or 2, but
        // only when push is enabled; otherwise the LDAP mobile error dialog is shown. BOUND goes
        // to SMS input.
        switch (loginInfo.getSmsStatus()) {
            case SMS_NEED_BIND:
                if (!loginInfo.isPushEnabled()) {
                    showLoginDialog(isFromLaunch);
                    return;
                }
                intent.putExtra("inputMobileType", 1);
                intent.setClass(this, BindMobileFirstActivity.class);
                break;

            case SMS_NEED_UPDATE:
                if (!loginInfo.isPushEnabled()) {
                    showLoginDialog(isFromLaunch);
                    return;
                }
                intent.putExtra("inputMobileType", 2);
                intent.setClass(this, BindMobileFirstActivity.class);
                break;

            case SMS_BOUND:
                intent.setClass(this, InputLoginSmsActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    protected abstract void initViews();

    /**
     * An empty session key leads to TotpAuthActivity. Otherwise BindTotpActivity opens for a
     * first bind.
     */
    public void navigateToTotp(DisplayText info, LoginInfo2 loginInfo) {
        Intent intent = new Intent();
        intent.putExtra("com.alberio.sdwanvpn.userInfo", info);
        Class<?> targetClazz;
        String sessionKey = loginInfo.getSessionKey();
        // TextUtils.isEmpty treats a null key the same as an empty one.
        if (TextUtils.isEmpty(sessionKey)) {
            targetClazz = TotpAuthActivity.class;
        } else {
            intent.putExtra("bindTotpType", BindTotpActivity.TYPE_FIRST_BIND);
            targetClazz = BindTotpActivity.class;
        }
        intent.setClass(this, targetClazz);
        startActivity(intent);
    }

    /**
     * The launching intent is reused with changeLang added. The new instance picks up the locale
     * through attachBaseContext.
     */
    private void restartForLanguageChange() {
        Intent intent = getIntent();
        finish();
        intent.putExtra("changeLang", true);
        startActivity(intent);
    }

    /**
     * The default pair slides backward. A flag set by openUrlInBrowser selects the forward pair
     * once, and clearing it restores the default on the next pause.
     */
    private void applyActivityTransition() {
        int inAnim = R.anim.slide_in_from_left;
        int outAnim = R.anim.slide_out_from_right;
        if (browserOpened) {
            browserOpened = false;
            inAnim = R.anim.slide_in_from_right;
            outAnim = R.anim.slide_out_from_left;
        }
        overridePendingTransition(inAnim, outAnim);
    }

    /**
     * Does nothing until enableVpnIdleTimeout has been called. The reloading flag and the bound
     * service both get the background state, which is true when no activity is started.
     */
    private void refreshVpnIdleTimeout() {
        if (vpnIdleTimeoutEnabled) {
            VpnStatus.setReloading(startedCount == 0);
            bindIdleTimeoutService();
        }
    }

    /**
     * The custom action tells the service which binding is wanted. BIND_AUTO_CREATE starts the
     * service if it is not running.
     */
    private void bindIdleTimeoutService() {
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.SET_IDLE_TIMEOUT");
        bindService(intent, idleServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The hidden height is the root view's height minus the bottom of the visible frame. For
     * example, 2000 − 1200 = 800 counts as shown. The listener hears only changes: shown, a new
     * height while shown, or hidden.
     */
    private void checkKeyboardVisibility(View rootView, OnKeyboardChangeListener listener) {
        Rect visibleFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int keyboardHeight = rootView.getRootView().getHeight() - visibleFrame.bottom;
        getLogTag();
        keyboardState.toString();
        // The keyboard counts as shown once it hides more than 200px of the window.
        if (keyboardHeight > 200) {
            if (!keyboardState.shown || keyboardState.height != keyboardHeight) {
                keyboardState.shown = true;
                keyboardState.height = keyboardHeight;
                notifyKeyboardListener(keyboardState, listener);
            }
        } else {
            // When the keyboard hides, height keeps its last shown value; only shown goes back to
            // false.
            if (keyboardState.shown) {
                keyboardState.shown = false;
                notifyKeyboardListener(keyboardState, listener);
            }
        }
    }

    private void notifyKeyboardListener(KeyboardState state,
                                        OnKeyboardChangeListener listener) {
        // A null listener is allowed; the state is still updated.
        if (listener != null) {
            listener.onKeyboardChanged(state);
        }
    }

    /**
     * Closes the rationale dialog first, which also calls onLoadingDismissed if it was showing,
     * then passes the status to the request's callback if it has one.
     */
    private void dispatchPermissionResult(PermissionRequest entity,
                                          PermissionRequest.PermissionStatus status) {
        dismissLoadingDialog(false);
        if (entity.getCallback() != null) {
            entity.getCallback().onResult(status);
        }
    }

    /**
     * Same steps as dispatchPermissionResult, always with SUCCESS.
     */
    private void notifyPermissionGranted(PermissionRequest entity) {
        dismissLoadingDialog(false);
        if (entity.getCallback() != null) {
            entity.getCallback().onResult(PermissionRequest.PermissionStatus.SUCCESS);
        }
    }

    private void showLoginDialog(boolean isFromLaunch) {
        LdapMobileErrorDialogFragment fragment =
                LdapMobileErrorDialogFragment.newInstance(isFromLaunch);
        fragment.show(getSupportFragmentManager(), LdapMobileErrorDialogFragment.TAG);
    }

    /**
     * A missing version, or one without a download URL, closes any open prompt; this is how a
     * reset to null clears it. Otherwise isForceUpdate chooses between the two dialogs.
     */
    private void handleUpdateInfo(VersionInfo versionInfo) {
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
            dismissUpdateDialog();
            return;
        }
        if (versionInfo.isForceUpdate()) {
            showForceUpdateDialog(versionInfo);
        } else {
            showOptionalUpdateDialog(versionInfo);
        }
    }

    /**
     * Server errors are checked by return code against the force list, and client errors by
     * message id against the abnormal list. A match logs out through the SSO home when the last
     * login was SSO, and through LoginActivity otherwise.
     */
    private void handleAbnormalLogout(ErrorMsg errorMsg) {
        if (errorMsg == null) {
            return;
        }
        boolean shouldForceLogout = errorMsg.isServerError()
                ? isForceLogoutCode(errorMsg.getRetCode())
                : isAbnormalLogoutCode(errorMsg.getMsgId());
        if (!shouldForceLogout) {
            return;
        }
        if (SdwanPrefs.isLastSsoLogin()) {
            SsoLoginFirstActivity.logoutToHome(
                    LoginActivity.LogoutReason.ABNORMAL_LOG_OUT, this);
        } else {
            LoginActivity.logout(LoginActivity.LogoutReason.ABNORMAL_LOG_OUT, this);
        }
    }

    private void dismissUpdateDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * onLoadingDismissed runs only if the dialog was actually showing and the flag is false.
     * onDestroy passes true to skip it.
     */
    private void dismissLoadingDialog(boolean shouldScrollToBase) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            if (!shouldScrollToBase) {
                onLoadingDismissed();
            }
        }
    }

    private boolean isTelevision() {
        // The device counts as a TV when the current UI mode type is UI_MODE_TYPE_TELEVISION.
        final UiModeManager modeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        return modeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Each call binds with a new connection object, which unbinds itself once the remote flush
     * call has returned.
     */
    private void bindAndFlushVpnLog() {
        Intent intent = new Intent(this, OpenVPNStatusService.class);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IServiceStatus ivpn = IServiceStatus.Stub.asInterface(service);
                if (ivpn != null) {
                    try {
                        ivpn.n();
                        unbindService(this);
                    } catch (RemoteException e) {
                        LogUtil.errorWithThrowable(getLogTag(), "flushVpnLog", e);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Shown only after a forced update has started, so the user sees download progress.
     */
    private void showUpdateProgressDialog() {
        UpdatingDialogFragment updateDialog = UpdatingDialogFragment.newInstance();
        updateDialog.show(getSupportFragmentManager(), UpdatingDialogFragment.TAG);
    }

    /**
     * Cannot be cancelled and has only an update button, so a forced update cannot be dismissed
     * from here. The dialog is kept in dialog so dismissUpdateDialog can close it.
     */
    private void showForceUpdateDialog(VersionInfo versionInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(versionInfo.getMessage())
                .setCancelable(false)
                .setTitle(getString(R.string.new_version, versionInfo.getVersion()))
                .setPositiveButton(getString(R.string.update),
                        (dialog, which) -> onForceUpdateConfirmed(versionInfo, dialog, which));
        dialog = builder.create();
        dialog.show();
        DialogUtils.applyDialogStyle(dialog);
    }

    /**
     * Offers update, ignore this version, or not now. Each choice records something different, and
     * all of them clear WanStateLiveData.
     */
    private void showOptionalUpdateDialog(VersionInfo versionInfo) {
        final String version = versionInfo.getVersion();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(versionInfo.getMessage())
                .setTitle(getString(R.string.new_version, version))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.update),
                        (dialog, which) -> onNotForceUpdateConfirmed(version, versionInfo, dialog, which))
                .setNeutralButton(getString(R.string.ignore_version),
                        (dialog, which) -> onIgnoreVersionClicked(version, dialog, which))
                .setNegativeButton(getString(R.string.cancel_update),
                        (dialog, which) -> onNotUpdatedYetClicked(version, dialog, which));
        dialog = builder.create();
        dialog.show();
        DialogUtils.applyDialogStyle(dialog);
    }

    private void onRequestPermissionsClicked(List<String> permissions, PermissionRequest entity,
                                             View ignored) {
        // The rationale dialog is closed, then the system prompt uses the request's code, so
        // onRequestPermissionsResult can route the answer.
        dismissLoadingDialog(false);
        ActivityCompat.requestPermissions(this,
                permissions.toArray(new String[0]), entity.getRequestCode());
    }

    private void onPermissionCancelClicked(PermissionRequest entity, View view) {
        dispatchPermissionResult(entity, PermissionRequest.PermissionStatus.FAILED_CANCEL_ACCESS_DIALOG);
    }

    private void onForceUpdateConfirmed(VersionInfo versionInfo,
                                        DialogInterface dialog, int which) {
        LogUtil.infoFormat(getLogTag(), "force update version: %s", versionInfo.getVersion());
        UpdateManager.getInstance().downloadApk(this, versionInfo.getDownloadUrl());
        // Clearing the shared value stops the prompt from coming back when any activity starts and
        // observes it again. The progress dialog follows the download start.
        WanStateLiveData.getInstance().setValue(null);
        showUpdateProgressDialog();
    }

    private void onGoToSettingsClicked(DialogInterface dialogInterface, int i) {
        // 101 is the code onActivityResult checks when the user returns from settings.
        openAppSettings(101);
    }

    private void onSettingCancelClicked(DialogInterface dialogInterface, int i) {
        dispatchPermissionResult(getPermissionEntity2(),
                PermissionRequest.PermissionStatus.FAILED_CANCEL_SETTING_DIALOG);
    }

    private void onNotForceUpdateConfirmed(String version, VersionInfo versionInfo,
                                           DialogInterface dialog, int which) {
        LogUtil.infoFormat(getLogTag(), "not force update version: %s", version);
        // Unlike the forced path, the optional update starts the download without a progress
        // dialog.
        UpdateManager.getInstance().downloadApk(this, versionInfo.getDownloadUrl());
        WanStateLiveData.getInstance().setValue(null);
    }

    private void onIgnoreVersionClicked(String version, DialogInterface dialog, int which) {
        LogUtil.infoFormat(getLogTag(), "ignore this version: %s", version);
        // The version is stored in preferences, so it is kept across restarts.
        SdwanPrefs.setIgnoredVersion(version);
        WanStateLiveData.getInstance().setValue(null);
    }

    private void onNotUpdatedYetClicked(String version, DialogInterface dialog, int which) {
        LogUtil.infoFormat(getLogTag(), "not updated yet version: %s", version);
        // Stored on the app component instead of preferences.
        SDWanVPNApplication.getInstance().getAppComponent().setNotUpdatedVersion(version);
        WanStateLiveData.getInstance().setValue(null);
    }

    /**
     * Gets the shared KeyboardState instance each time visibility or height changes.
     */
    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(KeyboardState state);
    }
}
