/*
 * Snapshot of a login result: token strings, user and org, authentication and SMS flags, a push
 * setting, a probe region, route and recent host-candidate lists, and a server endpoint. It is
 * built from a LoginInfoBuilder, whose build stamps the current time and passes itself to the
 * constructor. The constructor copies the builder's fields and then derives two values: a login
 * mode from the remember-me, credit and auth flags, and an SMS status from its numeric code.
 * Integer flags read as true only when they equal 1.
 */
package com.alberio.sdwanvpn.model;

import com.alberio.sdwanvpn.detect.HostCandidate;
import com.alberio.sdwanvpn.detect.ProbeTask.ProbeConfig;

import java.util.List;

public class LoginInfo2 {
    /**
     * Stored as an int; isSmsVerified treats only 1 as true, so 2 or -1 read as false, and the
     * same holds for totpBound, authRequired and pushEnabled.
     */
    private final int smsVerified;

    private final int totpBound;
    private final int authRequired;
    private String accessToken;
    private String refreshToken;
    /**
     * Raw code kept alongside the derived smsStatus; only 0, 1 and 2 map to enum values.
     */
    private final int smsStatusCode;
    private final String userName;
    private final CreditFlag loginType;
    private final int pushEnabled;
    private final ProbeConfig region;
    private final List<HostCandidate> routes;
    private final List<HostCandidate> recentItems;
    /**
     * Not final: setLastLoginTime can change it after construction, just as setAccessToken and
     * setRefreshToken change the two token fields.
     */
    private long lastLoginTime;
    private final String orgId;
    private final boolean rememberMe;
    private String sessionKey;
    private final int retryCount;
    private final HostPort server;
    private final LoginType loginMode;
    private final SmsStatus smsStatus;

    public LoginInfo2(LoginInfoBuilder builder) {
        this.smsVerified = builder.smsVerified;
        this.totpBound = builder.totpBound;
        this.authRequired = builder.authRequired;
        this.accessToken = builder.accessToken;
        this.refreshToken = builder.refreshToken;
        this.smsStatusCode = builder.smsStatusCode;
        this.userName = builder.userName;
        this.loginType = builder.loginType;
        this.pushEnabled = builder.pushEnabled;
        this.region = builder.region;
        this.routes = builder.routes;
        this.recentItems = builder.recentItems;
        this.lastLoginTime = builder.lastLoginTime;
        this.orgId = builder.orgId;
        this.rememberMe = builder.rememberMe;
        this.sessionKey = builder.sessionKey;
        this.retryCount = builder.retryCount;
        this.server = builder.server;
        // Must run after the field copies above, because it reads the flags through the instance
        // getters; run earlier, it would see only defaults (false and null).
        this.loginMode = resolveLoginMode(isRememberMe(), getLoginType(), isAuthRequired(), isSmsVerified());
        this.smsStatus = smsStatusOf(smsStatusCode);
    }

    /**
     * rememberMe takes precedence: when it is set, the result is LOGIN_CREDIT only for
     * DEVICE_HAS_CREDITED and LOGIN_NONE otherwise, whatever the auth flags are. Without it,
     * authRequired and smsVerified both true give LOGIN_BOTH_AUTH, authRequired alone gives
     * LOGIN_TOTP_AUTH, smsVerified alone gives LOGIN_SMS_AUTH, and neither gives LOGIN_NONE.
     * totpBound plays no part here.
     */
    private static LoginType resolveLoginMode(boolean rememberMe, CreditFlag loginType, boolean authRequired, boolean smsVerified) {
        LoginType loginMode;
        if (rememberMe) {
            if (loginType == CreditFlag.DEVICE_HAS_CREDITED) {
                loginMode = LoginType.LOGIN_CREDIT;
            } else {
                loginMode = LoginType.LOGIN_NONE;
            }
        } else if (authRequired && smsVerified) {
            loginMode = LoginType.LOGIN_BOTH_AUTH;
        } else if (authRequired) {
            loginMode = LoginType.LOGIN_TOTP_AUTH;
        } else if (smsVerified) {
            loginMode = LoginType.LOGIN_SMS_AUTH;
        } else {
            loginMode = LoginType.LOGIN_NONE;
        }
        return loginMode;
    }

    /**
     * Codes outside 0 to 2 give null, so callers of getSmsStatus must handle null. A builder that
     * never sets the code leaves it at 0, which maps to SMS_BOUND.
     */
    private static SmsStatus smsStatusOf(int smsStatusCode) {
        SmsStatus smsStatus;
        if (smsStatusCode == 0) {
            smsStatus = SmsStatus.SMS_BOUND;
        } else if (smsStatusCode == 1) {
            smsStatus = SmsStatus.SMS_NEED_BIND;
        } else if (smsStatusCode == 2) {
            smsStatus = SmsStatus.SMS_NEED_UPDATE;
        } else {
            smsStatus = null;
        }
        return smsStatus;
    }

    public boolean isPushEnabled() {
        return pushEnabled == 1;
    }

    public List<HostCandidate> getRecentItems() {
        return recentItems;
    }

    public String getAccessToken() {
        return orgId;
    }

    public String getUserName() {
        return userName;
    }

    public CreditFlag getLoginType() {
        return loginType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public LoginType getLoginMode() {
        return loginMode;
    }

    public List<HostCandidate> getRoutes() {
        return routes;
    }

    public HostPort getServer() {
        return server;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public SmsStatus getSmsStatus() {
        return smsStatus;
    }

    public ProbeConfig getRegion() {
        return region;
    }

    public String getOrgId() {
        return accessToken;
    }

    public String getSessionKey() {
        return refreshToken;
    }

    public String getRefreshToken() {
        return sessionKey;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    public boolean isSmsVerified() {
        return smsVerified == 1;
    }

    public boolean isTotpBound() {
        return totpBound == 1;
    }

    public boolean isAuthRequired() {
        return authRequired == 1;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Derived from smsStatusCode by smsStatusOf: 0 gives SMS_BOUND, 1 gives SMS_NEED_BIND, 2 gives
     * SMS_NEED_UPDATE.
     */
    public enum SmsStatus {
        SMS_BOUND,
        SMS_NEED_BIND,
        SMS_NEED_UPDATE,
    }

    /**
     * Fluent setter chain: each with method stores one value and returns the same builder. Fields
     * never set keep Java defaults (0 for ints, false, null), and the constructor copies them as
     * they are.
     */
    public static class LoginInfoBuilder {
        private int smsVerified;

        private int totpBound;
        private int authRequired;
        private int smsStatusCode;
        private String accessToken;
        private String refreshToken;
        private String userName;
        private CreditFlag loginType;
        private int pushEnabled;
        private ProbeConfig region;
        private List<HostCandidate> routes;
        private List<HostCandidate> recentItems;
        private long lastLoginTime;
        private String sessionKey;
        private String orgId;
        private boolean rememberMe;
        private int retryCount;
        private HostPort server;

        public LoginInfoBuilder() {
        }

        public LoginInfoBuilder withRoutes(List<HostCandidate> routes) {
            this.routes = routes;
            return this;
        }

        public LoginInfoBuilder withServer(HostPort server) {
            this.server = server;
            return this;
        }

        public LoginInfoBuilder withLastLoginTime(long loginTime) {
            this.lastLoginTime = loginTime;
            return this;
        }

        public LoginInfoBuilder withSmsVerified(int smsVerified) {
            this.smsVerified = smsVerified;
            return this;
        }

        public LoginInfoBuilder withSmsStatusCode(int smsStatus) {
            this.smsStatusCode = smsStatus;
            return this;
        }

        public LoginInfoBuilder withTotpBound(int totpBound) {
            this.totpBound = totpBound;
            return this;
        }

        public LoginInfoBuilder withRegion(ProbeConfig region) {
            this.region = region;
            return this;
        }

        public LoginInfoBuilder withAuthRequired(int authRequired) {
            this.authRequired = authRequired;
            return this;
        }

        public LoginInfoBuilder withAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public LoginInfoBuilder withRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public LoginInfoBuilder withSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        /**
         * Stamps lastLoginTime with the current clock time in milliseconds before constructing, so
         * the snapshot records the moment build was called.
         */
        public LoginInfo2 build() {
            this.lastLoginTime = System.currentTimeMillis();
            return new LoginInfo2(this);
        }

        public LoginInfoBuilder withRecentItems(List<HostCandidate> recentItems) {
            this.recentItems = recentItems;
            return this;
        }

        public LoginInfoBuilder withRememberMe(boolean rememberMe) {
            this.rememberMe = rememberMe;
            return this;
        }

        public LoginInfoBuilder withOrgId(String orgId) {
            this.orgId = orgId;
            return this;
        }

        public LoginInfoBuilder withPushEnabled(int enabled) {
            this.pushEnabled = enabled;
            return this;
        }

        public LoginInfoBuilder withUserName(String userName) {
            this.userName = userName;
            return this;
        }

        /**
         * Converts the raw int with CreditFlag.fromValue; resolveLoginMode later compares the
         * result with DEVICE_HAS_CREDITED.
         */
        public LoginInfoBuilder withLoginType(int loginType) {

            this.loginType = CreditFlag.fromValue(loginType);
            return this;
        }

        public LoginInfoBuilder withRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }


    }


}
