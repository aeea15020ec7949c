package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The broker that hands clients their service binder; it answers through the callbacks.
 */
public interface ServiceBroker extends IInterface {

    String DESCRIPTOR = "com.google.android.gms.common.internal.IGmsServiceBroker";
    int TRANSACTION_GET_SERVICE = IBinder.FIRST_CALL_TRANSACTION;

    void getService(final GmsCallbacks callbacks, final ServiceRequest request) throws RemoteException;
}
