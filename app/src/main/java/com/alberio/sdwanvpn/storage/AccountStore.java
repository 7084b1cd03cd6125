/*
 * Persists accounts in one private SharedPreferences file, each under its id as an encrypted JSON
 * string, beside a "last_login" entry that holds the id of the account saved last. All writes
 * share one Editor and end in commit, which writes synchronously and returns whether it succeeded.
 * Every access to the editor or the preferences holds the lock on this, so edits from two threads
 * are not mixed into one commit.
 */
package com.alberio.sdwanvpn.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alberio.sdwanvpn.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountStore {
    private static final String PREFS_NAME = "sl_account_preferences";
    private static final String LOG_TAG = "AccountPref";

    private static final String LAST_LOGIN_KEY = "last_login";

    /**
     * Created once in the constructor and shared by every write method.
     */
    private final SharedPreferences.Editor editor;
    private final SharedPreferences prefs;

    public AccountStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    /**
     * Removes every entry, the last-login id included.
     */
    public boolean clearAll() {
        synchronized (this) {
            this.editor.clear();
            return this.editor.commit();
        }
    }

    public boolean removeAccount(Account account) {
        synchronized (this) {
            this.editor.remove(account.getId());
            return this.editor.commit();
        }
    }

    public boolean removeAccounts(List<Account> accounts) {
        synchronized (this) {
            for (Account account : accounts) {
                editor.remove(account.getId());
            }
            return this.editor.commit();
        }
    }

    /**
     * Takes a snapshot with getAll under the lock and parses it outside the lock. The last-login
     * entry and non-string values are skipped. A record that fails to decrypt or parse is dropped,
     * and only its key is logged, keeping account data out of the log. The result has no defined
     * order; AccountManager sorts it.
     */
    public List<Account> loadAccounts() {
        // 记录提取出来的账号信息
        List<Account> result = new ArrayList<>();

        Map<String, ?> accounts;
        synchronized (this) {
            // 提取全部记录项
            accounts = this.prefs.getAll();
        }
        for (Map.Entry<String, ?> entry : accounts.entrySet()) {
            // 排除最后登录记录
            String key = entry.getKey();
            if (key.equals(LAST_LOGIN_KEY)) {
                continue;
            }

            // 仅处理账号类型记录
            Object value = entry.getValue();
            if (!(value instanceof String)) {
                continue;
            }

            // 尝试解析JSON数据
            String jsonRep = (String) value;
            try {
                Account account = Account.fromEncryptedJson(jsonRep);
                result.add(account);
            } catch (Exception e) {
                // 不记录账号数据本身，只记录其键
                LogUtil.errorFormatWithThrowable(LOG_TAG, e,
                        "Deserializing account info: %s", key);
            }
        }

        return result;
    }

    /**
     * Returns "" when no login has been recorded.
     */
    public String getLastLoginId() {
        synchronized (this) {
            return this.prefs.getString(LAST_LOGIN_KEY, "");
        }
    }

    public boolean updateAccount(Account account) {
        synchronized (this) {
            boolean result;
            try {
                String jsonRep = account.toEncryptedJson();
                this.editor.putString(account.getId(), jsonRep);
                result = this.editor.commit();
            } catch (Exception e) {
                LogUtil.errorFormatWithThrowable(LOG_TAG, e, "");
                return false;
            }

            return result;
        }
    }

    /**
     * An account that fails to serialize is logged and skipped while the others are still
     * committed, so the result reflects only the commit.
     */
    public boolean updateAccounts(List<Account> accounts) {
        synchronized (this) {
            for (Account account : accounts) {
                try {
                    String jsonRep = account.toEncryptedJson();
                    this.editor.putString(account.getId(), jsonRep);
                } catch (Exception e) {
                    LogUtil.errorFormatWithThrowable(LOG_TAG, e, "");
                }
            }
            return this.editor.commit();
        }
    }

    /**
     * Does the same as updateAccount but also points last_login at this account, with both changes
     * in one commit.
     */
    public boolean saveAccount(Account account) {
        synchronized (this) {
            boolean result;
            try {
                String jsonRep = account.toEncryptedJson();
                this.editor.putString(account.getId(), jsonRep);
                this.editor.putString(LAST_LOGIN_KEY, account.getId());
                result = this.editor.commit();
            } catch (Exception e) {
                LogUtil.errorFormatWithThrowable(LOG_TAG, e, "");
                return false;
            }

            return result;
        }
    }

    public boolean setLastLoginId(String id) {
        synchronized (this) {
            this.editor.putString(LAST_LOGIN_KEY, id);
            return this.editor.commit();
        }
    }
}
