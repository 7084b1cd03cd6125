/*
 * Immutable result of a permission check: whether it was granted, a message and an ErrorMsg
 * status, all fixed at construction and exposed through getters.
 */
package com.alberio.sdwanvpn.model;

public class PermissionResult {
    private final boolean granted;
    private final String message;
    private final ErrorMsg status;

    public PermissionResult(boolean granted, String message, ErrorMsg status) {
        this.granted = granted;
        this.message = message;
        this.status = status;
    }

    public ErrorMsg getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isGranted() {
        return granted;
    }
}
