/*
 * Requests a verification code for the logged-in user, either by SMS for a password change or by
 * email for an email change. Both paths raise sending, run one API task, then lower sending and
 * post to errorData: the ErrorMsg on failure, or null on success. loginInfo supplies the user name
 * (its subtitle) on both paths and the company ID (its title) on the email path. codeType and
 * countryCode are only stored for the screen to read back.
 */
package com.alberio.sdwanvpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.SendModifyEmailCodeTask;
import com.alberio.sdwanvpn.api.request.SendModifyPasswordSmsCodeTask;
import com.alberio.sdwanvpn.api.request.SmsCodeTask;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;

public class SendCodeViewModel extends ViewModel {

  private static final String TAG = SendCodeViewModel.class.getSimpleName();
  private final DisplayText loginInfo;
  /**
   * True while a send is in flight; each callback sets it back to false.
   */
  private final MutableLiveData<Boolean> sending;
  private final PendingValueLiveData<ErrorMsg> errorData;
  private final int codeType;
  /**
   * Defaults to "86" until setCountryCode is called. sendCode does not read this field; it takes
   * its own area code argument.
   */
  private String countryCode = "86";

  public SendCodeViewModel(DisplayText info, int type) {
    loginInfo = info;
    codeType = type;
    sending = new MutableLiveData<>();
    errorData = new PendingValueLiveData<>();
  }

  /**
   * Builds and runs the SMS task; sendCode raises sending before calling it.
   */
  private void sendSmsCode(String org, String phone, String areaCode, String password) {
    // Besides the caller's arguments, the request carries the user name from the login subtitle.
    // password is passed through unchanged.
    SmsCodeTask task = new SendModifyPasswordSmsCodeTask(org, phone, areaCode, loginInfo.getSubtitle(), password);
    task.setCallback(new SmsCodeTask.SmsCodeCallback() {
      @Override
      public void onFailure(ErrorMsg msg) {
        String content = msg.getMessage();
        // infoChunked takes the message as one pre-built string, unlike the format-style logging
        // elsewhere.
        LogUtil.infoChunked(TAG, "GetSmsCodeTask execution failed, msg[" + content + "]");
        sending.postValue(false);
        errorData.postValue(msg);
      }

      @Override
      public void onSuccess() {
        sending.postValue(false);
        // Null tells the observer the code was sent.
        errorData.postValue(null);
      }
    });
    SDWanVPNApplication.getApiClient().execute(task);
  }

  public String getCountryCode() {
    return countryCode;
  }

  /**
   * The task receives company ID, user name, new email and password, in that order.
   */
  public void sendEmailCodeForModify(String password, String newEmail) {
    sending.postValue(true);
    SendModifyEmailCodeTask task =
        new SendModifyEmailCodeTask(loginInfo.getTitle(), loginInfo.getSubtitle(),
                                    newEmail, password);
    task.setCallback(new SendModifyEmailCodeTask.ModifyEmailCodeCallback() {
      @Override
      public void onFailure(ErrorMsg msg) {
        String content = msg.getMessage();
        LogUtil.infoChunked(TAG, "SendCodeForModifyEmailTask execution failed, msg["
                        + content + "]");
        sending.postValue(false);
        errorData.postValue(msg);
      }

      @Override
      public void onSuccess() {
        sending.postValue(false);
        errorData.postValue(null);
      }
    });
    SDWanVPNApplication.getApiClient().execute(task);
  }

  public int getCodeType() {
    return codeType;
  }

  public LiveData<Boolean> getSending() {
    return sending;
  }

  public LiveData<ErrorMsg> getErrorData() {
    return errorData;
  }

  /**
   * Parameter order differs from sendSmsCode: this takes (org, areaCode, phone, password) and
   * passes (org, phone, areaCode, password), so the two positions must stay swapped.
   */
  public void sendCode(String org, String areaCode, String phone, String password) {
    sending.postValue(true);
    sendSmsCode(org, phone, areaCode, password);
  }

  public void setCountryCode(String code) {
    this.countryCode = code;
  }

  /**
   * create ignores modelClass and returns a SendCodeViewModel whatever class is asked for.
   */
  public static class SendCodeViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final DisplayText loginInfo;
    private final int codeType;

    public SendCodeViewModelFactory(DisplayText info, int type) {
      loginInfo = info;
      codeType = type;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
      return (T) new SendCodeViewModel(loginInfo, codeType);
    }
  }
}
