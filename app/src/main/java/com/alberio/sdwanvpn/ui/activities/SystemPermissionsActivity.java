/*
 * Shows the app's permissions in a list backed by PermissionAdapter and can send the user to the
 * system settings screen for the app. That screen is opened with request code 109.
 * onActivityResult checks the same code and redraws the list, so permission changes made outside
 * the app show up on return.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.SystemPermissionsBinding;
import com.alberio.sdwanvpn.adapter.PermissionAdapter;

public class SystemPermissionsActivity extends BaseActivity<SystemPermissionsBinding> {

  private final static String TAG = SystemPermissionsActivity.class.getSimpleName();

  private void setupList() {
    PermissionAdapter adapter = new PermissionAdapter(this);
    binding.listView.setAdapter(adapter);
    // A divider height of 0 removes the lines between rows.
    binding.listView.setDividerHeight(0);
  }

  private void onOpenSettingsClicked(View v) {
    // 109 must match the check in onActivityResult, or the list will not refresh when the user
    // comes back.
    openAppSettings(109);
  }

  private void onBackClicked(View v) {
    finish();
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
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Refresh the permission states after returning from the settings screen
    if (requestCode == 109) {
      // The cast relies on setupList having set a PermissionAdapter during initViews.
      PermissionAdapter adapter = (PermissionAdapter) binding.listView.getAdapter();
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void initViews() {
    applyStatusBarStyle(R.color.navibar_1_background);
    setupList();
    binding.tvGotoSystemSettings.setOnClickListener(this::onOpenSettingsClicked);
    binding.ivBack.setOnClickListener(this::onBackClicked);
  }

  @Override
  protected SystemPermissionsBinding createViewBinding() {
    return SystemPermissionsBinding.inflate(getLayoutInflater());
  }
}
