/*
 * Lets the user choose between Chinese and English and applies the choice on Confirm. initViews
 * marks the saved language, and onClick sends taps on the two rows to applyLocaleSelection, which
 * swaps the selected and unselected icons and records the code in selectedLocale. Confirm runs
 * saveLocale, which stores the code, binds to OpenVPNStatusService to pass it on, posts it through
 * EventBus and closes the screen. Back closes without saving, so an unconfirmed tap is dropped.
 * selectedLocale is the only state these steps share.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.SettingLanguageActivityBinding;
import com.alberio.sdwanvpn.utils.EventBus;
import com.alberio.sdwanvpn.utils.LocaleHelper;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.ValueHolder;

import de.blinkt.openvpn.core.IServiceStatus;
import de.blinkt.openvpn.core.OpenVPNStatusService;

public class SettingLangActivity extends BaseActivity<SettingLanguageActivityBinding> implements View.OnClickListener {

    private static final String TAG = SettingLangActivity.class.getSimpleName();
    /**
     * Holds "zh-CN" or "en" once initViews has run. saveLocale reads it, so it stays null only if
     * Confirm could fire before initViews.
     */
    private String selectedLocale;

    /**
     * Any code other than "zh-CN" selects English, so an unknown saved language shows English as
     * chosen.
     */
    private void applyLocaleSelection(String targetLang) {
        if ("zh-CN".equals(targetLang)) {
            binding.ivChineseChoice.setBackgroundResource(R.mipmap.ic_single_choice_select);
            binding.ivEnglishChoice.setBackgroundResource(R.mipmap.ic_single_choice);
            selectedLocale = "zh-CN";
        } else {
            binding.ivChineseChoice.setBackgroundResource(R.mipmap.ic_single_choice);
            binding.ivEnglishChoice.setBackgroundResource(R.mipmap.ic_single_choice_select);
            selectedLocale = "en";
        }
    }

    /**
     * Binds only long enough to pass the locale. The connection unbinds itself after the call,
     * even when the call throws, since RemoteException is caught first.
     */
    private void updateServiceLocale(String locale) {
        Intent serviceIntent = new Intent(this, OpenVPNStatusService.class);
        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                IServiceStatus mService = IServiceStatus.Stub.asInterface(service);
                if (mService != null) {
                    try {
                        mService.v(locale);
                    } catch (RemoteException e) {
                        LogUtil.errorWithThrowable(getLogTag(), "updateLocale", e);
                    }

                    // Unbinds through the application context because the bind below used that
                    // same context, and Android expects unbindService on the context that bound.
                    getApplicationContext().unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };

        // The application context keeps the binding alive after saveLocale calls finish, which
        // would otherwise end it with this activity. BIND_AUTO_CREATE starts the service if it is
        // not running, so the locale still reaches it.
        getApplicationContext().bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * The event is posted and the screen closed even when no locale is set. Only saving and the
     * service update are skipped.
     */
    private void saveLocale() {
        if (!TextUtils.isEmpty(selectedLocale)) {
            LocaleHelper.saveLanguage(selectedLocale);
            updateServiceLocale(selectedLocale);
        }

        EventBus.post(new ValueHolder(selectedLocale));
        finish();
    }

    @Override
    public void j(j.a.n.a_2 observable, Object arg) {
        applyStatusBarStyle(R.color.navibar_1_background);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the binding's fields. A click from any other view
        // does nothing, and Back finishes without calling saveLocale.
        if (v == binding.ivBack) {
            finish();
        } else if (v == binding.tvConfirm) {
            //update setting
            saveLocale();
        } else if (v == binding.constraintChinese) {
            // Only changes the on-screen choice and the field. Nothing is saved until Confirm.
            applyLocaleSelection("zh-CN");
        } else if (v == binding.constraintEn) {
            applyLocaleSelection("en");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);
        // Also sets selectedLocale, so pressing Confirm without tapping an option re-saves the
        // current language.
        applyLocaleSelection(LocaleHelper.getLanguageCode(this));
        binding.ivBack.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);
        binding.constraintChinese.setOnClickListener(this);
        binding.constraintEn.setOnClickListener(this);
    }

    @Override
    protected SettingLanguageActivityBinding createViewBinding() {
        return SettingLanguageActivityBinding.inflate(getLayoutInflater());
    }
}
