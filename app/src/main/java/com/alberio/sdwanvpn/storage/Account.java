/*
 * Models one saved login (org, username, password, last-login timestamp and slot id) and converts
 * it to and from an encrypted JSON string. toEncryptedJson builds the JSON with toJson and
 * encrypts it with CipherUtil; fromEncryptedJson reverses this, decrypting first and then reading
 * the same five keys.
 */
package com.alberio.sdwanvpn.storage;

import android.text.TextUtils;

import com.alberio.sdwanvpn.utils.CipherUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
    private long lastLoginTime;
    private String id;
    public final String org;
    public final String username;
    private CharSequence password;

    public Account(String id, String org, String username, CharSequence password) {
        this.id = id;
        this.org = org;
        this.username = username;
        this.password = password;
    }

    /**
     * A missing key or a non-numeric timestamp makes the JSONObject getters throw, so a damaged
     * record fails as a whole; AccountStore.loadAccounts catches that and skips the entry.
     */
    public static Account fromEncryptedJson(String jsonRep) throws Exception {
        jsonRep = CipherUtil.decrypt(jsonRep);
        JSONObject jsonObject = new JSONObject(jsonRep);
        String id = jsonObject.getString("id");
        String org = jsonObject.getString("org");
        String username = jsonObject.getString("username");
        String pwd = jsonObject.getString("password");
        long lastLoginTime = jsonObject.getLong("lastLoginTimestamp");
        Account account = new Account(id, org, username, pwd);
        account.setLastLoginTime(lastLoginTime);
        return account;
    }

    /**
     * The key names here must match those read in fromEncryptedJson, or stored accounts stop
     * loading.
     */
    private String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.id);
        jsonObject.put("org", this.org);
        jsonObject.put("username", this.username);
        jsonObject.put("password", this.password);
        jsonObject.put("lastLoginTimestamp", this.lastLoginTime);
        return jsonObject.toString();
    }

    public String getId() {
        return id;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public CharSequence getPassword() {
        return password;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setPassword(CharSequence password) {
        this.password = password;
    }

    public String toEncryptedJson() throws Exception {
        String jsonRep = this.toJson();
        return CipherUtil.encrypt(jsonRep);
    }

    /**
     * Reports only whether a password is set (pwd=true or pwd=false), so the text can go to logs
     * without the password itself.
     */
    @Override
    public String toString() {
        return "id=" + id + ", org=" + org
                + ", username=" + username + ", pwd=" + !TextUtils.isEmpty(password)
                + ", lastLoginTime=" + lastLoginTime;
    }
}
