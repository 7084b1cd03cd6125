/*
 * Bundles a runtime permission request: the permissions and request code, an optional callback, a
 * style value and dialog text presets. RequestBuilder takes the code and permissions up front and
 * sets the rest by chained calls before build. DialogPresets supplies fixed sets of resource IDs
 * for the storage and location dialogs. The callback receives a PermissionStatus describing how
 * the request ended.
 */
package com.alberio.sdwanvpn.model;

import com.alberio.sdwanvpn.R;

public class PermissionRequest {
    private final DialogPresets config;
    private final String[] permissions;
    private final int requestCode;
    private final PermissionCallback callback;
    private final int style;

    /**
     * Copies the builder's values; permissions keeps the same array the builder was given, so
     * changes to that array show through getPermissions.
     */
    private PermissionRequest(RequestBuilder builder) {
        config = builder.config;
        requestCode = builder.requestCode;
        callback = builder.callback;
        permissions = builder.permissions;
        style = builder.style;
    }

    public DialogPresets getConfig() {
        return config;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getStyle() {
        return style;
    }

    public static class RequestBuilder {
        private DialogPresets config;
        private final int requestCode;
        private PermissionCallback callback;
        private final String[] permissions;

        /**
         * Style stays 0 unless setStyle is called; config and callback stay null unless set.
         */
        private int style = 0;

        public RequestBuilder(int requestCode, String[] permissions) {
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public RequestBuilder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public RequestBuilder setStyle(int style) {
            this.style = style;
            return this;
        }

        public RequestBuilder setConfig(DialogPresets config) {
            this.config = config;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }

    public interface PermissionCallback {
        void onResult(PermissionStatus result);
    }

    public static class DialogPresets {
        public int titleRes;
        public int messageRes;
        public int positiveRes;
        public int negativeRes;
        public int layoutRes;

        /**
         * Private, so presets come only from the factory methods below.
         */
        private DialogPresets(int titleRes, int messageRes, int positiveRes, int negativeRes, int layoutRes) {
            this.titleRes = titleRes;
            this.messageRes = messageRes;
            this.positiveRes = positiveRes;
            this.negativeRes = negativeRes;
            this.layoutRes = layoutRes;
        }

        /**
         * The storage presets pass 0 as messageRes and name a layout resource, while
         * locationDialog passes a message and 0 as layoutRes, so a 0 can appear in either field
         * depending on the preset.
         */
        public static DialogPresets storageForCreditDialog() {
            return new DialogPresets(R.string.storage_permission, 0, R.string.to_authorize, R.string.not_allow_permission, R.layout.dialog_storage_permission_for_credit);
        }

        public static DialogPresets locationDialog() {
            return new DialogPresets(R.string.location_permission_title, R.string.location_permission_message, R.string.to_authorize, R.string.not_allow_permission, 0);
        }

        public static DialogPresets storageDialog() {
            return new DialogPresets(R.string.storage_permission, 0, R.string.to_authorize, R.string.not_allow_permission, R.layout.dialog_storage_permission);
        }
    }

    /**
     * SUCCESS is the only constant that is not a FAILED_ value; each of the others names a
     * different way the permission ended up not granted.
     */
    public enum PermissionStatus {
        SUCCESS, // 授权通过
        FAILED_CANCEL_ACCESS_DIALOG, //未授权，点击取消弹窗
        FAILED_CANCEL_SETTING_DIALOG,  //未授权，点击了勾选不在提示，并且在设置弹窗点击取消了
        FAILED_USER_DENIED_PERMISSION, //未授权，依然拒绝授权
        FAILED_USER_CHECK_NOT_ASK,    //未授权，勾选了不再提示
        FAILED_USER_DENIED_PERMISSION_IN_SETTING //未授权，在设置界面返回仍未授权
    }
}
