package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A broker in another process, called through its binder.
 */
public final class ServiceBrokerProxy implements ServiceBroker {

    public final IBinder remote;

    public ServiceBrokerProxy(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Sends the callbacks' binder, then the request's fields in declaration order. Scopes and
     * features carry nothing but their number, which is -1 for a null array.
     */
    @Override
    public void getService(final GmsCallbacks callbacks, final ServiceRequest request) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(callbacks.asBinder());
            data.writeInt(request.apiVersion);
            data.writeString(request.callingPackage);
            data.writeBundle(request.extras);
            data.writeInt(request.scopes == null ? -1 : request.scopes.length);
            data.writeParcelable(request.account, 0);
            data.writeStrongBinder(request.authBinder);
            data.writeInt(request.defaultFeatures == null ? -1 : request.defaultFeatures.length);
            data.writeInt(request.apiFeatures == null ? -1 : request.apiFeatures.length);
            remote.transact(TRANSACTION_GET_SERVICE, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
