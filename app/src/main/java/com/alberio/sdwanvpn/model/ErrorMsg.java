/*
 * Carries an error either as a local string resource ID or as a server message with its return
 * code, and turns it into display text on request. The two factories fix which kind it is, and
 * getMessage branches on that flag. Local errors resolve the resource, while server errors use the
 * message or fall back to the code. It is Parcelable so it can be passed between Android
 * components.
 */
package com.alberio.sdwanvpn.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alberio.sdwanvpn.utils.StringUtils;

import java.util.Locale;

public class ErrorMsg implements Parcelable {

    private final int msgId;// 错误信息本地strings.xml定义的资源ID
    private final String msg;// 服务器返回的错误信息
    private final boolean serverError; // true: 来自于服务器; false: 本地APP定义
    /**
     * Return code from the server; ofMsgId sets it to 0.
     */
    private final int retCode;

    private ErrorMsg(int retCode, int msgId, String msg, boolean serverError) {
        this.msgId = msgId;
        this.retCode = retCode;
        this.msg = msg;
        this.serverError = serverError;
    }

    public static ErrorMsg ofMsgId(int msgId) {
        return new ErrorMsg(0, msgId, "", false);
    }

    public static ErrorMsg ofMessage(int retCode, String message) {
        return new ErrorMsg(retCode, 0, message, true);
    }

    /**
     * Read order must stay msgId, retCode, msg, serverError to match writeToParcel; reordering
     * either side mixes up the values.
     */
    protected ErrorMsg(Parcel in) {
        msgId = in.readInt();
        retCode = in.readInt();
        msg = in.readString();
        serverError = in.readByte() != 0;
    }

    public static final Creator<ErrorMsg> CREATOR = new Creator<ErrorMsg>() {
        @Override
        public ErrorMsg createFromParcel(Parcel in) {
            return new ErrorMsg(in);
        }

        @Override
        public ErrorMsg[] newArray(int size) {
            return new ErrorMsg[size];
        }
    };

    private String resolveMessage() {
        String errorMsg;
        // Only positive IDs are looked up; 0, as set by ofMessage, yields an empty string.
        if (msgId > 0) {
            errorMsg = StringUtils.getStringById(msgId);
        } else {
            errorMsg = "";
        }
        return errorMsg;
    }

    private String resolveMessage(Context context) {
        String errorMsg;
        if (msgId > 0) {
            errorMsg = context.getString(msgId);
        } else {
            errorMsg = "";
        }
        return errorMsg;
    }

    private String buildMessage() {
        String errorMsg;
        if (!TextUtils.isEmpty(msg)) {
            errorMsg = msg;
        } else {
            // Locale.US keeps the digits ASCII; with an empty or null message and retCode 500 this
            // gives "(500)".
            errorMsg = String.format(Locale.US, "(%d)", retCode);
        }
        return errorMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMessage() {
        String errorMsg;
        if (serverError) {
            errorMsg = buildMessage();
        } else {
            errorMsg = resolveMessage();
        }
        return errorMsg;
    }

    /**
     * Makes the same choice as getMessage(), but local resources are resolved through the given
     * Context instead of StringUtils.
     */
    public String getMessage(Context context) {
        String errorMsg;
        if (serverError) {
            errorMsg = buildMessage();
        } else {
            errorMsg = resolveMessage(context);
        }
        return errorMsg;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getRetCode() {
        return retCode;
    }

    @Override
    public String toString() {
        return "ErrorMsgEntity{" + "msgId=" + msgId + ", msg='" + msg + '\'' + ", isServerError=" + serverError + ", retCode=" + retCode + '}';
    }

    public boolean isServerError() {
        return serverError;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgId);
        dest.writeInt(retCode);
        dest.writeString(msg);
        dest.writeByte((byte) (serverError ? 1 : 0));
    }
}
