/*
 * Keeps the organisations and accounts read from the JSON in memory and answers each API path
 * through the synchronized call, whose handlers either return the reply content or throw ApiError
 * with a return code. The handlers share their state through maps on this object: issued sign-in
 * tokens, pending SMS and e-mail codes, and reset keys. A code made by newCode is keyed by
 * channel, purpose, organisation and destination, and takeCode accepts it once before removing it.
 * identity hands out a reset key after a validated type 1 code, and resetPasswordBySecretKey takes
 * that key. setEndpoints has to run before preAuthentication or getTerminalVersionInfo is
 * answered, since they embed the gateway port and base URL it sets.
 */
package com.alberio.sdwanvpn.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The controller's API as the backend stand-in answers it: accounts and organisations from
 * accounts.json, and the state the API changes (codes, tokens, trusted devices, login history,
 * passwords, contacts, TOTP bindings). Each method reads the form fields the app sends and returns
 * the "content" of a success reply, or throws {@link ApiError} with the return code.
 */
final class ControllerApi {

    static final int OK = 1;
    static final int MISSING_PARAMETER = 2001;
    static final int USER_UNKNOWN = 2005;
    static final int ORG_UNKNOWN = 2007;
    static final int CODE_WRONG = 2012;
    static final int CONTACT_UNKNOWN = 2013;
    static final int NOT_ALLOWED = 2019;
    static final int ACCOUNT_EXPIRED = 2022;
    static final int TOKEN_EXPIRED = 2028;
    static final int PASSWORD_WRONG = 2031;
    static final int CAPTCHA_REQUIRED = 2033;
    static final int PASSWORD_EXPIRED = 2041;
    static final int DEVICE_LIMIT = 2044;
    static final int TOTP_BINDING_EXPIRED = 2051;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private static final DateTimeFormatter FILE_TIME = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS");

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonObject content;

        ApiError(int code, String message) {
            this(code, message, null);
        }

        ApiError(int code, String message, JsonObject content) {
            super(message);
            this.code = code;
            this.content = content;
        }
    }

    static final class Org {
        String code;
        long id;
        String name;
        int idleTimeoutMinutes;
        int rememberPwd;
        boolean creditEnabled;
        int creditDeviceLimit;
    }

    static final class Account {
        Org org;
        String username;
        String password;
        int userType;
        String areaCode;
        String mobile;
        String email;
        boolean smsAuth;
        boolean totpAuth;
        String totpSecret;
        boolean totpBound;
        String pendingTotpSecret;
        long pendingTotpSince;
        boolean forceUpdatePwd;
        int passwordMaxAgeDays;
        long passwordChangedAt;
        LocalDate expireDate;
        boolean pendingLogTask;
        JsonArray resources;
        int failures;
        String captcha;
        final List<Device> devices = new ArrayList<>();
        final List<JsonObject> history = new ArrayList<>();
    }

    static final class Device {
        long id;
        String deviceId;
        String displayName;
        long latestLoginTime;
    }

    private static final class Code {
        final String value;
        final Account account;
        final long expiresAt;

        Code(String value, Account account, long expiresAt) {
            this.value = value;
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Token {
        final Account account;
        final long expiresAt;
        final boolean sso;

        Token(Account account, long expiresAt, boolean sso) {
            this.account = account;
            this.expiresAt = expiresAt;
            this.sso = sso;
        }
    }

    /** What {@link #call} returns for a path the controller does not have. */
    static final JsonElement NO_SUCH_PATH = new JsonObject();

    private final Map<String, Org> orgs = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Codes by purpose + org + destination (mobile digits or e-mail). */
    private final Map<String, Code> codes = new HashMap<>();
    /** Last code made for a destination (mobile digits, e-mail, or "captcha:ORG/user"), for tests. */
    private final Map<String, String> lastCodes = new HashMap<>();
    /** One-time keys that validateSmsCode/validateEmailCode (type 1) hand out for resetPasswordBySecretKey. */
    private final Map<String, Code> resetKeys = new HashMap<>();
    private final Map<String, Token> tokens = new LinkedHashMap<>();
    private final JsonObject settings;
    private final JsonObject terminal;
    private final Path dataDir;
    private int gatewayPort;
    private String baseUrl;
    private long nextDeviceId = 1;

    ControllerApi(JsonObject accountsJson, JsonObject settings, Path dataDir) {
        this.settings = settings;
        this.terminal = settings.getAsJsonObject("terminal");
        this.dataDir = dataDir;
        for (JsonElement e : accountsJson.getAsJsonArray("organisations")) {
            JsonObject o = e.getAsJsonObject();
            Org org = new Org();
            org.code = o.get("code").getAsString();
            org.id = o.get("id").getAsLong();
            org.name = str(o, "name");
            org.idleTimeoutMinutes = integer(o, "idleTimeoutMinutes", -1);
            org.rememberPwd = integer(o, "rememberPwd", 1);
            org.creditEnabled = bool(o, "creditEnabled");
            org.creditDeviceLimit = integer(o, "creditDeviceLimit", 0);
            orgs.put(org.code.toUpperCase(Locale.ROOT), org);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : accountsJson.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account account = new Account();
            account.org = orgs.get(a.get("org").getAsString().toUpperCase(Locale.ROOT));
            account.username = a.get("username").getAsString();
            account.password = a.get("password").getAsString();
            account.userType = integer(a, "userType", 1);
            account.areaCode = digits(str(a, "areaCode"));
            account.mobile = digits(str(a, "mobile"));
            account.email = str(a, "email");
            account.smsAuth = bool(a, "smsAuth");
            account.totpAuth = bool(a, "totpAuth");
            account.totpSecret = str(a, "totpSecret");
            account.totpBound = bool(a, "totpBound") && !account.totpSecret.isEmpty();
            account.forceUpdatePwd = bool(a, "forceUpdatePwd");
            account.passwordMaxAgeDays = integer(a, "passwordMaxAgeDays", 0);
            account.passwordChangedAt = now - integer(a, "passwordAgeDays", 0) * DAY;
            String expire = str(a, "expireDate");
            account.expireDate = expire.isEmpty() ? null : LocalDate.parse(expire);
            account.pendingLogTask = bool(a, "pendingLogTask");
            account.resources = a.has("resources") ? a.getAsJsonArray("resources") : new JsonArray();
            accounts.put(key(account.org.code, account.username), account);
        }
    }

    void setEndpoints(String baseUrl, int gatewayPort) {
        this.baseUrl = baseUrl;
        this.gatewayPort = gatewayPort;
    }

    Iterable<Account> accounts() {
        return accounts.values();
    }

    synchronized String lastCode(String to) {
        return lastCodes.get(to);
    }

    /** The lifetime of every token issued so far runs out, as when nobody refreshed them in time. */
    synchronized void expireTokens() {
        tokens.clear();
    }

    /** The console asks the account's device for its logs: checkLogTask answers hasLogTask 1 until reportLog. */
    synchronized void requestLog(String org, String username) {
        Account a = accounts.get(key(org, username));
        if (a == null) {
            throw new IllegalArgumentException("Unknown account " + org + "/" + username);
        }
        a.pendingLogTask = true;
    }

    /** What getTerminalVersionInfo answers from now on, as the settings' "terminal" entry would give it. */
    synchronized void setTerminalVersion(String latestVersion, boolean forceUpdate) {
        terminal.addProperty("latestVersion", latestVersion);
        terminal.addProperty("forceUpdate", forceUpdate);
        terminal.addProperty("packageFile", "sdwanvpn-" + latestVersion + ".apk");
    }

    /** Runs one API call; path is the part after /vpnApi/is/vpn/. */
    synchronized JsonElement call(String path, Map<String, String> p, Map<String, Upload> files, String ip, String authToken) {
        switch (path) {
            case "preAuthentication": return preAuthentication(p, ip);
            case "getTerminalVersionInfo": return terminalVersion(p);
            case "refreshToken": return refreshToken(authToken);
            case "loadAction": return loadAction(p);
            case "getUrls": return urls(p);
            case "checkLogTask": return checkLogTask(p);
            case "reportLog": return reportLog(p, files);
            case "reportUserFeedback": return reportFeedback(p, files);
            case "reportUserAction": return reportAction(p);
            case "addCreditDevice": return addCreditDevice(p);
            case "getCreditDeviceCount": return creditDeviceCount(p);
            case "getCreditDeviceList": return creditDeviceList(p);
            case "dismissCreditDevices": return dismissCreditDevices(p);
            case "queryLoginCount": return loginCount(p);
            case "queryLoginInfo": return loginInfo(p);
            case "validateTotpCodeLogin": return validateTotp(p);
            case "totp/refresh": return refreshTotp(p);
            case "refreshVerificationCode": return refreshCaptcha(p);
            case "sms/login/sendSmsCode": return sendSms(p, "login", false);
            case "sms/reset/sendSmsCode": return sendSms(p, "reset", false);
            case "sms/resetTotp/sendSmsCode": return sendSms(p, "resetTotp", true);
            case "sms/bind/sendSmsCode": return sendSms(p, "bind", true);
            case "sms/modify/sendSmsCode": return sendSms(p, "modify", true);
            case "validateSmsCode": return validateSms(p);
            case "validateSmsCode4ResetTotp": return resetTotpBySms(p);
            case "sendEmailCode": return sendEmail(p, "email" + need(p, "type"), false);
            case "validateEmailCode": return validateEmail(p);
            case "sendEmailCode4ResetTotp": return sendEmail(p, "resetTotp", true);
            case "validateEmailCode4ResetTotp": return resetTotpByEmail(p);
            case "sendEmailCode4ModifyEmail": return sendEmail(p, "modifyEmail", true);
            case "validateEmailCode4ModifyEmail": return modifyEmail(p);
            case "resetPassword": return resetPassword(p);
            case "resetPasswordBySecretKey": return resetPasswordBySecretKey(p);
            case "updateMobile": return updateMobile(p, "modify", "newAreaCode", "newMobileNumber");
            case "loginUpdateMobile": return updateMobile(p, "bind", "areaCode", "mobileNumber");
            default: return NO_SUCH_PATH;
        }
    }

    // ---------------------------------------------------------------- sign-in

    private JsonElement preAuthentication(Map<String, String> p, String ip) {
        Account a = account(p);
        String device = firstOf(p, "deviceName", "deviceModel", "systemName");
        try {
            checkUsable(a);
            if (a.failures >= captchaAfter()) {
                String given = opt(p, "verificationCode");
                String expected = a.captcha;
                a.captcha = null;
                if (given == null || expected == null || !given.equalsIgnoreCase(expected)) {
                    throw new ApiError(CAPTCHA_REQUIRED, given == null
                            ? "Too many failed sign-ins: enter the verification code"
                            : "Wrong verification code", requireCaptcha(1));
                }
            }
            checkPassword(a, opt(p, "password"), true);
            if (a.passwordMaxAgeDays > 0 && passwordDaysLeft(a) <= 0) {
                throw new ApiError(PASSWORD_EXPIRED, "Your password has expired; reset it now");
            }
        } catch (ApiError e) {
            record(a, ip, 0, device);
            throw e;
        }
        a.failures = 0;
        record(a, ip, 1, device);
        String deviceId = opt(p, "deviceId");
        Device trusted = deviceId == null ? null : findDevice(a, deviceId);
        if (trusted != null) {
            trusted.latestLoginTime = System.currentTimeMillis();
        }
        if (a.totpAuth && !a.totpBound && a.pendingTotpSecret == null) {
            newPendingTotp(a);
        }
        JsonObject c = new JsonObject();
        c.addProperty("idleTimeout", a.org.idleTimeoutMinutes);
        c.addProperty("userType", a.userType);
        if (!a.mobile.isEmpty()) {
            c.addProperty("mobileNumber", urlEncode(a.mobile));
            c.addProperty("areaCode", urlEncode(a.areaCode));
        }
        c.addProperty("serverTime", System.currentTimeMillis());
        c.addProperty("clientConf", urlEncode(clientConf(a)));
        c.addProperty("portHideEnable", 0);
        c.addProperty("spaKey", "");
        c.addProperty("spaHmacKey", "");
        JsonArray prior = new JsonArray();
        JsonObject gateway = new JsonObject();
        gateway.addProperty("ip", "127.0.0.1");
        gateway.addProperty("flystoneId", 1);
        JsonArray ports = new JsonArray();
        ports.add(gatewayPort);
        gateway.add("ports", ports);
        prior.add(gateway);
        c.add("priorServers", prior);
        c.add("alternateServers", new JsonArray());
        c.addProperty("smsAuth", a.smsAuth ? 1 : 0);
        c.addProperty("smsCodeAvailable", a.totpAuth && a.totpBound ? 1 : 0);
        c.addProperty("canModifyMobile", a.userType == 2 ? 0 : 1);
        c.addProperty("totpAuth", a.totpAuth ? 1 : 0);
        boolean binding = a.totpAuth && !a.totpBound;
        c.addProperty("totpCode", binding ? a.pendingTotpSecret : "");
        c.addProperty("totpQrCode", binding ? otpauthUri(a, a.pendingTotpSecret) : "");
        c.addProperty("smsBindStatus", a.smsAuth && a.mobile.isEmpty() ? 1 : 0);
        c.addProperty("creditFlag", !a.org.creditEnabled ? 0 : trusted != null ? 1 : 2);
        c.addProperty("authIgnore", trusted != null ? 1 : 0);
        c.addProperty("authToken", issueToken(a, false));
        c.addProperty("username", a.username);
        c.addProperty("forceUpdatePwd", a.forceUpdatePwd ? 1 : 0);
        return c;
    }

    private String clientConf(Account a) {
        return "client\n"
                + "dev tun\n"
                + "ifconfig 10.8.0." + (new ArrayList<>(accounts.values()).indexOf(a) + 2) + " 255.255.255.0\n"
                + "proto " + settings.get("gatewayProto").getAsString() + "\n"
                + "remote 127.0.0.1 " + gatewayPort + "\n"
                + "nobind\n"
                + "auth-user-pass\n"
                + "verb 3\n";
    }

    /**
     * The password the app means to send is AES ciphertext made with a key from the absent native
     * library, so in practice nothing arrives (the app leaves out null form values). What does
     * arrive is compared as plain text with the account's password, or with a token this
     * stand-in issued for the account (the app resends the VPN auth string as password).
     */
    private void checkPassword(Account a, String password, boolean countFailure) {
        if (password == null) {
            log("%s/%s: no password reached the stand-in (native ciphertext absent); not checked",
                    a.org.code, a.username);
            return;
        }
        Token token = tokens.get(password);
        boolean tokenOk = token != null && token.account == a && token.expiresAt > System.currentTimeMillis();
        if (password.equals(a.password) || tokenOk) {
            if (countFailure) {
                a.failures = 0;
            }
            return;
        }
        if (!countFailure) {
            throw new ApiError(PASSWORD_WRONG, "Wrong password");
        }
        a.failures++;
        boolean captcha = a.failures >= captchaAfter();
        log("%s/%s: wrong password, %d failure(s)%s", a.org.code, a.username, a.failures,
                captcha ? ", verification code required from now on" : "");
        throw new ApiError(PASSWORD_WRONG, "Wrong user name or password (" + a.failures + " failed attempt"
                + (a.failures == 1 ? "" : "s") + ")", requireCaptcha(captcha ? 1 : 0));
    }

    private static JsonObject requireCaptcha(int required) {
        JsonObject c = new JsonObject();
        c.addProperty("requireVerificationCode", required);
        return c;
    }

    private void checkUsable(Account a) {
        if (a.expireDate != null && LocalDate.now().isAfter(a.expireDate)) {
            throw new ApiError(ACCOUNT_EXPIRED, "The account expired on " + a.expireDate);
        }
    }

    private void record(Account a, String ip, int result, String device) {
        JsonObject r = new JsonObject();
        r.addProperty("publicIp", ip);
        r.addProperty("time", System.currentTimeMillis());
        r.addProperty("result", result);
        r.addProperty("displayName", device == null ? "" : device);
        a.history.add(0, r);
        if (a.history.size() > 50) {
            a.history.remove(50);
        }
    }

    private String issueToken(Account a, boolean sso) {
        long now = System.currentTimeMillis();
        tokens.values().removeIf(t -> t.expiresAt <= now);
        String token = randomHex(16);
        long ttl = TimeUnit.MINUTES.toMillis(settings.get("tokenValidMinutes").getAsLong());
        tokens.put(token, new Token(a, now + ttl, sso));
        return token;
    }

    /**
     * The app sends its token in an authToken header, but only on signed requests, and the
     * signature comes from the absent native library: so the header does not arrive either. Then
     * the most recent live SSO token is the one refreshed.
     */
    private JsonElement refreshToken(String authToken) {
        long now = System.currentTimeMillis();
        String old = authToken;
        if (old == null) {
            for (Map.Entry<String, Token> e : tokens.entrySet()) {
                if (e.getValue().sso && e.getValue().expiresAt > now) {
                    old = e.getKey();
                }
            }
            if (old == null) {
                throw new ApiError(TOKEN_EXPIRED, "No live sign-in token to refresh; sign in again");
            }
        }
        Token t = tokens.remove(old);
        if (t == null || t.expiresAt <= now) {
            throw new ApiError(TOKEN_EXPIRED, "The sign-in token has expired; sign in again");
        }
        String fresh = issueToken(t.account, t.sso);
        log("token of %s/%s refreshed", t.account.org.code, t.account.username);
        return new com.google.gson.JsonPrimitive(fresh);
    }

    /** SSO page sign-in: returns the token for the securelink:// redirect. */
    synchronized String ssoLogin(String orgCode, String username, String password) {
        Map<String, String> p = new HashMap<>();
        p.put("org", orgCode);
        p.put("username", username);
        Account a = account(p);
        checkUsable(a);
        checkPassword(a, password == null ? "" : password, true);
        log("SSO sign-in of %s/%s", a.org.code, a.username);
        return issueToken(a, true);
    }

    private JsonElement terminalVersion(Map<String, String> p) {
        org(need(p, "projectLabel"));
        JsonObject c = new JsonObject();
        c.addProperty("version", terminal.get("latestVersion").getAsString());
        c.addProperty("pkgDownloadUrl", baseUrl + "/download/" + terminal.get("packageFile").getAsString());
        c.addProperty("updateType", terminal.get("forceUpdate").getAsBoolean() ? 2 : 1);
        c.addProperty("versionMark", terminal.get("versionMark").getAsString());
        return c;
    }

    private JsonElement loadAction(Map<String, String> p) {
        Account a = account(p);
        JsonObject c = new JsonObject();
        c.addProperty("rememberPwd", a.org.rememberPwd);
        c.addProperty("emailAddr", a.email);
        c.addProperty("canModifyEmail", a.userType == 2 ? 0 : 1);
        c.addProperty("passwordExpireDay", a.passwordMaxAgeDays > 0 ? Math.max(0, passwordDaysLeft(a)) : -1);
        c.addProperty("creditAddSwitch", a.org.creditEnabled && findDevice(a, opt(p, "deviceId")) == null ? 1 : 0);
        return c;
    }

    private static long passwordDaysLeft(Account a) {
        return a.passwordMaxAgeDays - (System.currentTimeMillis() - a.passwordChangedAt) / DAY;
    }

    private JsonElement urls(Map<String, String> p) {
        Account a = account(p);
        JsonArray groups = new JsonArray();
        for (JsonElement e : a.resources) {
            JsonObject g = e.getAsJsonObject();
            long authId = g.get("authId").getAsLong();
            String authName = g.get("authName").getAsString();
            JsonObject group = new JsonObject();
            group.addProperty("authId", authId);
            group.addProperty("authName", authName);
            JsonArray list = new JsonArray();
            for (JsonElement u : g.getAsJsonArray("urls")) {
                JsonObject url = u.getAsJsonObject();
                String indexUrl = url.get("indexUrl").getAsString();
                JsonObject m = new JsonObject();
                m.addProperty("id", authId * 1000 + list.size() + 1);
                m.addProperty("orgId", a.org.id);
                m.addProperty("name", url.get("name").getAsString());
                m.addProperty("indexUrl", indexUrl);
                m.addProperty("icon", "");
                m.addProperty("authId", authId);
                m.addProperty("authName", authName);
                m.addProperty("urlUuid", UUID.nameUUIDFromBytes((a.org.code + "/" + authId + "/" + indexUrl)
                        .getBytes(StandardCharsets.UTF_8)).toString());
                m.addProperty("colorType", integer(url, "colorType", 0));
                list.add(m);
            }
            group.add("blUrlMsgVoList", list);
            groups.add(group);
        }
        return groups;
    }

    // ---------------------------------------------------------------- logs and reports

    private JsonElement checkLogTask(Map<String, String> p) {
        Account a = account(p);
        JsonObject c = new JsonObject();
        c.addProperty("hasLogTask", a.pendingLogTask ? 1 : 0);
        c.addProperty("accountExpired", a.expireDate != null && LocalDate.now().isAfter(a.expireDate) ? 1 : 0);
        return c;
    }

    private JsonElement reportLog(Map<String, String> p, Map<String, Upload> files) {
        Account a = account(p);
        Upload file = files.get("file");
        if (file == null) {
            throw new ApiError(MISSING_PARAMETER, "The log file part is missing");
        }
        Path dir = dataDir.resolve("uploads").resolve("logs");
        Path saved = save(dir, a.org.code + "_" + a.username + "_" + stamp() + "_" + file.filename, file.data);
        a.pendingLogTask = false;
        log("log of %s/%s (format %s, %d bytes) saved to %s", a.org.code, a.username, opt(p, "format"),
                file.data.length, saved);
        return null;
    }

    private JsonElement reportFeedback(Map<String, String> p, Map<String, Upload> files) {
        String org = opt(p, "org");
        String user = opt(p, "username");
        if (user != null) {
            account(p);
        } else if (org != null) {
            org(org);
        }
        String type = need(p, "feedbackType");
        if (!type.matches("[012]")) {
            throw new ApiError(MISSING_PARAMETER, "Unknown feedbackType " + type);
        }
        Path dir = dataDir.resolve("uploads").resolve("feedback")
                .resolve(stamp() + "_" + (org == null ? "-" : org) + "_" + (user == null ? "-" : user));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        save(dir, "feedback.txt", text.toString().getBytes(StandardCharsets.UTF_8));
        int n = 0;
        for (Map.Entry<String, Upload> e : files.entrySet()) {
            Upload u = e.getValue();
            save(dir, (n++) + "_" + e.getKey() + "_" + u.filename, u.data);
        }
        log("feedback (type %s, %d file(s)) saved to %s", type, n, dir);
        return null;
    }

    private JsonElement reportAction(Map<String, String> p) {
        Account a = account(p);
        JsonObject r = new JsonObject();
        r.addProperty("user", a.org.code + "/" + a.username);
        r.addProperty("action", Integer.parseInt(need(p, "action")));
        r.addProperty("status", Integer.parseInt(need(p, "status")));
        r.addProperty("content", opt(p, "content"));
        r.addProperty("flystoneId", opt(p, "flystoneId"));
        r.addProperty("t", opt(p, "t"));
        log("user action %s", r);
        return null;
    }

    // ---------------------------------------------------------------- trusted devices, history

    private JsonElement addCreditDevice(Map<String, String> p) {
        Account a = account(p);
        if (!a.org.creditEnabled) {
            throw new ApiError(NOT_ALLOWED, "Trusted devices are turned off for this organisation");
        }
        String deviceId = need(p, "deviceId");
        Device d = findDevice(a, deviceId);
        if (d == null) {
            if (a.devices.size() >= a.org.creditDeviceLimit) {
                throw new ApiError(DEVICE_LIMIT, "At most " + a.org.creditDeviceLimit + " trusted devices");
            }
            d = new Device();
            d.id = nextDeviceId++;
            d.deviceId = deviceId;
            a.devices.add(d);
        }
        d.displayName = firstOf(p, "deviceName", "deviceModel");
        d.latestLoginTime = System.currentTimeMillis();
        log("%s/%s trusts device %s (%s), %d trusted", a.org.code, a.username, deviceId, d.displayName,
                a.devices.size());
        return null;
    }

    private JsonElement creditDeviceCount(Map<String, String> p) {
        JsonObject c = new JsonObject();
        c.addProperty("count", account(p).devices.size());
        return c;
    }

    private JsonElement creditDeviceList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (Device d : account(p).devices) {
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", d.deviceId);
            o.addProperty("id", d.id);
            o.addProperty("latestLoginTime", String.valueOf(d.latestLoginTime));
            o.addProperty("displayName", d.displayName == null ? "" : d.displayName);
            list.add(o);
        }
        JsonObject c = new JsonObject();
        c.add("creditDevices", list);
        return c;
    }

    private JsonElement dismissCreditDevices(Map<String, String> p) {
        Account a = account(p);
        Matcher m = Pattern.compile("\\d+").matcher(need(p, "ids"));
        int removed = 0;
        while (m.find()) {
            long id = Long.parseLong(m.group());
            for (Iterator<Device> it = a.devices.iterator(); it.hasNext(); ) {
                if (it.next().id == id) {
                    it.remove();
                    removed++;
                }
            }
        }
        if (removed == 0) {
            throw new ApiError(CONTACT_UNKNOWN, "No such trusted device");
        }
        log("%s/%s dismissed %d trusted device(s)", a.org.code, a.username, removed);
        return null;
    }

    private static Device findDevice(Account a, String deviceId) {
        for (Device d : a.devices) {
            if (d.deviceId.equals(deviceId)) {
                return d;
            }
        }
        return null;
    }

    private JsonElement loginCount(Map<String, String> p) {
        JsonObject c = new JsonObject();
        c.addProperty("loginCount", account(p).history.size());
        return c;
    }

    private JsonElement loginInfo(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject r : account(p).history) {
            list.add(r.deepCopy());
        }
        return list;
    }

    // ---------------------------------------------------------------- TOTP and captcha

    private JsonElement validateTotp(Map<String, String> p) {
        Account a = account(p);
        String code = need(p, "totpCode");
        if (!a.totpAuth) {
            throw new ApiError(NOT_ALLOWED, "TOTP is not enabled for this account");
        }
        if (a.totpBound) {
            if (!StubKit.totpMatches(a.totpSecret, code, System.currentTimeMillis())) {
                throw new ApiError(CODE_WRONG, "Wrong TOTP code");
            }
            log("%s/%s passed TOTP", a.org.code, a.username);
            return null;
        }
        if (a.pendingTotpSecret == null) {
            throw new ApiError(NOT_ALLOWED, "No TOTP binding in progress");
        }
        long valid = TimeUnit.MINUTES.toMillis(settings.get("totpBindValidMinutes").getAsLong());
        if (System.currentTimeMillis() - a.pendingTotpSince > valid) {
            throw new ApiError(TOTP_BINDING_EXPIRED, "The QR code has expired; refresh it and scan again");
        }
        if (!StubKit.totpMatches(a.pendingTotpSecret, code, System.currentTimeMillis())) {
            throw new ApiError(CODE_WRONG, "Wrong TOTP code");
        }
        a.totpSecret = a.pendingTotpSecret;
        a.totpBound = true;
        a.pendingTotpSecret = null;
        log("%s/%s bound TOTP", a.org.code, a.username);
        return null;
    }

    private JsonElement refreshTotp(Map<String, String> p) {
        Account a = account(p);
        if (!a.totpAuth) {
            throw new ApiError(NOT_ALLOWED, "TOTP is not enabled for this account");
        }
        if (a.totpBound) {
            throw new ApiError(NOT_ALLOWED, "TOTP is already bound; reset it first");
        }
        return totpBinding(a, newPendingTotp(a));
    }

    private String newPendingTotp(Account a) {
        byte[] secret = new byte[20];
        RANDOM.nextBytes(secret);
        a.pendingTotpSecret = StubKit.base32(secret);
        a.pendingTotpSince = System.currentTimeMillis();
        log("%s/%s: new TOTP secret to bind: %s", a.org.code, a.username, a.pendingTotpSecret);
        return a.pendingTotpSecret;
    }

    private static JsonObject totpBinding(Account a, String secret) {
        JsonObject c = new JsonObject();
        c.addProperty("totpCode", secret);
        c.addProperty("totpQrCode", otpauthUri(a, secret));
        return c;
    }

    private static String otpauthUri(Account a, String secret) {
        return "otpauth://totp/" + urlEncode(a.org.code + ":" + a.username).replace("+", "%20")
                + "?secret=" + secret + "&issuer=" + urlEncode(a.org.code)
                + "&algorithm=SHA1&digits=6&period=30";
    }

    private JsonElement refreshCaptcha(Map<String, String> p) {
        Account a = account(p);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(RANDOM.nextInt(10));
        }
        a.captcha = code.toString();
        String to = "captcha:" + a.org.code + "/" + a.username;
        lastCodes.put(to, a.captcha);
        log("verification code (captcha) for %s/%s: %s", a.org.code, a.username, a.captcha);
        return new com.google.gson.JsonPrimitive(StubKit.captchaPngBase64(a.captcha));
    }

    // ---------------------------------------------------------------- SMS and e-mail codes

    private JsonElement sendSms(Map<String, String> p, String purpose, boolean named) {
        String area = digits(need(p, "areaCode"));
        String mobile = digits(need(p, "mobileNumber"));
        if (mobile.length() < 5) {
            throw new ApiError(CONTACT_UNKNOWN, "Not a mobile number: " + p.get("mobileNumber"));
        }
        Account a;
        if (named) {
            a = account(p);
            if (purpose.equals("resetTotp") && !(mobile.equals(a.mobile) && area.equals(a.areaCode))) {
                throw new ApiError(CONTACT_UNKNOWN, "The mobile number is not the account's");
            }
            if (purpose.equals("modify")) {
                if (a.userType == 2) {
                    throw new ApiError(NOT_ALLOWED, "The mobile number of a directory account cannot be changed here");
                }
                checkPassword(a, opt(p, "password"), false);
            }
        } else {
            Org org = org(need(p, "org"));
            a = byMobile(org, area, mobile);
            if (a == null) {
                throw new ApiError(CONTACT_UNKNOWN, "No account of " + org.code + " has the mobile number +"
                        + area + " " + mobile);
            }
        }
        String code = newCode("sms", purpose, a, mobile);
        log("SMS code to +%s %s (%s, %s/%s): %s", area, mobile, purpose, a.org.code, a.username, code);
        return null;
    }

    private JsonElement validateSms(Map<String, String> p) {
        String type = need(p, "type");
        String purpose = type.equals("1") ? "reset" : type.equals("2") ? "login" : null;
        if (purpose == null) {
            throw new ApiError(MISSING_PARAMETER, "Unknown type " + type);
        }
        Account a = takeSmsCode(p, purpose, "areaCode", "mobileNumber", null);
        return identity(a, purpose.equals("reset"));
    }

    private JsonElement resetTotpBySms(Map<String, String> p) {
        return resetTotp(takeSmsCode(p, "resetTotp", "areaCode", "mobileNumber", null));
    }

    private JsonElement updateMobile(Map<String, String> p, String purpose, String areaKey, String mobileKey) {
        Account a = account(p);
        if (purpose.equals("bind")) {
            checkPassword(a, opt(p, "password"), false);
        }
        takeSmsCode(p, purpose, areaKey, mobileKey, a);
        a.areaCode = digits(need(p, areaKey));
        a.mobile = digits(need(p, mobileKey));
        log("%s/%s mobile number is now +%s %s", a.org.code, a.username, a.areaCode, a.mobile);
        return null;
    }

    private Account takeSmsCode(Map<String, String> p, String purpose, String areaKey, String mobileKey, Account owner) {
        Org org = org(need(p, "org"));
        digits(need(p, areaKey));
        String mobile = digits(need(p, mobileKey));
        return takeCode("sms", purpose, org, mobile, need(p, "smsCode"), "SMS code", owner);
    }

    private JsonElement sendEmail(Map<String, String> p, String purpose, boolean named) {
        String email = need(p, "emailAddr").toLowerCase(Locale.ROOT);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(CONTACT_UNKNOWN, "Not an e-mail address: " + email);
        }
        Account a;
        if (named) {
            a = account(p);
            if (purpose.equals("resetTotp") && !email.equalsIgnoreCase(a.email)) {
                throw new ApiError(CONTACT_UNKNOWN, "The e-mail address is not the account's");
            }
            if (purpose.equals("modifyEmail")) {
                if (a.userType == 2) {
                    throw new ApiError(NOT_ALLOWED, "The e-mail address of a directory account cannot be changed here");
                }
                checkPassword(a, opt(p, "password"), false);
            }
        } else {
            Org org = org(need(p, "org"));
            a = byEmail(org, email);
            if (a == null) {
                throw new ApiError(CONTACT_UNKNOWN, "No account of " + org.code + " has the e-mail address " + email);
            }
        }
        String code = newCode("mail", purpose, a, email);
        log("e-mail code to %s (%s, %s/%s): %s", email, purpose, a.org.code, a.username, code);
        return null;
    }

    private JsonElement validateEmail(Map<String, String> p) {
        String type = need(p, "type");
        Account a = takeEmailCode(p, "email" + type, null);
        return identity(a, type.equals("1"));
    }

    private JsonElement resetTotpByEmail(Map<String, String> p) {
        return resetTotp(takeEmailCode(p, "resetTotp", null));
    }

    private JsonElement modifyEmail(Map<String, String> p) {
        Account a = account(p);
        takeEmailCode(p, "modifyEmail", a);
        a.email = need(p, "emailAddr").toLowerCase(Locale.ROOT);
        log("%s/%s e-mail address is now %s", a.org.code, a.username, a.email);
        return null;
    }

    private Account takeEmailCode(Map<String, String> p, String purpose, Account owner) {
        Org org = org(need(p, "org"));
        String email = need(p, "emailAddr").toLowerCase(Locale.ROOT);
        return takeCode("mail", purpose, org, email, need(p, "emailCode"), "e-mail code", owner);
    }

    private String newCode(String channel, String purpose, Account a, String to) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        long ttl = TimeUnit.SECONDS.toMillis(settings.get("codeValidSeconds").getAsLong());
        codes.put(channel + "|" + purpose + "|" + a.org.code + "|" + to,
                new Code(code, a, System.currentTimeMillis() + ttl));
        lastCodes.put(to, code);
        return code;
    }

    /** Checks and uses up a code; with an owner, only a code sent for that account counts. */
    private Account takeCode(String channel, String purpose, Org org, String to, String given, String what,
                             Account owner) {
        String key = channel + "|" + purpose + "|" + org.code + "|" + to;
        Code code = codes.get(key);
        if (code == null || code.expiresAt < System.currentTimeMillis() || !code.value.equals(given.trim())
                || owner != null && code.account != owner) {
            throw new ApiError(CODE_WRONG, "Wrong or expired " + what);
        }
        codes.remove(key);
        return code.account;
    }

    /** Content of validateSmsCode/validateEmailCode: the user name, and for type 1 a reset key. */
    private JsonElement identity(Account a, boolean reset) {
        JsonObject c = new JsonObject();
        c.addProperty("username", a.username);
        String key = "";
        if (reset) {
            key = randomHex(16);
            resetKeys.put(key, new Code(key, a, System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10)));
        }
        c.addProperty("secretKey", key);
        return c;
    }

    private JsonElement resetTotp(Account a) {
        if (!a.totpAuth) {
            throw new ApiError(NOT_ALLOWED, "TOTP is not enabled for this account");
        }
        a.totpBound = false;
        a.totpSecret = "";
        log("%s/%s TOTP reset", a.org.code, a.username);
        return totpBinding(a, newPendingTotp(a));
    }

    // ---------------------------------------------------------------- passwords

    private JsonElement resetPassword(Map<String, String> p) {
        Account a = account(p);
        if (a.userType == 2) {
            throw new ApiError(NOT_ALLOWED, "The password of a directory account is changed in the directory");
        }
        checkPassword(a, opt(p, "password"), false);
        setPassword(a, need(p, "newPassword"));
        return null;
    }

    private JsonElement resetPasswordBySecretKey(Map<String, String> p) {
        Account a = account(p);
        String key = need(p, "secretKey");
        Code k = resetKeys.get(key);
        if (k == null || k.account != a || k.expiresAt < System.currentTimeMillis()) {
            throw new ApiError(CODE_WRONG, "The reset key is wrong or has expired; verify again");
        }
        if (a.userType == 2) {
            throw new ApiError(NOT_ALLOWED, "The password of a directory account is changed in the directory");
        }
        setPassword(a, need(p, "newPassword"));
        resetKeys.remove(key);
        return null;
    }

    /**
     * A new password, like every password, is sent as native-key ciphertext, which the absent
     * library never makes: the callers answer MISSING_PARAMETER when none arrives. The change ends
     * a forced change and restarts the password's age.
     */
    private void setPassword(Account a, String newPassword) {
        a.password = newPassword;
        a.forceUpdatePwd = false;
        a.passwordChangedAt = System.currentTimeMillis();
        a.failures = 0;
        log("%s/%s password changed", a.org.code, a.username);
    }

    // ---------------------------------------------------------------- helpers

    private Org org(String code) {
        Org org = orgs.get(code.trim().toUpperCase(Locale.ROOT));
        if (org == null) {
            throw new ApiError(ORG_UNKNOWN, "Unknown organisation " + code);
        }
        return org;
    }

    private Account account(Map<String, String> p) {
        Org org = org(need(p, "org"));
        String username = need(p, "username");
        Account a = accounts.get(key(org.code, username));
        if (a == null) {
            throw new ApiError(USER_UNKNOWN, "Unknown user " + username + " in " + org.code);
        }
        return a;
    }

    private Account byMobile(Org org, String area, String mobile) {
        for (Account a : accounts.values()) {
            if (a.org == org && a.mobile.equals(mobile) && a.areaCode.equals(area)) {
                return a;
            }
        }
        return null;
    }

    private Account byEmail(Org org, String email) {
        for (Account a : accounts.values()) {
            if (a.org == org && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    private int captchaAfter() {
        return settings.get("captchaAfterFailures").getAsInt();
    }

    private Path save(Path dir, String name, byte[] data) {
        try {
            Files.createDirectories(dir);
            Path file = dir.resolve(name.replaceAll("[^A-Za-z0-9._@-]", "_"));
            Files.write(file, data);
            return file;
        } catch (IOException e) {
            throw new ApiError(0, "Could not save the upload: " + e.getMessage());
        }
    }

    private static String stamp() {
        return LocalDateTime.now().format(FILE_TIME);
    }

    private static String key(String org, String username) {
        return org.toUpperCase(Locale.ROOT) + "/" + username;
    }

    static String need(Map<String, String> p, String name) {
        String v = opt(p, name);
        if (v == null) {
            throw new ApiError(MISSING_PARAMETER, "Parameter " + name + " is missing");
        }
        return v;
    }

    static String opt(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static String firstOf(Map<String, String> p, String... names) {
        for (String n : names) {
            String v = opt(p, n);
            if (v != null) {
                return v;
            }
        }
        return "";
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static int integer(JsonObject o, String name, int def) {
        return o.has(name) ? o.get(name).getAsInt() : def;
    }

    private static boolean bool(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsBoolean();
    }

    static void log(String format, Object... args) {
        System.out.println("[backend-stub] " + String.format(Locale.ROOT, format, args));
    }

    /** A file part of a multipart upload. */
    static final class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }
}
