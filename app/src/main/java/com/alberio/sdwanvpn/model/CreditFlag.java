/*
 * Maps integer credit-mode codes to enum constants, logging and returning UNKNOWN for any code
 * outside 0 to 2.
 */
package com.alberio.sdwanvpn.model;

import com.alberio.sdwanvpn.utils.LogUtil;

public enum CreditFlag {
    DISABLE_DEVICE_CREDIT,      // 关闭信誉模式
    DEVICE_HAS_CREDITED,        // 设备已被信誉
    DEVICE_NOT_CREDITED,        // 设备未被信誉
    UNKNOWN;

    private final static String TAG = CreditFlag.class.getSimpleName();

    /**
     * For example, fromValue(1) gives DEVICE_HAS_CREDITED, while fromValue(7) logs an error
     * through LogUtil and gives UNKNOWN instead of throwing.
     */
    public static CreditFlag fromValue(int value) {
        switch (value) {
            case 0:
                return DISABLE_DEVICE_CREDIT;
            case 1:
                return DEVICE_HAS_CREDITED;
            case 2:
                return DEVICE_NOT_CREDITED;
            default:
                LogUtil.errorFormat(TAG, "Unknown creditFlag value %d", value);
                return UNKNOWN;
        }
    }
}
