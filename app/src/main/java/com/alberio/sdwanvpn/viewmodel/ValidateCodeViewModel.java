/*
 * Checks a code typed by the user, routed by the VerificationType fixed at construction: password
 * recovery by phone or email, or TOTP reset by phone or email. Each route raises loading, sends
 * one request, then lowers loading and posts either an ErrorMsg to errorData or a result. The
 * recovery routes post an AuthResult to successData, while the TOTP resets post an OperationResult
 * to secondaryData, so observers can tell the two flows apart. The phone routes drop the first
 * character of prefixedPhone before sending, and inputCode is held for the screen only.
 */
package com.alberio.sdwanvpn.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.EmailCodeValidateRequest;
import com.alberio.sdwanvpn.api.request.ResetTotpEmailRequest;
import com.alberio.sdwanvpn.api.request.ResetTotpSmsRequest;
import com.alberio.sdwanvpn.api.request.SmsCodeValidateRequest;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.OperationResult;
import com.alberio.sdwanvpn.ui.activities.InputSmsActivity;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;

public class ValidateCodeViewModel extends ViewModel {
  private static final String TAG = ValidateCodeViewModel.class.getSimpleName();

  /**
   * Sent alongside loginInfo.getTitle() in both SMS requests; the email requests use only the
   * title.
   */
  private final String companyId;
  /**
   * Its first character is dropped before any request, e.g. "+123" is sent as "123".
   */
  private final String prefixedPhone;
  private final String accountEmail;
  private final DisplayText loginInfo;
  private final InputSmsActivity.VerificationType verifyType;
  private final MutableLiveData<Boolean> loading;
  private final PendingValueLiveData<ErrorMsg> errorData;
  /**
   * Receives the token result of password recovery by phone or email.
   */
  private final PendingValueLiveData<AuthResult> successData;
  /**
   * Receives the server's result of a TOTP reset by phone or email.
   */
  private final PendingValueLiveData<OperationResult> secondaryData;
  private String inputCode = "";

  public ValidateCodeViewModel(String companyId, String prefixedPhone, String accountEmail,
                               DisplayText loginInfo, InputSmsActivity.VerificationType verifyType) {
    this.companyId = companyId;
    this.prefixedPhone = prefixedPhone;
    this.accountEmail = accountEmail;
    this.loginInfo = loginInfo;
    this.verifyType = verifyType;
    this.loading = new MutableLiveData<>();
    this.errorData = new PendingValueLiveData<>();
    this.successData = new PendingValueLiveData<>();
    this.secondaryData = new PendingValueLiveData<>();
  }

  /**
   * Drops the first character only when the string is longer than one; null or empty gives "" and
   * a single character is kept.
   */
  private String stripLeadingChar(String phone) {
    if (TextUtils.isEmpty(phone)) {
      return "";
    }
    return phone.length() > 1 ? phone.substring(1) : phone;
  }

  /**
   * Sends the fixed value 1, the loginInfo title, the code and the account email.
   */
  private void validateEmailCode(String code) {
    loading.postValue(true);
    EmailCodeValidateRequest request = new EmailCodeValidateRequest(1, loginInfo.getTitle(),
                                                                    code,
                                                                    accountEmail);
    request.setListener(
        new EmailCodeValidateRequest.EmailCodeValidateCallback() {
          @Override
          public void onFailure(ErrorMsg msg) {
            loading.postValue(false);
            errorData.postValue(msg);
            String error = msg.getMessage();
            LogUtil.infoFormat(TAG, "ValidateSmsCodeByEmailTask execution failed, msg[%s]", error);
          }

          @Override
          public void onSuccess(String token, String userId) {
            loading.postValue(false);
            // The AuthResult's company ID comes from loginInfo.getTitle(), not from the companyId
            // field.
            successData.postValue(new AuthResult(token, userId, loginInfo.getTitle()));
          }
        });
    SDWanVPNApplication.getApiClient().execute(request);
  }

  private void validateSmsCode(String smsCode) {
    loading.postValue(true);
    String phone = stripLeadingChar(prefixedPhone);
    // Sends both the loginInfo title and companyId, with the stripped phone last.
    SmsCodeValidateRequest request =
        new SmsCodeValidateRequest(1, loginInfo.getTitle(), companyId, smsCode, phone);
    request.setListener(
        new SmsCodeValidateRequest.SmsCodeValidateCallback() {
          @Override
          public void onFailure(ErrorMsg msg) {
            loading.postValue(false);
            errorData.postValue(msg);
            String error = msg.getMessage();
            LogUtil.infoFormat(TAG, "ValidateSmsCodeTask execution failed, msg[%s]", error);
          }

          @Override
          public void onSuccess(String token, String userId) {
            loading.postValue(false);
            successData.postValue(new AuthResult(token, userId, loginInfo.getTitle()));
          }
        });
    SDWanVPNApplication.getApiClient().execute(request);
  }

  /**
   * Unlike the password-recovery routes, a failure here is posted without being logged.
   */
  private void resetTotpByEmail(String emailCode) {
    loading.postValue(true);
    ResetTotpEmailRequest request =
        new ResetTotpEmailRequest(loginInfo.getTitle(), accountEmail, emailCode);
    request.setListener(
        new ResetTotpEmailRequest.ResetTotpEmailCallback() {
          @Override
          public void onFailure(ErrorMsg msg) {
            loading.postValue(false);
            errorData.postValue(msg);
          }

          @Override
          public void onSuccess(OperationResult operationResult) {
            loading.postValue(false);
            secondaryData.postValue(operationResult);
          }
        });
    SDWanVPNApplication.getApiClient().execute(request);
  }

  /**
   * Uses the same stripped phone and identifiers as validateSmsCode, but posts an OperationResult
   * instead of a token.
   */
  private void resetTotpByPhone(String code) {
    loading.postValue(true);
    String phone = stripLeadingChar(prefixedPhone);
    ResetTotpSmsRequest request =
        new ResetTotpSmsRequest(loginInfo.getTitle(), companyId, code, phone);
    request.setListener(
        new ResetTotpSmsRequest.ResetTotpSmsCallback() {
          @Override
          public void onFailure(ErrorMsg msg) {
            loading.postValue(false);
            errorData.postValue(msg);
          }

          @Override
          public void onSuccess(OperationResult value) {
            loading.postValue(false);
            secondaryData.postValue(value);
          }
        });
    SDWanVPNApplication.getApiClient().execute(request);
  }

  public LiveData<ErrorMsg> getErrorData() {
    return errorData;
  }

  public MutableLiveData<Boolean> getLoading() {
    return loading;
  }

  public LiveData<AuthResult> getSuccessData() {
    return successData;
  }

  public LiveData<OperationResult> getSecondaryData() {
    return secondaryData;
  }

  public DisplayText getLoginInfo() {
    return loginInfo;
  }

  public String getInputCode() {
    return inputCode;
  }

  public void setInputCode(String code) {
    this.inputCode = code;
  }

  /**
   * The route is fixed by verifyType at construction, so each instance only ever sends one kind of
   * request.
   */
  public void submitCode(String code) {
    switch (verifyType) {
      case GETBACK_PASS_BY_PHONE:
        validateSmsCode(code);
        break;
      case GETBACK_PASS_BY_EMAIL:
        validateEmailCode(code);
        break;
      case RESET_TOTP_BY_PHONE:
        resetTotpByPhone(code);
        break;
      case RESET_TOTP_BY_EMAIL:
        resetTotpByEmail(code);
        break;
      // Any other type sends nothing and leaves loading and the LiveData untouched.
      default:
    }
  }

  /**
   * Holds the token and user ID returned by a successful recovery together with the company title
   * they belong to.
   */
  public static class AuthResult {
    private final String token;
    private final String userId;
    private final String companyId;

    public AuthResult(String token, String userId, String companyId) {
      this.token = token;
      this.userId = userId;
      this.companyId = companyId;
    }

    public String getCompanyId() {
      return companyId;
    }

    public String getUserId() {
      return userId;
    }

    public String getToken() {
      return token;
    }
  }

  /**
   * create ignores modelClass and returns a ValidateCodeViewModel whatever class is asked for.
   */
  public static class ValidateCodeViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private final String companyId;
    private final String prefixedPhone;
    private final String accountEmail;
    private final DisplayText loginInfo;
    private final InputSmsActivity.VerificationType verifyType;

    public ValidateCodeViewModelFactory(String companyId, String prefixedPhone,
                                        String accountEmail,
                                        DisplayText loginInfo,
                                        InputSmsActivity.VerificationType verifyType) {
      this.companyId = companyId;
      this.prefixedPhone = prefixedPhone;
      this.accountEmail = accountEmail;
      this.loginInfo = loginInfo;
      this.verifyType = verifyType;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
      return (T) new ValidateCodeViewModel(companyId, prefixedPhone, accountEmail, loginInfo,
                                           verifyType);
    }
  }
}
