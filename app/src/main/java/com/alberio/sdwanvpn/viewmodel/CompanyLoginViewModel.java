/*
 * Drives a company login form: submitLogin checks the company ID, user name and password locally,
 * stores them in a DisplayText and starts a version check, which leads on to a pre-authentication
 * request unless it stops the flow. Results reach the screen through LiveData: loading toggles a
 * spinner, errorData carries failures and preAuthData carries the LoginInfo2 returned when
 * pre-authentication succeeds. Several boolean flags are read from SdwanPrefs in the constructor,
 * and some setters write them back. fetchVersionInfo and preAuthenticate both read loginInfo,
 * which stays null until submitLogin has built it.
 */
package com.alberio.sdwanvpn.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.report.action.ActionLauncher;
import com.alberio.sdwanvpn.api.request.PreAuthRequest;
import com.alberio.sdwanvpn.api.request.TerminalVersionRequest;
import com.alberio.sdwanvpn.storage.Account;
import com.alberio.sdwanvpn.storage.AccountManager;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.PermissionRequest;
import com.alberio.sdwanvpn.model.VersionInfo;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;
import com.alberio.sdwanvpn.livedata.WanStateLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompanyLoginViewModel extends ViewModel {

  public static final int NO_SELECTION = -1;
  public static final int FIRST_STEP = 0;
  public static final int SECOND_STEP = 1;
  private static final String TAG = CompanyLoginViewModel.class.getSimpleName();
  /**
   * The single failure channel for local validation, the version check and pre-authentication;
   * observers see an ErrorMsg built either from a string resource or from a request listener.
   */
  private final PendingValueLiveData<ErrorMsg> errorData = new PendingValueLiveData<>();
  // true: loading, false: loading done
  private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
  private final PendingValueLiveData<LoginInfo2> preAuthData = new PendingValueLiveData<>();
  private final MutableLiveData<Boolean> versionCheckDone = new MutableLiveData<>();
  /**
   * Starts false and is exposed through getPasswordVisibleData.
   */
  private final MutableLiveData<Boolean> needsReset = new MutableLiveData<>(false);
  private final MutableLiveData<Integer> errorCode = new MutableLiveData<>();
  private final MutableLiveData<List<String>> companyIds = new MutableLiveData<>();
  /**
   * Mirrors the remember-password pref for the current company; canRememberPassword returns it and
   * updateCompanyCodeValid re-reads it.
   */
  private boolean companyCodeValid;
  private boolean autoLogin = true;
  private boolean keepLoggedIn;
  /**
   * True when the last-login account holds a non-empty password; setSavePassword overwrites it and
   * also persists it.
   */
  private boolean hasSavedCompany;
  /**
   * Mirrors the last privacy-check pref and is returned by isAgreementChecked.
   */
  private boolean totpEnabled;
  private DisplayText loginInfo;
  /**
   * Held in memory only; setSavedPassword writes it and getSavedPassword returns it.
   */
  private CharSequence message;
  private PermissionRequest session;

  /**
   * Seeds the flags from the last-login account and from prefs, so the screen can show their state
   * before the user acts.
   */
  public CompanyLoginViewModel() {
    Account account = getCurrentCompany();
    if (account != null) {
      CharSequence password = account.getPassword();
      if (TextUtils.isEmpty(password)) {
      }
      // 记住密码标记
      companyCodeValid = SdwanPrefs.isRememberPwd(account.org);
      // 密码是否有值
      hasSavedCompany = !TextUtils.isEmpty(account.getPassword());
    } else {
      // With no previous account the remember-password flag defaults to true.
      companyCodeValid = true;
    }

    keepLoggedIn = SdwanPrefs.isAutoLogin();
    totpEnabled = SdwanPrefs.isLastPrivacyCheck();

    // Turns on the save-user-info pref when remember-password and auto-login are on but no
    // password is stored; e.g. no account yet and auto-login true gives companyCodeValid true and
    // hasSavedCompany false, so setSavePassword(true) runs and hasSavedCompany becomes true.
    if (companyCodeValid && keepLoggedIn && !hasSavedCompany) {
      setSavePassword(true);
    }
  }

  /**
   * Asks the server for the terminal version of the company in loginInfo.getTitle(); the listener
   * then decides whether login continues to pre-authentication.
   */
  public void fetchVersionInfo() {
    TerminalVersionRequest request = new TerminalVersionRequest(loginInfo.getTitle());
    request.setListener(new TerminalVersionRequest.TerminalVersionListener() {
      @Override
      public void onError(ErrorMsg msg) {
        LogUtil.infoFormat(TAG, "GetVersionInfoTask error: %s", msg.getMessage());
        // Only a client-side mobile_code_6002 error ends the flow with the error shown; any other
        // version-check failure is not fatal and login continues to pre-authentication.
        if (isMobileCodeError(msg)) {
          loading.postValue(false);
          errorData.postValue(msg);
        } else {
          preAuthenticate(loginInfo);
        }
      }

      @Override
      public void onSuccess(VersionInfo versionInfo) {
        handleVersionInfo(versionInfo);
      }
    });
    SDWanVPNApplication.getApiClient().execute(request);
  }

  /**
   * Uses the server version to choose between continuing straight to pre-authentication and also
   * reporting an update through WanStateLiveData.
   */
  private void handleVersionInfo(VersionInfo versionInfo) {
    String serverVersion = versionInfo.getVersion();
    Context context = SDWanVPNApplication.getAppContext();
    // When the server version is not newer, the update flag is cleared and nothing is posted to
    // WanStateLiveData.
    if (!DeviceInfo.isVersionNewer(context, serverVersion)) {
      SdwanPrefs.setCheckUpdateFlag(false);
      preAuthenticate(loginInfo);
      return;
    }

    SdwanPrefs.setCheckUpdateFlag(true);
    // A forced update with a download URL stops login here: loading is cleared, pre-authentication
    // never starts and versionInfo is posted below.
    if (versionInfo.isForceUpdate() && !TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
      loading.postValue(false);
    } else {
      preAuthenticate(loginInfo);
      String ignoredVersion = SdwanPrefs.getIgnoredVersion();
      // An optional update still starts pre-authentication, but versionInfo is only posted when
      // serverVersion differs from both the ignored version and the app component's not-updated
      // version.
      if (DeviceInfo.equalsAny(serverVersion, ignoredVersion,
                                      SDWanVPNApplication.getInstance().getAppComponent().getNotUpdatedVersion())) {
        return;
      }
    }
    WanStateLiveData.getInstance().postValue(versionInfo);
  }

  private void postError(int msgId) {
    errorData.postValue(ErrorMsg.ofMsgId(msgId));
  }

  private void showLoading() {
    loading.postValue(true);
  }

  /**
   * True only for a non-server error whose message ID is mobile_code_6002.
   */
  private boolean isMobileCodeError(ErrorMsg msg) {
    if (!msg.isServerError() && msg.getMsgId() == R.string.mobile_code_6002) {
      return true;
    }
    return false;
  }

  private void removeLoginInfo(DisplayText info) {
    AccountManager.getInstance().login(info);
  }

  private void sendErrorNotification(DisplayText info, String content) {
    // Passes the user info, the fixed values 1 and 0, and the error text.
    ActionLauncher.create(info, 1, 0, content).launch();
  }

  /**
   * Sends the pre-authentication request for the given user; failure clears loading and posts the
   * error, while success leaves loading as it is for the preAuthData observer to handle.
   */
  private void preAuthenticate(DisplayText userInfo) {
    PreAuthRequest request = new PreAuthRequest(userInfo);
    request.setListener(new PreAuthRequest.PreAuthListener() {
      @Override
      public void onError(ErrorMsg msg) {
        String error = msg.getMessage();
        LogUtil.infoFormat(TAG, "PreAuthenticationTask execution failed, msg[%s]", error);
        loading.postValue(false);
        errorData.postValue(msg);
        // Launched after the error is posted, with the server's message as its content.
        sendErrorNotification(userInfo, error);
      }

      @Override
      public void onSuccess(LoginInfo2 info) {
        // AccountManager.login runs with the submitted info before the result is posted.
        removeLoginInfo(userInfo);
        preAuthData.postValue(info);
      }
    });
    SDWanVPNApplication.getApiClient().execute(request);
  }

  public MutableLiveData<Integer> getErrorCode() {
    return errorCode;
  }

  public MutableLiveData<ErrorMsg> getErrorData() {
    return errorData;
  }

  public CharSequence getSavedPassword() {
    return message;
  }

  public Account getCurrentCompany() {
    return AccountManager.getInstance().getLastLoginAccount();
  }

  /**
   * Returns each distinct org in account order, e.g. orgs [A, B, A] give [A, B]; with no accounts
   * it returns Collections.emptyList(), which cannot be modified.
   */
  public List<String> listCompanyCodes() {
    List<Account> companyList = getCompanies();
    if (companyList.isEmpty()) {
      return Collections.emptyList();
    }

    List<String> companyCodes = new ArrayList<>(companyList.size());
    for (Account account : companyList) {
      if (!companyCodes.contains(account.org)) {
        companyCodes.add(account.org);
      }
    }
    return companyCodes;
  }

  public MutableLiveData<Boolean> getPasswordVisibleData() {
    return needsReset;
  }

  public PermissionRequest getPermissionRequest() {
    return session;
  }

  public boolean isAgreementChecked() {
    return totpEnabled;
  }

  public MutableLiveData<Boolean> getLoadingData() {
    return loading;
  }

  public MutableLiveData<Boolean> getSeeIconEnabledData() {
    return versionCheckDone;
  }

  public MutableLiveData<List<String>> getMissingPermissionsData() {
    return companyIds;
  }

  public DisplayText getUserInfo() {
    return loginInfo;
  }

  /**
   * Re-reads the remember-password pref for the given company, so the flag follows whichever
   * company is now selected.
   */
  public void updateCompanyCodeValid(String companyId) {
    companyCodeValid = SdwanPrefs.isRememberPwd(companyId);
  }

  public boolean isKeepLoggedIn() {
    return keepLoggedIn;
  }

  public boolean getAutoLogin() {
    return autoLogin;
  }

  public boolean hasSavedCompany() {
    return hasSavedCompany;
  }

  public boolean canRememberPassword() {
    return companyCodeValid;
  }

  /**
   * These setters also persist to prefs, so the value survives a restart. setAutoLogin and
   * setSavedPassword only hold it in memory.
   */
  public void setKeepLoggedIn(boolean keepLoggedIn) {
    this.keepLoggedIn = keepLoggedIn;
    SdwanPrefs.setAutoLogin(keepLoggedIn);
  }

  public void setSavedPassword(CharSequence message) {
    this.message = message;
  }

  public void setAutoLogin(boolean autoLogin) {
    this.autoLogin = autoLogin;
  }

  public void setAgreementChecked(boolean enabled) {
    this.totpEnabled = enabled;
    SdwanPrefs.setLastPrivacyCheck(enabled);
  }

  public void setSavePassword(boolean hasSavedCompany) {
    this.hasSavedCompany = hasSavedCompany;
    SdwanPrefs.setSaveUserInfo(hasSavedCompany);
  }

  public void setPermissionRequest(PermissionRequest session) {
    this.session = session;
  }

  public void saveCredentials(String usr, String pwd) {
    AccountManager.getInstance().clearPassword(usr, pwd);
  }

  public void saveCompanyRecord(Account company) {
    AccountManager.getInstance().removeAccount(company);
  }

  public void submitLogin(String companyId, String userName, String password) {
    // Login time is reset before any check, so even a rejected attempt clears it.
    SdwanPrefs.setLoginTime(0L);

    // Checks run in order and only the first failure is posted, e.g. an empty company ID and an
    // empty password report only the company ID.
    if (TextUtils.isEmpty(companyId)) {
      postError(R.string.please_input_company_id);
      return;
    }

    if (TextUtils.isEmpty(userName)) {
      postError(R.string.please_input_user_name);
      return;
    }

    if (TextUtils.isEmpty(password)) {
      postError(R.string.please_input_password);
      return;
    }

    // Allows ASCII letters and digits only: "abc123" passes, while "abc-1" or a non-Latin ID posts
    // corporate_code_error.
    Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
    Matcher matcher = pattern.matcher(companyId);
    if (!matcher.matches()) {
      postError(R.string.corporate_code_error);
      return;
    }

    // A new DisplayText per attempt holds company ID as title, user name as subtitle and password
    // as summary; fetchVersionInfo and preAuthenticate read it from here.
    loginInfo = new DisplayText();
    // 公司ID
    loginInfo.setTitle(companyId);
    loginInfo.setSubtitle(userName);
    loginInfo.setSummary(password);
    // Loading is shown before the asynchronous chain starts; the error paths and the forced-update
    // path clear it.
    showLoading();
    fetchVersionInfo();
  }

  public List<Account> getCompanies() {
    return AccountManager.getInstance().getAccounts();
  }

  /**
   * Matches org exactly and case-sensitively; returns an empty list when there are no accounts or
   * companyId is empty.
   */
  public List<Account> filterCompaniesById(String companyId) {
    List<Account> listCompanyCodes = getCompanies();
    if (listCompanyCodes.isEmpty() || TextUtils.isEmpty(companyId)) {
      return Collections.emptyList();
    }

    List<Account> companies = new ArrayList<>(listCompanyCodes.size());
    for (Account company : listCompanyCodes) {
      if (companyId.equals(company.org)) {
        companies.add(company);
      }
    }
    return companies;
  }

  /**
   * 预认证结果
   *
   * @return 预认证成功时下发的登录信息
   */
  public PendingValueLiveData<LoginInfo2> getPreAuthData() {
    return preAuthData;
  }
}
