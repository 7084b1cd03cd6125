package de.blinkt.openvpn.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.alberio.sdwanvpn.model.ErrorMsg;

/**
 * Why the VPN went down: the reason, the error to show for it, and whether the app was in the
 * background when it happened. NONE means no disconnect is recorded.
 */
public class DisconnectedReason implements Parcelable {

    public static final Parcelable.Creator<DisconnectedReason> CREATOR = new Parcelable.Creator<DisconnectedReason>() {
        @Override
        public DisconnectedReason createFromParcel(Parcel in) {
            return new DisconnectedReason(in);
        }

        @Override
        public DisconnectedReason[] newArray(int size) {
            return new DisconnectedReason[size];
        }
    };

    public final Reason reason;
    public ErrorMsg errorMsg;
    public final boolean inBackground;

    private DisconnectedReason(Reason reason, ErrorMsg errorMsg, boolean inBackground) {
        this.reason = reason;
        this.errorMsg = errorMsg;
        this.inBackground = inBackground;
    }

    /**
     * Fields are read in the order writeToParcel writes them: reason, error, background flag.
     */
    protected DisconnectedReason(Parcel in) {
        reason = Reason.values()[in.readInt()];
        errorMsg = in.readParcelable(ErrorMsg.class.getClassLoader());
        inBackground = in.readByte() != 0;
    }

    /**
     * The reason with no error text (message id 0), recorded in the foreground.
     */
    public static DisconnectedReason forReason(Reason reason) {
        return new DisconnectedReason(reason, ErrorMsg.ofMsgId(0), false);
    }

    public static DisconnectedReason create(Reason reason, ErrorMsg errorMsg, boolean inBackground) {
        return new DisconnectedReason(reason, errorMsg, inBackground);
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setErrorMsg(ErrorMsg errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return reason.name();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reason.ordinal());
        dest.writeParcelable(errorMsg, flags);
        dest.writeByte((byte) (inBackground ? 1 : 0));
    }

    public enum Reason {
        NONE,
        NETWORK_ERROR,
        CONNECTION_TIMEOUT,
        TUN_SETUP_FAILED,
        VPN_CONFIG_VERIFY_ERROR,
        VPN_CONFIG_ERROR,
        AUTH_FAIL,
        UNKNOWN_ERROR,
        AUTH_TOKEN_EXPIRED,
        PRE_AUTH_ERROR,
        CLOSE_VPN_BY_USER,
        ACCOUNT_EXPIRED,
        IDLE_DISCONNECT
    }
}
