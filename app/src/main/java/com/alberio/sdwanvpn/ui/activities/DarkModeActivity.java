/*
 * Lets the user pick a theme mode (follow system, light or dark) and apply it. initViews reads the
 * stored skin code through ThemeMode.fromCode, ticks the matching check icon and wires the clicks.
 * onClick only changes the pending choice held in currentMode and updates the icons. Nothing is
 * saved until the confirm button is pressed. applyTheme then writes the code to SdwanPrefs and
 * either applies the light skin and closes at once, or starts the dark skin change through
 * SkinUtil and closes from its completion callback.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.view.View;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.DarkModeActivityBinding;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.SkinUtil;

import j.a.d_2;
import j.a.n.a_2;

/**
 * 皮肤设置的Activity
 */
public class DarkModeActivity extends BaseActivity<DarkModeActivityBinding> implements View.OnClickListener {

    private static final String TAG = DarkModeActivity.class.getSimpleName();

    /**
     * Each mode pairs a stored integer code with a string resource for its label; the code is what
     * SdwanPrefs keeps as the skin type.
     */
    public enum ThemeMode {
        /**
         * The three modes of the app.
         */
        DEFAULT(0, R.string.follow_system),
        LIGHT(1, R.string.light_mode),
        DARK(2, R.string.dark_mode);

        private final int labelRes;
        private final int code;

        ThemeMode(int code, int labelRes) {
            this.code = code;
            this.labelRes = labelRes;
        }

        /**
         * Scans the constants in order; a code that matches none, for example 5, falls back to
         * DEFAULT rather than failing.
         */
        public static ThemeMode fromCode(int code) {
            for (ThemeMode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            return DEFAULT;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Pending selection, set from preferences in initViews and changed by row clicks; it is only
     * persisted and applied when the confirm button is pressed.
     */
    private ThemeMode currentMode;

    @Override
    protected DarkModeActivityBinding createViewBinding() {
        return DarkModeActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    public void j(a_2 skin, Object animated) {
        applyStatusBarStyle(R.color.navibar_1_background);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        // Only the follow-system and dark branches fall through to the line after the chain, and
        // every other branch returns early, so the light branch has to clear the other two icons
        // itself.
        if (view == binding.constraintFollowSystem) {
            currentMode = ThemeMode.DEFAULT;
            binding.ivFollowSystemChoice.setBackgroundResource(R.mipmap.ic_single_choice_select);
            binding.ivDarkChoice.setBackgroundResource(R.mipmap.ic_single_choice);
        } else if (view == binding.constraintDark) {
            currentMode = ThemeMode.DARK;
            binding.ivFollowSystemChoice.setBackgroundResource(R.mipmap.ic_single_choice);
            binding.ivDarkChoice.setBackgroundResource(R.mipmap.ic_single_choice_select);
        } else if (view == binding.constraintLight) {
            currentMode = ThemeMode.LIGHT;
            binding.ivFollowSystemChoice.setBackgroundResource(R.mipmap.ic_single_choice);
            binding.ivDarkChoice.setBackgroundResource(R.mipmap.ic_single_choice);
            binding.ivLightChoice.setBackgroundResource(R.mipmap.ic_single_choice_select);
            return;
        } else if (view == binding.ivBack) {
            finish();
            return;
        } else if (view == binding.tvConfirm) {
            // Confirm persists and applies whatever mode is pending, even when it equals the
            // stored one.
            applyTheme(currentMode);
            return;
        } else {
            return;
        }
        // 默认主题和深色主题将底部复选框都更改成未选中状态
        binding.ivLightChoice.setBackgroundResource(R.mipmap.ic_single_choice);
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);
        // Maps the saved skin code to a mode, so an unknown stored value shows as follow-system.
        currentMode = ThemeMode.fromCode(SdwanPrefs.getSkinType());
        updateThemeSelection(currentMode);
        bindClickListeners();
    }

    private void applyTheme(ThemeMode mode) {
        // The code is saved before any skin change starts, so the choice stays stored even if the
        // dark skin change later reports an error.
        SdwanPrefs.setSkinType(mode.getCode());

        switch (mode) {
            case DEFAULT:
                // 如果选择的是默认主题，此时系统处于暗色模式则切换至暗色皮肤
                if (SkinUtil.isSystemDarkMode(this)) {
                    changeSkin();
                } else {
                    exitAfterChange();
                }
                break;
            case LIGHT:
                //  如果选择的是浅色主题，立即切换至浅色皮肤
                exitAfterChange();
                break;
            case DARK:
                //  如果选择的是深色主题，立即切换至暗色皮肤
                changeSkin();
                break;
        }
    }

    private void bindClickListeners() {
        binding.constraintDark.setOnClickListener(this);
        binding.constraintFollowSystem.setOnClickListener(this);
        binding.constraintLight.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);
    }

    private void updateThemeSelection(ThemeMode mode) {
        switch (mode) {
            case LIGHT:
                // 选择浅色主题时，浅色复选框变成选中，其他两个变成未选中
                binding.ivFollowSystemChoice.setBackgroundResource(R.mipmap.ic_single_choice);
                binding.ivDarkChoice.setBackgroundResource(R.mipmap.ic_single_choice);
                binding.ivLightChoice.setBackgroundResource(R.mipmap.ic_single_choice_select);
                break;
            case DARK:
                // 选择深色主题时，深色复选框变成选中，其他两个变成未选中
                binding.ivFollowSystemChoice.setBackgroundResource(R.mipmap.ic_single_choice);
                binding.ivDarkChoice.setBackgroundResource(R.mipmap.ic_single_choice_select);
                binding.ivLightChoice.setBackgroundResource(R.mipmap.ic_single_choice);
                break;
            case DEFAULT:
                // 选择默认主题时，默认复选框变成选中，其他两个变成未选中
                binding.ivFollowSystemChoice.setBackgroundResource(R.mipmap.ic_single_choice_select);
                binding.ivDarkChoice.setBackgroundResource(R.mipmap.ic_single_choice);
                binding.ivLightChoice.setBackgroundResource(R.mipmap.ic_single_choice);
                break;
        }
    }

    /**
     * 切换至暗色模式皮肤
     */
    private void changeSkin() {
        // The dark path reports back through a callback, and the activity stays open until that
        // callback reports completion or failure.
        SkinUtil.applyDarkSkin(new d_2.b_2() {
            @Override
            public void a() {
                // Skin change in progress
            }

            @Override
            public void b() {
                // Finishing is posted through runOnUiThread so it runs on the main thread,
                // whichever thread delivers the callback.
                runOnUiThread(() -> {
                    finish();
                });
            }

            @Override
            public void c(String error) {
                // On failure the error is logged and shown as a toast, and the activity stays open
                // so the user can choose again.
                LogUtil.infoFormat(TAG, "change skin failed: %s", error);
                runOnUiThread(() -> {
                    showToast(error);
                });
            }
        });
    }

    /**
     * Unlike the dark path there is no callback here: the light skin is applied and the screen
     * closes straight away.
     */
    private void exitAfterChange() {
        SkinUtil.applyLightSkin();
        finish();
    }
}
