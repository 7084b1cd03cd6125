/*
 * Records whether the soft keyboard is showing and its height, starting hidden with height 0.
 */
package com.alberio.sdwanvpn.model;

public class KeyboardState {
    public boolean shown = false;
    public int height = 0;

    @Override
    public String toString() {
        return "KeyboardEntity{" +
                "keyboardIsShow=" + shown +
                ", keyboardHeight=" + height +
                '}';
    }
}
