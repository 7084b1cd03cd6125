/*
 * Immutable carrier of one boolean flag, set at construction and read back.
 */
package com.alberio.sdwanvpn.utils;

public class AppStateEvent {
    private final boolean value;

    public AppStateEvent(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
