/*
 * Declares the three replies the broker sends after getService, and a Stub that decodes them from
 * a Parcel into calls on its own methods. A subclass implements the three methods, and its binder
 * goes to the broker, as ServiceBrokerProxy sends callbacks.asBinder(). Each incoming transaction
 * is matched by its code, checked against DESCRIPTOR and read in the order the sender wrote it.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The broker's replies to getService.
 */
public interface GmsCallbacks extends IInterface {

    String DESCRIPTOR = "unnamed.GmsCallbacks";
    /**
     * Codes start at FIRST_CALL_TRANSACTION and must equal the sender's; BrokerStandIn sends the
     * first one, with status, binder and a null bundle.
     */
    int TRANSACTION_ON_POST_INIT_COMPLETE = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_ON_ACCOUNT_VALIDATION_COMPLETE = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_ON_POST_INIT_COMPLETE_WITH_CONNECTION_INFO = IBinder.FIRST_CALL_TRANSACTION + 2;

    void onPostInitComplete(final int statusCode, final IBinder binder, final Bundle params) throws RemoteException;

    void onAccountValidationComplete(final int statusCode, final Bundle params) throws RemoteException;

    void onPostInitCompleteWithConnectionInfo(final int statusCode, final IBinder binder, final ConnectionInfo info)
            throws RemoteException;

    /**
     * Receives the three calls from the broker. Each carries the status code first, then the
     * binder, if any, then the extras; a connection info is sent as a non-zero int and its extras.
     */
    abstract class Stub extends Binder implements GmsCallbacks {

        /**
         * Registers this object as the local interface for DESCRIPTOR, so a caller in the same
         * process gets it back from queryLocalInterface instead of a proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_ON_POST_INIT_COMPLETE: {
                    // Throws when the parcel's interface token is not DESCRIPTOR, before any field
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    onPostInitComplete(data.readInt(), data.readStrongBinder(), data.readBundle());
                    break;
                }

                case TRANSACTION_ON_ACCOUNT_VALIDATION_COMPLETE: {
                    data.enforceInterface(DESCRIPTOR);
                    onAccountValidationComplete(data.readInt(), data.readBundle());
                    break;
                }

                case TRANSACTION_ON_POST_INIT_COMPLETE_WITH_CONNECTION_INFO: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the sender's order of status, binder, presence flag and extras;
                    // reading them in another order would shift every later field.
                    final int statusCode = data.readInt();
                    final IBinder binder = data.readStrongBinder();
                    ConnectionInfo info = null;
                    // A zero flag means no connection info was sent, so the handler gets null
                    // rather than an empty ConnectionInfo.
                    if (data.readInt() != 0) {
                        info = new ConnectionInfo();
                        info.extras = data.readBundle();
                    }
                    onPostInitCompleteWithConnectionInfo(statusCode, binder, info);
                    break;
                }

                default:
                    // Unknown codes, including the system's own transactions, are left to Binder.
                    return super.onTransact(code, data, reply, flags);
            }
            // Marks the reply as successful, so the sender's readException returns normally.
            reply.writeNoException();
            return true;
        }
    }
}
