/*
 * Completes a change of the user's email or phone by submitting a verification code for the new
 * value fixed at construction through the nested factory. submitEmailCode and submitSmsCode each
 * raise loading, send one API request, then lower loading and post to errorData: the ErrorMsg on
 * failure, or null on success, so observers read a null value as success. Both paths launch an
 * ActionLauncher notification on success, and only the email path launches one on failure too.
 * pendingCode is held for the screen only, as both submit methods take their code as an argument.
 */
package com.alberio.sdwanvpn.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.report.action.ActionLauncher;
import com.alberio.sdwanvpn.api.request.UpdateMobileRequest;
import com.alberio.sdwanvpn.api.request.ValidateModifyEmailCodeTask;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;

public class ModifyContactViewModel extends ViewModel {
  private static final String TAG = ModifyContactViewModel.class.getSimpleName();

  /**
   * Its first character is dropped before it is sent or shown.
   */
  private final String areaCode;
  private final String newPhone;
  private final PendingValueLiveData<ErrorMsg> errorData;
  private final MutableLiveData<Boolean> loading;
  private final DisplayText loginInfo;
  private final String newEmail;
  private final int actionType;
  private String pendingCode = "";

  public ModifyContactViewModel(
      String areaCode, String newPhone, DisplayText loginInfo, String newEmail, int actionType) {
    this.areaCode = areaCode;
    this.loginInfo = loginInfo;
    this.newPhone = newPhone;
    this.newEmail = newEmail;
    this.actionType = actionType;
    this.errorData = new PendingValueLiveData<>();
    this.loading = new MutableLiveData<>();
  }

  /**
   * Drops the first character only when the string is longer than one: "+86" becomes "86", a lone
   * "+" stays "+", and null or empty gives "".
   */
  private String stripLeadingChar(String phone) {
    if (TextUtils.isEmpty(phone)) {
      return "";
    }
    return phone.length() > 1 ? phone.substring(1) : phone;
  }

  /**
   * Validates the emailed code for newEmail and reports the outcome through loading, errorData and
   * a notification.
   */
  public void submitEmailCode(String emailCode) {
    loading.postValue(true);
    ValidateModifyEmailCodeTask task =
        new ValidateModifyEmailCodeTask(loginInfo, newEmail, emailCode);
    task.setCallback(
        new ValidateModifyEmailCodeTask.ValidateEmailCodeCallback() {
          @Override
          public void onFailure(ErrorMsg msg) {
            loading.postValue(false);
            errorData.postValue(msg);
            String error = msg.getMessage();
            LogUtil.infoFormat(TAG, "ValidateEmailCodeTask execution failed, msg[%s]", error);
            // The failure notification shows the masked new address followed by the server's error
            // text.
            String mailbox = DeviceInfo.maskEmail(newEmail);
            String newMessage =
                StringUtils.getStringByIdWithArgs(R.string.modify_email_fail_action, mailbox, error);
            // State 0 marks failure here, while the success path passes 1.
            sendEmailNotification(newMessage, loginInfo, 0);
          }

          @Override
          public void onSuccess() {
            loading.postValue(false);
            String newMessage =
                StringUtils.getStringByIdWithArgs(
                    R.string.modify_email_success_action, DeviceInfo.maskEmail(newEmail));
            sendEmailNotification(newMessage, loginInfo, 1);
            // Null is posted only after the notification has been launched and signals success to
            // the observer.
            errorData.postValue(null);
          }
        });

    SDWanVPNApplication.getApiClient().execute(task);
  }

  /**
   * Only the area code loses its first character (its "+"); the new phone is sent exactly as given. A
   * failure here launches no notification, unlike the email path.
   */
  public void submitSmsCode(String smsCode) {
    loading.postValue(true);
    String newAreaCode = stripLeadingChar(areaCode);
    // Unlike the email path, this request carries the area code and phone rather than an email.
    UpdateMobileRequest request = new UpdateMobileRequest(loginInfo, newAreaCode, newPhone, smsCode);
    request.setListener(
        new UpdateMobileRequest.UpdateMobileCallback() {
          @Override
          public void onFailure(ErrorMsg msg) {
            loading.postValue(false);
            errorData.postValue(msg);
            String error = msg.getMessage();
            LogUtil.infoFormat(TAG, "ValidateSmsCodeTask execution failed, msg[%s]", error);
          }

          @Override
          public void onSuccess() {
            loading.postValue(false);
            // The message shows the area code trimmed but not masked, and the new phone
            // through DeviceInfo.maskPhone.
            String newMessage =
                StringUtils.getStringByIdWithArgs(
                    R.string.modify_phone_action,
                    stripLeadingChar(areaCode),
                    DeviceInfo.maskPhone(newPhone));
            sendSmsNotification(newMessage, loginInfo);
            // Null on errorData is the success signal, the same as on the email path.
            errorData.postValue(null);
          }
        });

    SDWanVPNApplication.getApiClient().execute(request);
  }

  public String getAreaCode() {
    return areaCode;
  }

  public String getNewEmail() {
    return newEmail;
  }

  public int getActionType() {
    return actionType;
  }

  public String getNewPhone() {
    return newPhone;
  }

  public LiveData<Boolean> getLoading() {
    return loading;
  }

  public LiveData<ErrorMsg> getErrorData() {
    return errorData;
  }

  public String getPendingCode() {
    return pendingCode;
  }

  /**
   * The state argument is the only value that varies; the email paths pass 0 on failure and 1 on
   * success, while 13 is fixed.
   */
  public void sendEmailNotification(String content, DisplayText user, int state) {
    ActionLauncher.create(user, 13, state, content).launch();
  }

  /**
   * Both values are fixed, and only the success path calls it.
   */
  public void sendSmsNotification(String content, DisplayText user) {
    ActionLauncher.create(user, 8, 1, content).launch();
  }

  public void setPendingCode(String code) {
    this.pendingCode = code;
  }

  /**
   * Carries the constructor arguments so ViewModelProvider can build the model; create ignores
   * modelClass and returns a ModifyContactViewModel whatever class is asked for.
   */
  public static class ModifyContactViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final String newPhone;
    private final String areaCode;
    private final DisplayText loginInfo;
    private final String newEmail;
    private final int actionType;

    public ModifyContactViewModelFactory(
        String newPhone, String areaCode, DisplayText u, String newEmail, int type) {
      this.newPhone = newPhone;
      this.areaCode = areaCode;
      this.loginInfo = u;
      this.newEmail = newEmail;
      this.actionType = type;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
      // the factory's second argument is the view model's first
      return (T)
          new ModifyContactViewModel(areaCode, newPhone, loginInfo, newEmail, actionType);
    }
  }
}
