package com.alberio.sdwanvpn.model;

/**
 * Result of a TOTP reset. Its two slots follow LoginInfo2's token slots, where the TOTP binding
 * keeps its values: the access-token slot carries the server's totpCode, the refresh-token slot
 * its totpQrCode.
 */
public class OperationResult {
    private final String accessToken;
    private final String refreshToken;

    public OperationResult(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
