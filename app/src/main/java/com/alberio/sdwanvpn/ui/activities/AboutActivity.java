/*
 * Shows the app version and links to the update check, the privacy policy and the terms of use.
 * initViews builds a VersionInfoViewModel from the "corp" extra, wires the click handlers and
 * subscribes the screen to four LiveData streams: loading, update reminder, error and new version.
 * A click on the update row only asks the view model to check the version. The outcome comes back
 * through those streams as the spinner, an error alert or the new-version dialog.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.AboutActivityBinding;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.VersionInfo;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.DialogUtils;
import com.alberio.sdwanvpn.viewmodel.VersionInfoViewModel;
import com.alberio.sdwanvpn.livedata.ToggleLiveData;
import com.alberio.sdwanvpn.dialog.UpdateVersionDialogFragment;

public class AboutActivity extends BaseActivity<AboutActivityBinding> implements View.OnClickListener {

    private static final String TAG = AboutActivity.class.getSimpleName();

    private VersionInfoViewModel viewModel;

    /**
     * Reapplies the same status bar colour that initViews sets, so the bar keeps that style
     * whenever this callback runs.
     */
    @Override
    public void j(j.a.n.a_2 theme, Object subject) {
        applyStatusBarStyle(R.color.background_2);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.constraint_update) {
            // Starts the check only; the result reaches the user through the observers registered
            // in observeViewModel.
            viewModel.checkVersion();
        } else if (id == R.id.privacy_policy) {
            openRuleActivity(true);
        } else if (id == R.id.terms_of_use) {
            openRuleActivity(false);
        }
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.background_2);

        // getStringExtra gives null when the extra is absent, and that null is handed straight to
        // the view model factory.
        String corp = getIntent().getStringExtra("corp");

        // 初始化VersionInfoViewModel
        viewModel = new ViewModelProvider(this, new VersionInfoViewModel.Factory(corp)).get(VersionInfoViewModel.class);

        binding.tvVersion.setText(getString(R.string.version, DeviceInfo.getVersionName(this)));
        binding.ivBack.setOnClickListener(this);
        binding.constraintUpdate.setOnClickListener(this);
        binding.privacyPolicy.setOnClickListener(this);
        binding.termsOfUse.setOnClickListener(this);
        binding.connecting.progressBar.setOnClickListener(this);

        // Sets the reminder from the view model's current value first; later changes arrive
        // through the shared ToggleLiveData observer.
        setUpdateVisible(viewModel.isAutoUpdateEnabled());

        observeViewModel();
    }

    private void setLoadingVisible(Boolean visible) {
        // INVISIBLE rather than GONE keeps the spinner's space, so the layout does not shift while
        // loading.
        binding.connecting.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setUpdateVisible(boolean visible) {
        binding.viewUpdateReminder.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void observeViewModel() {
        viewModel.getLoading().observe(this, this::setLoadingVisible);
        ToggleLiveData.getInstance().observe(this, this::setUpdateVisible);
        viewModel.getError().observe(this, this::showErrorDialog);
        viewModel.getVersionInfo().observe(this, this::showNewVersionDialog);
    }

    private void showErrorDialog(ErrorMsg errorMsg) {
        if (errorMsg != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(errorMsg.getMessage(this));
            builder.setPositiveButton(getString(R.string.yes), null);
            Dialog dialog = builder.create();
            dialog.show();
            DialogUtils.applyDialogStyle(dialog);
            // Clearing the error means a later delivery, such as re-observation after the activity
            // is recreated, finds null and shows nothing; the posted null arrives asynchronously
            // and is skipped by the null check above.
            viewModel.getError().postValue(null);
        }
    }

    private void showNewVersionDialog(VersionInfo versionInfo) {
        if (versionInfo != null) {
            UpdateVersionDialogFragment updateVersionDialogFragment =
                    UpdateVersionDialogFragment.newInstance(versionInfo);
            updateVersionDialogFragment.show(getSupportFragmentManager(), "NewVersionDialog");
            // Reset synchronously so one version result opens the dialog once rather than again on
            // re-observation.
            viewModel.getVersionInfo().setValue(null);
        }
    }

    private void openRuleActivity(boolean privacyPolicy) {
        Intent intent = new Intent(this, RuleActivity.class);
        // privateRule is always false here; only privacy_policy differs, true from the privacy
        // policy row and false from the terms of use row.
        intent.putExtra("privateRule", false);
        intent.putExtra("privacy_policy", privacyPolicy);
        startActivity(intent);
    }

    @Override
    protected AboutActivityBinding createViewBinding() {
        return AboutActivityBinding.inflate(getLayoutInflater());
    }
}
