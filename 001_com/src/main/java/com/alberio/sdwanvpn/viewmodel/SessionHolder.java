package com.alberio.sdwanvpn.viewmodel;

/**
 * In-memory values of the signed-in user's session that change while it runs (the e-mail after
 * it was modified).
 */
public class SessionHolder {

    private static final SessionHolder INSTANCE = new SessionHolder();

    private volatile String email;

    private SessionHolder() {
    }

    public static SessionHolder getInstance() {
        return INSTANCE;
    }

    public void updateEmail(String email) {
        this.email = email;
    }
}
