package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the OpenVPN engine's service interface (an AIDL interface there), written as a
 * plain Java interface. Binding works inside the app's process only: asInterface hands back the
 * service's own object. The method names are the ones the app calls.
 */
public interface IOpenVPNServiceInternal extends IInterface {

    /**
     * Stops the running connection; true when one was running.
     */
    boolean a(boolean replaceConnection) throws RemoteException;

    /**
     * Idle timeout in seconds: after the app has stayed that long in the background the
     * connection is closed. 0 or less turns it off.
     */
    void d(int idleTimeoutSeconds) throws RemoteException;

    /**
     * Whether the app is in the background.
     */
    void f(boolean inBackground) throws RemoteException;

    /**
     * Interval of the keepalive exchange with the remote, in seconds.
     */
    void h(int refreshInterval) throws RemoteException;

    /**
     * The auth token the connection uses.
     */
    String l(boolean isSso) throws RemoteException;

    /**
     * Replaces the auth token the connection uses.
     */
    void y(String authToken) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
        private static final String DESCRIPTOR = "de.blinkt.openvpn.core.IOpenVPNServiceInternal";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service object behind a binder of this process; null for any other binder.
         */
        public static IOpenVPNServiceInternal asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOpenVPNServiceInternal ? (IOpenVPNServiceInternal) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
