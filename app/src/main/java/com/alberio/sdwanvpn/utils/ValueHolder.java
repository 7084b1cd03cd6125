/*
 * Immutable wrapper around one String, set in the constructor and read through getValue.
 */
package com.alberio.sdwanvpn.utils;

/**
 * 数据持有者
 */
public class ValueHolder {
    private final String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
