/*
 * Keeps up to five remembered logins, each in a numbered slot "1" to "5", and mirrors them into
 * AccountStore. init must run first, since it creates the store that every other method writes
 * through, and it then moves any single legacy login from SdwanPrefs into slot "1". getAccounts
 * loads the in-memory list lazily, and refreshAccounts reloads and re-sorts it from the store
 * after every write, so the list follows what the store holds. currentAccount is set only through
 * login.
 */
package com.alberio.sdwanvpn.storage;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.AesUtil;
import com.alberio.sdwanvpn.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AccountManager {
    private static final String logTag = "SecureLink";

    /**
     * The slot ids. Their count caps how many accounts are kept, and each id is also the
     * preferences key of its account.
     */
    private static final String[] accountIds = new String[]{"1", "2", "3", "4", "5"};

    private static final AccountManager instance = new AccountManager();

    private Account currentAccount;
    private AccountStore store;
    private List<Account> accounts;

    /**
     * Below five accounts, the new account takes the first free slot. At five, it takes the id of
     * the first account in the list, which after sorting is the one with the oldest login, so
     * saving it overwrites that record in the store.
     */
    private Account createAccount(String org, String username, CharSequence password) {
        List<Account> accounts = this.getAccounts();
        String id;
        if (accounts.size() < accountIds.length) {
            id = generateId(accounts);
        } else {
            id = this.getFirstAccount().getId();
        }
        return new Account(id, org, username, password);
    }

    private String decodePassword(String pwd) {
        if (!TextUtils.isEmpty(pwd)) {
            pwd = AesUtil.encryptWithDefaultKey(pwd);
        }
        return pwd;
    }

    private void sortAccounts() {
        // 从Pref中读取账号列表
        this.accounts = this.store.loadAccounts();
        List<Account> accounts = this.accounts;
        if (accounts.isEmpty()) {
            return;
        }

        // 对列表进行排序
        Collections.sort(accounts, (lhs, rhs) -> {
            long timestampL = lhs.getLastLoginTime();
            long timestampR = rhs.getLastLoginTime();
            return timestampL == timestampR
                    ? 0
                    : (timestampL < timestampR ? -1 : 1);
        });

        for (Account account : accounts) {
        }
    }

    private Account findById(String id) {
        for (Account account : this.getAccounts()) {
            if (account.getId().equals(id)) {
                return account;
            }
        }
        return null;
    }

    private Account findByOrgAndUsername(String org, String username) {
        for (Account account : this.getAccounts()) {
            if (account.org.equals(org) && account.username.equals(username)) {
                return account;
            }
        }
        return null;
    }

    private List<Account> getAccountsByOrg(String org) {
        List<Account> accounts = this.getAccounts();
        if (accounts.isEmpty()) {
            return Collections.emptyList();
        }

        List<Account> result = new ArrayList(accounts.size());
        for (Account account : accounts) {
            if (account.org.equals(org)) {
                result.add(account);
            }
        }
        return result;
    }

    private Account getFirstAccount() {
        return accounts.get(0);
    }

    public static AccountManager getInstance() {
        return instance;
    }

    /**
     * Removes every used id from a copy of the slot list and returns the first one left; with "1"
     * and "3" in use it returns "2". The only caller uses it when there are fewer accounts than
     * slots.
     */
    private static String generateId(List<Account> accounts) {
        List<String> allIds = new ArrayList(Arrays.asList(accountIds));
        for (Account account : accounts) {
            allIds.remove(account.getId());
        }

        return allIds.get(0);
    }

    /**
     * An existing org and username pair keeps its slot and only gets the new password. The
     * timestamp is refreshed in either case, and store.saveAccount also records this id as the
     * last login.
     */
    private void saveAccount(String org, String username, CharSequence pwd) {
        if (TextUtils.isEmpty(pwd)) {

        }

        // 从Pref中找到指定项的账号信息
        Account account = this.findByOrgAndUsername(org, username);
        if (account == null) {
            // 未找到则新建实例
            account = this.createAccount(org, username, pwd);
        } else {
            // 已找到则直接更新密码
            account.setPassword(pwd);
        }

        // 记录登录时间
        account.setLastLoginTime(System.currentTimeMillis());
        this.currentAccount = account;

        // 将信息更新到Pref中
        if (!this.store.saveAccount(account)) {
            LogUtil.warnChunked(logTag, "Save login account fail");
        }

        // 重排账号列表
        this.refreshAccounts();
    }

    private void refreshAccounts() {
        this.sortAccounts();
    }

    /**
     * Runs only when no accounts are stored yet and the legacy prefs hold both an org and a
     * username. The old password goes through decodePassword, and the account is saved in slot "1"
     * with timestamp 0, so it sorts first. The legacy values are then set to "".
     */
    private void migrateLegacyAccount() {
        List<Account> accounts = this.getAccounts();
        if (!accounts.isEmpty()) {
            return;
        }

        String org = SdwanPrefs.getCorporateCode();
        String username = SdwanPrefs.getUsername();
        if (!TextUtils.isEmpty(org) && !TextUtils.isEmpty(username)) {
            String pwd = SdwanPrefs.getPwd();
            pwd = this.decodePassword(pwd);
            Account account = new Account(this.accountIds[0], org, username, pwd);
            if (!store.saveAccount(account)) {
                LogUtil.warnChunked(logTag, "Save login account fail while migrate");
            }

            this.refreshAccounts();
            SdwanPrefs.setCorporateCode("");
            SdwanPrefs.setUsername("");
            SdwanPrefs.setPwd("");
        }
    }

    public void clearPassword(String org, String username) {
        // 查找并清除指定用户的密码
        Account account = this.findByOrgAndUsername(org, username);
        // Writes only when there is a password to clear, so an unknown user or an empty password
        // leaves the store untouched.
        if (account != null && !TextUtils.isEmpty(account.getPassword())) {
            account.setPassword("");
            if (!this.store.updateAccount(account)) {
                LogUtil.warnChunked(logTag, "Save account fail while clear pwd");
            }

            this.refreshAccounts();
        }
    }

    public void removeAccount(Account account) {
        if (!this.store.removeAccount(account)) {
            LogUtil.errorChunked(logTag, "Delete account from pref fail");
        }

        this.refreshAccounts();
    }

    public void removeAccountsByOrg(String org) {
        List<Account> accounts = this.getAccountsByOrg(org);
        // The accounts are dropped from the cached list only after the store commit succeeds;
        // refreshAccounts then reloads from the store in both cases.
        if (this.store.removeAccounts(accounts)) {
            this.accounts.removeAll(accounts);
        } else {
            LogUtil.errorFormat(logTag, "Delete account list for org %s fail", org);
        }
        this.refreshAccounts();
    }

    public List<Account> getAccounts() {
        if (this.accounts == null) {
            this.sortAccounts();
        }
        return this.accounts;
    }

    public Account getLastLoginAccount() {
        // An empty id means no login was recorded. If the stored id no longer matches any account,
        // the id is reset to "" and null is returned.
        String id = this.store.getLastLoginId();
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Account account = this.findById(id);
        if (account == null && !this.store.setLastLoginId("")) {
            LogUtil.warnChunked(logTag, "Clear last login account id fail");
        }

        return account;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public void init(Context context) {
        this.store = new AccountStore(context);

        this.migrateLegacyAccount();
    }

    /**
     * The title, subtitle and summary carry the org, username and password. The password is kept
     * only when the save-user-info preference is on; otherwise an empty password is saved.
     */
    public void login(DisplayText info) {
        String pwd = "";
        if (SdwanPrefs.isSaveUserInfo()) {
            LogUtil.infoChunked(logTag, "Login with rmb pwd");
            pwd = info.getSummary();
        }

        this.saveAccount(info.getTitle(), info.getSubtitle(), pwd);
    }

    /**
     * Acts only when the box is unchecked. Every account of that org loses its password, and all
     * of them are written back in one commit.
     */
    public void disableRememberPassword(String org, boolean isChecked) {
        if (!isChecked) {
            List<Account> accounts = this.getAccountsByOrg(org);
            if (accounts.isEmpty()) {
                return;
            }

            for (Account account : accounts) {
                account.setPassword("");
            }

            if (!this.store.updateAccounts(accounts)) {
                LogUtil.warnFormat(logTag, "Save all account for %s fail while disable rmb pwd", org);
            }

            // 重排账号列表
            this.refreshAccounts();
        }
    }
}
