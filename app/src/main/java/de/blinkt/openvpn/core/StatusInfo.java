/*
 * Carries one VPN connection status, made of a state, a disconnect reason and a detail string, and
 * passes it between processes as a Parcelable. Updates arrive as an enum through setState or as a
 * raw state name through updateFromStateString; both run applyStateTransition, which maps failure
 * states to a DisconnectedReason with a user-facing message id and may keep an earlier reason. The
 * nested ConnectionState pairs each state with a display string and a coarser ConnectionLevel and
 * is parcelled by ordinal.
 */
package de.blinkt.openvpn.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.ErrorMsg;

public class StatusInfo implements Parcelable {

    /**
     * Exact detail text that makes TUN_SETUP_FAILED use a dedicated message; any other detail gets
     * the generic one.
     */
    private static final String IP_EXHAUSTED_MESSAGE = "tun_prop_error: Ip address exhausted";

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<StatusInfo> CREATOR = new Parcelable.Creator<StatusInfo>() {
        @Override
        public StatusInfo createFromParcel(Parcel in) {
            return new StatusInfo(in);
        }

        @Override
        public StatusInfo[] newArray(int size) {
            return new StatusInfo[size];
        }
    };

    /**
     * level holds the disconnect reason, not a ConnectionLevel; within applyStateTransition only a
     * CONNECTED transition resets it to Reason.NONE.
     */
    private ConnectionState state;
    private DisconnectedReason level;
    private String detail;


    /**
     * Reads level, state, detail in the same order writeToParcel writes them; changing one side
     * without the other corrupts the unparcelled object.
     */
    protected StatusInfo(Parcel in) {
        level = in.readParcelable(DisconnectedReason.class.getClassLoader());
        state = in.readParcelable(ConnectionState.class.getClassLoader());
        detail = in.readString();
    }

    /**
     * Default status before any update: no process, no disconnect reason, empty detail.
     */
    public StatusInfo() {
        state = ConnectionState.NOPROCESS;
        level = DisconnectedReason.forReason(DisconnectedReason.Reason.NONE);
        detail = "";
    }

    public StatusInfo(ConnectionState state, String detail, DisconnectedReason level) {
        this.state = state;
        this.level = level;
        this.detail = detail;
    }

    private int getErrorResId(String detail) {
        if (IP_EXHAUSTED_MESSAGE.equals(detail)) {
            return R.string.mobile_code_6307;
        } else {
            return R.string.retcode_0;
        }
    }

    /**
     * States not listed leave level unchanged, so a reason recorded earlier survives later
     * progress states until CONNECTED clears it; e.g. TRANSPORT_ERROR then CONNECTION_TIMEOUT
     * keeps NETWORK_ERROR, and DISCONNECTED after AUTH_FAILED keeps AUTH_FAIL.
     */
    private void applyStateTransition(String stateName, boolean reloading, String detail) {
        switch (stateName) {
            case "CONNECTED":
                level = DisconnectedReason.forReason(DisconnectedReason.Reason.NONE);
                break;
            case "CONNECTION_TIMEOUT":
                // An already reported network error is kept
                if (level.reason != DisconnectedReason.Reason.NETWORK_ERROR) {
                    level = DisconnectedReason.create(DisconnectedReason.Reason.CONNECTION_TIMEOUT, ErrorMsg.ofMsgId(R.string.mobile_code_6116), reloading);
                }
                break;
            case "TUN_SETUP_FAILED":
                // detail is non-empty only when the transition comes from updateFromStateString;
                // setState passes an empty string, which gives the generic message.
                level = DisconnectedReason.create(DisconnectedReason.Reason.TUN_SETUP_FAILED, ErrorMsg.ofMsgId(getErrorResId(detail)), reloading);
                break;
            case "EVAL_CONFIG_ERROR":
                level = DisconnectedReason.create(DisconnectedReason.Reason.VPN_CONFIG_VERIFY_ERROR, ErrorMsg.ofMsgId(R.string.mobile_code_6119), reloading);
                break;
            case "AUTH_FAILED":
                level = DisconnectedReason.create(DisconnectedReason.Reason.AUTH_FAIL, ErrorMsg.ofMsgId(R.string.mobile_code_6115), reloading);
                break;
            case "DISCONNECTED":
                // Only set a reason if none is recorded yet
                if (level.reason == DisconnectedReason.Reason.NONE) {
                    level = DisconnectedReason.create(DisconnectedReason.Reason.UNKNOWN_ERROR, ErrorMsg.ofMsgId(R.string.retcode_0), reloading);
                }
                break;
            case "GET_CONFIG_ERROR":
                level = DisconnectedReason.create(DisconnectedReason.Reason.VPN_CONFIG_ERROR, ErrorMsg.ofMsgId(R.string.mobile_code_6117), reloading);
                break;
            case "TRANSPORT_ERROR":
                level = DisconnectedReason.create(DisconnectedReason.Reason.NETWORK_ERROR, ErrorMsg.ofMsgId(R.string.mobile_code_6116), reloading);
                break;
        }
    }

    public DisconnectedReason getLevel() {
        return level;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ConnectionState getState() {
        return state;
    }

    public void setLevel(DisconnectedReason level) {
        this.level = level;
    }

    /**
     * Runs the transition with an empty detail and leaves the stored detail unchanged.
     */
    public void setState(ConnectionState state, boolean reloading) {
        this.state = state;
        applyStateTransition(state.name(), reloading, "");
    }

    /**
     * Names that are not constants become UNKNOWN and match no transition case, so level is kept;
     * the new detail replaces the old one after the transition has read it.
     */
    public void updateFromStateString(String stateName, String detail, boolean reloading) {
        state = ConnectionState.fromString(stateName);
        applyStateTransition(stateName, reloading, detail);
        this.detail = detail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(level, flags);
        dest.writeParcelable(state, flags);
        dest.writeString(detail);
    }

    /**
     * Each constant pairs a string resource shown to the user with the ConnectionLevel used for
     * coarse checks such as whether the link counts as connected.
     */
    public enum ConnectionState implements Parcelable {
        UNKNOWN(R.string.unknown_state, ConnectionLevel.UNKNOWN_LEVEL),
        NOPROCESS(R.string.unknown_state, ConnectionLevel.UNKNOWN_LEVEL),
        CONNECTING(R.string.state_connecting, ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET),
        WAIT(R.string.state_wait, ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET),
        AUTH(R.string.state_auth, ConnectionLevel.LEVEL_CONNECTING_SERVER_REPLIED),
        GET_CONFIG(R.string.state_get_config, ConnectionLevel.LEVEL_CONNECTING_SERVER_REPLIED),
        ASSIGN_IP(R.string.state_assign_ip, ConnectionLevel.LEVEL_CONNECTING_SERVER_REPLIED),
        CONNECTED(R.string.state_connected, ConnectionLevel.LEVEL_CONNECTED),
        DISCONNECTED(R.string.state_disconnected, ConnectionLevel.LEVEL_NOTCONNECTED),
        RECONNECTING(R.string.state_reconnecting, ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET),
        EXITING(R.string.state_exiting, ConnectionLevel.LEVEL_NOTCONNECTED),
        RESOLVE(R.string.state_resolve, ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET),
        TCP_CONNECT(R.string.state_tcp_connect, ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET),
        RELOADED(R.string.reload_user_resources, ConnectionLevel.LEVEL_CONNECTED),
        GET_CONFIG_ERROR(R.string.mobile_code_6117, ConnectionLevel.LEVEL_NOTCONNECTED),
        USER_VPN_PASSWORD(R.string.state_user_vpn_password, ConnectionLevel.LEVEL_WAITING_FOR_USER_INPUT),
        USER_VPN_PERMISSION(R.string.state_user_vpn_permission, ConnectionLevel.LEVEL_WAITING_FOR_USER_INPUT),
        VPN_GENERATE_CONFIG(R.string.building_configration, ConnectionLevel.LEVEL_START),
        AUTH_FAILED(R.string.unknown_state, ConnectionLevel.LEVEL_AUTH_FAILED),
        TUN_SETUP_FAILED(R.string.unknown_state, ConnectionLevel.UNKNOWN_LEVEL),
        TRANSPORT_ERROR(R.string.unknown_state, ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET),
        CONNECTION_TIMEOUT(R.string.unknown_state, ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET),
        PUSH_CLIENT_INFO(R.string.unknown_state, ConnectionLevel.LEVEL_CONNECTED),
        EVAL_CONFIG_ERROR(R.string.mobile_code_6119, ConnectionLevel.LEVEL_NOTCONNECTED);

        public static final Parcelable.Creator<ConnectionState> CREATOR = new Parcelable.Creator<ConnectionState>() {
            @Override
            public ConnectionState createFromParcel(Parcel in) {
                // Constants travel as ordinals, so both sides need the same constant order;
                // reordering or inserting constants changes the meaning of parcelled values.
                return ConnectionState.values()[in.readInt()];
            }

            @Override
            public ConnectionState[] newArray(int size) {
                return new ConnectionState[size];
            }
        };

        private final int resId;
        private final ConnectionLevel baseLevel;

        ConnectionState(int resId, ConnectionLevel baseLevel) {
            this.resId = resId;
            this.baseLevel = baseLevel;
        }

        /**
         * Any name that is not an exact constant name, including a different letter case or null,
         * yields UNKNOWN instead of throwing.
         */
        public static ConnectionState fromString(String s) {
            try {
                return ConnectionState.valueOf(s);
            } catch (Exception ignore) {
                ;
            }
            return UNKNOWN;
        }

        public ConnectionLevel getLevel() {
            return baseLevel;
        }

        public int getResId() {
            return resId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

    }
}
