/*
 * Lists the user's trusted devices, puts this device first and lets checked devices be revoked.
 * initViews builds a DeviceListViewModel from the user info extra, shows its current list and then
 * observes it. Each list update redraws through showDevices and enables or disables the revoke
 * button. Revoke opens RevokeAuthDialogFragment; a null revoke error finishes the activity and any
 * other error shows a dialog. A load error replaces the list with an error view, and tapping that
 * view reloads.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.TrustDevicesActivityBinding;
import com.alberio.sdwanvpn.adapter.TrustDeviceAdapter;
import com.alberio.sdwanvpn.dialog.RevokeAuthDialogFragment;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.Notice;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.viewmodel.DeviceListViewModel;

import java.util.List;

public class TrustDevicesActivity extends BaseActivity<TrustDevicesActivityBinding> implements View.OnClickListener {

  private final static String TAG = TrustDevicesActivity.class.getSimpleName();

  private TrustDeviceAdapter deviceAdapter;

  private TrustDevicesActivity.DeviceChangeListener changeListener;

  private DeviceListViewModel viewModel;

  private void updateRemoveButton() {
    // The revoke button is enabled when any device reports isRead true. With three devices all
    // false it is greyed out and disabled.
    List<Notice> choiceDevices = viewModel.getDevices();
    boolean icChecked = false;
    for (Notice device : choiceDevices) {
      if (device.isRead()) {
        icChecked = true;
        break;
      }
    }
    if (icChecked) {
      binding.tvRevoke.setTextColorResId(R.color.text_warning_1);
      binding.tvRevoke.setEnabled(true);
    } else {
      binding.tvRevoke.setTextColorResId(R.color.navibar_button_1_title_disable);
      binding.tvRevoke.setEnabled(false);
    }
  }

  // Lists this device first
  private void moveCurrentDeviceToTop(List<Notice> devices) {
    // Finds this device by comparing DeviceInfo.getDeviceIdentifier() with each title and moves it
    // in place, so [A, B, C] with B as this device becomes [B, A, C]. With no match the order is
    // left as it is.
    Notice current = null;
    for (Notice notice : devices) {
      if (DeviceInfo.getDeviceIdentifier().equals(notice.getTitle())) {
        current = notice;
        break;
      }
    }
    if (current != null) {
      devices.remove(current);
      devices.add(0, current);
    }
  }

  private void onDevicesUpdated(List<Notice> devices) {
    // The list argument is ignored; the view model's own list is shown instead.
    showDevices(viewModel.getDevices());
    updateRemoveButton();
  }

  private void onLoadError(ErrorMsg error) {
    // Observed on revoke errors: a null value ends the activity, and any other value is shown in a
    // dialog.
    if (error == null) {
      finish();
    } else {
      String errorMsg = error.getMessage(this);
      showMessageDialog(errorMsg);
    }
  }

  private void observeViewModel() {
    viewModel.getLoading().observe(this, this::setLoadingVisible);
    viewModel.getError().observe(this, this::showErrorState);
    viewModel.getDevicesLiveData().observe(this, this::onDevicesUpdated);
    viewModel.getRevokeError().observe(this, this::onLoadError);
  }

  private void showEmptyState() {
    // Also shown for an empty list. showErrorState reuses the same view for errors, and a tap on
    // it reloads the devices.
    binding.constraintNoData.setVisibility(View.VISIBLE);
    binding.lvDevices.setVisibility(View.GONE);
    binding.ivNone.setImageResource(R.mipmap.ic_no_data);
    binding.tvNoData.setText(R.string.no_data);
  }

  private void showDevices(List<Notice> list) {
    // Reorders before the empty check, so the caller's list is changed even when nothing is shown.
    moveCurrentDeviceToTop(list);
    if (list.isEmpty()) {
      showEmptyState();
    } else {
      binding.lvDevices.setVisibility(View.VISIBLE);
      binding.constraintNoData.setVisibility(View.GONE);
      if (deviceAdapter != null) {
        // After the adapter is first built only notifyDataSetChanged runs, so the adapter keeps
        // the list it was built with. Updates appear only if the view model returns that same list
        // object each time.
        deviceAdapter.notifyDataSetChanged();
      } else {
        // changeListener, set in initViews, is passed so the adapter can call updateRemoveButton.
        deviceAdapter = new TrustDeviceAdapter(list, DeviceInfo.getDeviceIdentifier(), changeListener);
        binding.lvDevices.setLayoutManager(new LinearLayoutManager(this));
        binding.lvDevices.setAdapter(deviceAdapter);
      }
    }
  }

  private void showConfirmDialog() {
    RevokeAuthDialogFragment dialogFragment = RevokeAuthDialogFragment.newInstance();
    dialogFragment.show(getSupportFragmentManager(), RevokeAuthDialogFragment.TAG);
  }

  private void showErrorState(ErrorMsg error) {
    binding.constraintNoData.setVisibility(View.VISIBLE);
    binding.lvDevices.setVisibility(View.GONE);
    binding.ivNone.setImageResource(R.mipmap.ic_network_error);
    binding.tvNoData.setText(error.getMessage(this));
  }

  private void setLoadingVisible(boolean visible) {
    binding.connecting.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public void j(j.a.n.a_2 status, Object data) {
    applyStatusBarStyle(R.color.navibar_1_background);
  }

  @Override
  protected String getLogTag() {
    return TAG;
  }

  @Override
  public void onClick(View v) {
    if (v == binding.ivBack) {
      finish();
    } else if (v == binding.tvRevoke) {
      showConfirmDialog();
    } else if (v == binding.constraintNoData) {
      viewModel.loadDevices();
    }
  }

  @Override
  protected void initViews() {
    applyStatusBarStyle(R.color.navibar_1_background);
    Intent intent = getIntent();
    DisplayText userInfo = intent.getParcelableExtra("com.alberio.sdwanvpn.userInfo");
    viewModel = new ViewModelProvider(this,
        new DeviceListViewModel.Factory(userInfo)).get(DeviceListViewModel.class);
    // Must be set before showDevices below, which hands it to a newly built adapter.
    changeListener = this::updateRemoveButton;
    // Revoke starts disabled until updateRemoveButton finds a device to revoke.
    binding.tvRevoke.setEnabled(false);
    binding.ivBack.setOnClickListener(this);
    binding.tvRevoke.setOnClickListener(this);
    binding.connecting.progressBar.setOnClickListener(this);
    binding.tvIntroduction.setText(R.string.authorize_device_des);
    binding.constraintNoData.setOnClickListener(this);
    // Shows whatever the view model already holds before the observers are attached.
    showDevices(viewModel.getDevices());
    observeViewModel();

  }

  @Override
  protected TrustDevicesActivityBinding createViewBinding() {
    return TrustDevicesActivityBinding.inflate(getLayoutInflater());
  }

  /**
   * No-argument callback; initViews binds it to updateRemoveButton.
   */
  public interface DeviceChangeListener {
    void onChanged();
  }

}
