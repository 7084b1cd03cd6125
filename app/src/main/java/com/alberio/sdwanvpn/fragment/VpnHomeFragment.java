/*
 * Renders the VPN home screen from several LiveData sources: connection state, a connection info
 * string, a day count for password expiry, recently visited devices, a status error message and a
 * device-credit flag. Each observer redraws one area, but the stored connection state gates the
 * shared info area: connected details appear only in Connected, and error text only outside it.
 * The auto-connect switch sends user changes to MainViewModel.switchLoginMode, while state updates
 * set it with the listener detached. Device rows open their URL in a browser and record the visit;
 * the credit area and the expiry link open TrustDevicesActivity and ModifyPassActivity with the
 * user info.
 */
package com.alberio.sdwanvpn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.FragmentHomeBinding;
import com.alberio.sdwanvpn.model.BlUrlResponse;
import com.alberio.sdwanvpn.model.CreditFlag;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.adapter.GroupAdapter2;
import com.alberio.sdwanvpn.ui.activities.BaseActivity;
import com.alberio.sdwanvpn.ui.activities.ModifyPassActivity;
import com.alberio.sdwanvpn.ui.activities.TrustDevicesActivity;
import com.alberio.sdwanvpn.ui.view.SkinTextView;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.viewmodel.MainViewModel;
import com.alberio.sdwanvpn.livedata.ConfigLiveData;
import com.alberio.sdwanvpn.livedata.ServiceStateLiveData;
import com.alberio.sdwanvpn.livedata.VisitSourceLiveData;

import java.util.ArrayList;
import java.util.List;

public class VpnHomeFragment extends BaseBindingFragment<FragmentHomeBinding> {
    private static final String TAG = VpnHomeFragment.class.getSimpleName();

    /**
     * Backing list for GroupAdapter2; showDevices only refills it in place, so the adapter keeps
     * working on the same object.
     */
    private final List<BlUrlResponse.BlUrlGroup.BlUrlMessage> devices = new ArrayList<>();
    private MainViewModel vpnViewModel;
    private GroupAdapter2 deviceAdapter;
    /**
     * Last connection state received; null until the first emission, and read by updateStatusInfo
     * and updateConnectedInfo to decide what the info area shows.
     */
    private MainViewModel.ConnectionState vpnState;
    /**
     * Latest status message text, kept even when it is not displayed so that a later Disconnected
     * state can leave the info area visible while a message exists.
     */
    private String statusText = "";
    /**
     * A single listener instance so setAutoConnectSwitch can detach and reattach it; a user toggle
     * requests manual login mode with the new checked value.
     */
    private final CompoundButton.OnCheckedChangeListener switchListener = (buttonView, isChecked) -> vpnViewModel.switchLoginMode(isChecked, MainViewModel.LoginMode.LOGIN_IN_MANUALLY);

    @Override
    protected FragmentHomeBinding createBinding(final LayoutInflater inflater, final ViewGroup container) {
        return FragmentHomeBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The credit area starts hidden and appears only after updateCreditState receives a flag
        // other than UNKNOWN or DISABLE_DEVICE_CREDIT.
        binding.creditLayout.setVisibility(View.GONE);
        vpnViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        setupDeviceList();
        // Attached before the observers start; every programmatic change after this goes through
        // setAutoConnectSwitch.
        binding.connectSwitch.setOnCheckedChangeListener(switchListener);
        observeViewModels();
    }

    private void showDevices(List<BlUrlResponse.BlUrlGroup.BlUrlMessage> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        deviceAdapter.notifyDataSetChanged();
        // An empty list swaps the device list and its divider for the empty-state layout.
        if (this.devices.size() > 0) {
            binding.lastVisitSourceList.setVisibility(View.VISIBLE);
            binding.emptyLayout.setVisibility(View.GONE);
            binding.viewDivider5.setVisibility(View.VISIBLE);
        } else {
            binding.lastVisitSourceList.setVisibility(View.GONE);
            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.viewDivider5.setVisibility(View.GONE);
        }
    }

    /**
     * Detaching the listener while setting the state keeps programmatic changes, such as
     * unchecking on Disconnected, from calling switchLoginMode as if the user had toggled.
     */
    private void setAutoConnectSwitch(boolean enabled, boolean checked) {
        binding.connectSwitch.setOnCheckedChangeListener(null);
        binding.connectSwitch.setEnabled(enabled);
        binding.connectSwitch.setChecked(checked);
        binding.connectSwitch.setOnCheckedChangeListener(switchListener);
    }

    private void openTrustDevices() {
        Intent intent = new Intent(context, TrustDevicesActivity.class);
        // TrustDevicesActivity and ModifyPassActivity both receive the user info under this same
        // extra key.
        intent.putExtra("com.alberio.sdwanvpn.userInfo", vpnViewModel.getUserInfo());
        startActivity(intent);
    }

    private void setupDeviceList() {
        deviceAdapter = new GroupAdapter2(getContext(), devices);
        binding.lastVisitSourceList.setAdapter(deviceAdapter);
        binding.lastVisitSourceList.setOnItemClickListener(this::onDeviceItemClick);
    }

    private boolean isOrderErrorCode(int errorCode) {
        // msgId is compared against string resource ids, so an error counts as order-related only
        // when its message id is exactly one of these two resources.
        return R.string.mobile_code_6301 == errorCode || R.string.mobile_code_6302 == errorCode;
    }

    private void onDeviceItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        BlUrlResponse.BlUrlGroup.BlUrlMessage device = devices.get(position);
        BaseActivity.openUrlInBrowser(context, device.getIndexUrl());
        // Records the visit in the shared VisitSourceLiveData, the same source this fragment
        // observes for the device list.
        VisitSourceLiveData.getInstance().recordVisit(device, vpnViewModel.getUserInfo());
    }

    private void updateVpnState(final MainViewModel.ConnectionState state) {
        vpnState = state;
        // The switch is enabled only in the two settled states; while Connecting or Disconnecting
        // it is disabled and unchecked, so no new request can be sent mid-transition.
        switch (vpnState) {
            case Disconnected:
                binding.vpnStateText.setText(getString(R.string.not_connected));
                // On disconnect the info area is hidden unless a status message is stored, so a
                // pending error stays on screen.
                if (TextUtils.isEmpty(statusText)) {
                    binding.infoLayout.setVisibility(View.GONE);
                }
                setAutoConnectSwitch(true, false);
                break;
            case Connecting:
                binding.vpnStateText.setText(getString(R.string.connecting));
                setAutoConnectSwitch(false, false);
                break;
            case Connected:
                binding.vpnStateText.setText(getString(R.string.connected));
                setAutoConnectSwitch(true, true);
                break;
            case Disconnecting:
                binding.vpnStateText.setText(getString(R.string.disconnecting));
                setAutoConnectSwitch(false, false);
                break;
        }
        LogUtil.infoFormat(TAG, "Vpn state: %s, show text: %s", state.name(), binding.vpnStateText.getText()
                .toString());
    }

    private void onCreditClick(View view) {
        openTrustDevices();
    }

    private void updateCreditState(final CreditFlag creditFlag) {
        // UNKNOWN leaves the area as it is, neither showing nor hiding it.
        if (creditFlag == CreditFlag.UNKNOWN) {
            return;
        }
        if (creditFlag == CreditFlag.DISABLE_DEVICE_CREDIT) {
            binding.creditLayout.setVisibility(View.GONE);
            return;
        }
        binding.creditLayout.setVisibility(View.VISIBLE);
        ImageView creditIcon = binding.creditIcon;
        SkinTextView creditStateText = binding.creditStateText;
        // Any displayed flag other than DEVICE_HAS_CREDITED is drawn as not credited.
        if (creditFlag == CreditFlag.DEVICE_HAS_CREDITED) {
            creditIcon.setImageResource(R.mipmap.credit_granted);
            creditStateText.setText(R.string.credit_device);
            creditStateText.setTextColorResId(R.color.text_info_1);
        } else {
            creditIcon.setImageResource(R.mipmap.not_credit_granted);
            creditStateText.setText(R.string.not_credit_device);
            creditStateText.setTextColorResId(R.color.text_info_3);
        }
        // In both the credited and the not-credited state, a click opens the trust devices screen.
        binding.creditLayout.setOnClickListener(this::onCreditClick);
    }

    private void updateStatusInfo(final ErrorMsg error) {
        // null events are skipped and keep the previous statusText.
        if (error == null) {
            return;
        }
        // Stored before the Connected check, so a later Disconnected can still see that a message
        // exists.
        statusText = error.getMessage(getContext());
        // While Connected, the info area belongs to updateConnectedInfo, so errors are not drawn
        // over it.
        if (TextUtils.isEmpty(statusText) || vpnState == MainViewModel.ConnectionState.Connected) {
            return;
        }
        binding.infoLayout.setVisibility(View.VISIBLE);
        binding.ipInfoText.setVisibility(View.GONE);
        binding.usernameText.setVisibility(View.GONE);
        binding.icon.setVisibility(View.VISIBLE);
        binding.errorMsgText.setVisibility(View.VISIBLE);
        binding.errorMsgText.setText(statusText);
        // Order-related codes get the power-saving icon and the second warning colour; all other
        // codes get the error icon and the first warning colour.
        if (isOrderErrorCode(error.getMsgId())) {
            binding.icon.setBackgroundResource(R.mipmap.ic_power_saving);
            binding.errorMsgText.setTextColorResId(R.color.text_warning_2);
        } else {
            binding.icon.setBackgroundResource(R.mipmap.ic_error);
            binding.errorMsgText.setTextColorResId(R.color.text_warning_1);
        }
    }

    private void updateConnectedInfo(final String info) {
        // Ignored unless the stored state is already Connected, so info that arrives before the
        // state change is not shown until its next emission.
        if (vpnState == MainViewModel.ConnectionState.Connected) {
            binding.infoLayout.setVisibility(View.VISIBLE);
            binding.usernameText.setText(vpnViewModel.getUserInfo().getSubtitle());
            binding.ipInfoText.setText(StringUtils.format(" - %s", info));
            binding.ipInfoText.setVisibility(View.VISIBLE);
            binding.usernameText.setVisibility(View.VISIBLE);
            binding.icon.setVisibility(View.GONE);
            binding.errorMsgText.setVisibility(View.GONE);
        }
    }

    private void showPasswordExpiration(final int days) {
        // A negative day count hides the notice; zero and above show it.
        if (days < 0) {
            binding.passwordExpiration.setVisibility(View.GONE);
            return;
        }
        binding.passwordExpiration.setVisibility(View.VISIBLE);
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(new SpannableString(getString(R.string.password_expiration, days)));
        text.append(" ");
        SpannableString modifyText = new SpannableString(getString(R.string.modify_now));
        text.append(modifyText);
        int length = text.length();
        // The link covers only the trailing text: a 20-character notice, a space and a 4-character
        // link give a length of 25 and a start of 21.
        int start = length - modifyText.length();
        //添加修改密码跳转,点击后跳转到密码修改界面
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(context, ModifyPassActivity.class);
                intent.putExtra("com.alberio.sdwanvpn.userInfo", vpnViewModel.getUserInfo());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(j.a.j.a.d_2.c(context, R.color.highlight_text_1));
                // No underline, so the link stands apart from the notice only by colour.
                ds.setUnderlineText(false);
            }
        }, start, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is needed for taps on the ClickableSpan to reach its onClick.
        binding.passwordExpirationText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.passwordExpirationText.setText(text);
    }

    private void observeViewModels() {
        // Tied to the view's lifecycle, so observers stop when the view is destroyed and are not
        // doubled when it is recreated.
        LifecycleOwner owner = getViewLifecycleOwner();
        vpnViewModel.getConnectionState()
                .observe(owner, this::updateVpnState);
        vpnViewModel.getAccessToken()
                .observe(owner, this::updateConnectedInfo);
        // This stream's value is cast to int and used as the number of days until the password
        // expires.
        vpnViewModel.getSessionId()
                .observe(owner, days -> showPasswordExpiration((int) days));
        VisitSourceLiveData.getInstance()
                .observe(owner, this::showDevices);
        ServiceStateLiveData.getInstance()
                .observe(owner, this::updateStatusInfo);
        ConfigLiveData.getInstance()
                .observe(owner, this::updateCreditState);
    }
}
