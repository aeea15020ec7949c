package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the broker, which on a phone is a service of another app and can't be had here.
 * It has no local interface, so a client reaches it through ServiceBrokerProxy. It answers every
 * getService call with onPostInitComplete(status, service, null) on the callbacks' binder.
 */
public final class BrokerStandIn extends Binder {

    public final IBinder service;
    public int status;

    public BrokerStandIn(final IBinder service) {
        this.service = service;
    }

    @Override
    protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags)
            throws RemoteException {
        if (code != ServiceBroker.TRANSACTION_GET_SERVICE) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(ServiceBroker.DESCRIPTOR);
        final IBinder callbacks = data.readStrongBinder();
        final Parcel answer = Parcel.obtain();
        final Parcel answerReply = Parcel.obtain();
        try {
            answer.writeInterfaceToken(GmsCallbacks.DESCRIPTOR);
            answer.writeInt(status);
            answer.writeStrongBinder(service);
            answer.writeBundle(null);
            callbacks.transact(GmsCallbacks.TRANSACTION_ON_POST_INIT_COMPLETE, answer, answerReply, 0);
            answerReply.readException();
        } finally {
            answerReply.recycle();
            answer.recycle();
        }
        reply.writeNoException();
        return true;
    }
}
