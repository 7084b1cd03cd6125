package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the OpenVPN engine's status-service interface (an AIDL interface there), written
 * as a plain Java interface. Binding works inside the app's process only: asInterface hands back
 * the service's own object. The method names are the ones the app calls.
 */
public interface IServiceStatus extends IInterface {

    /**
     * Flushes the engine's log to its file.
     */
    void n() throws RemoteException;

    /**
     * The reason the app records for the next disconnect.
     */
    void p(DisconnectedReason reason) throws RemoteException;

    /**
     * The language the engine's texts use.
     */
    void v(String locale) throws RemoteException;

    abstract class Stub extends Binder implements IServiceStatus {
        private static final String DESCRIPTOR = "de.blinkt.openvpn.core.IServiceStatus";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service object behind a binder of this process; null for any other binder.
         */
        public static IServiceStatus asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IServiceStatus ? (IServiceStatus) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
