/*
 * Manages a bound connection to a remote service through numbered states: 1 unbound, 2 and 3
 * binding, 4 connected with a non-null service, 5 set while a lost connection is reported.
 * connect() checks availability, then setState binds through the supervisor. The bound binder
 * becomes the broker, an ErrorTask with code 0 makes getRemoteService query it, and
 * PostInitCallback returns the service binder as a ConnectedTask that moves the state to 4. Each
 * step after binding is posted to ClientHandler tagged with the sequence number, which disconnect
 * and rebinding raise so stale messages are dropped.
 */
package unnamed;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseGmsClient<T extends IInterface> {

    /**
     * Shared zero-length array sent as the default feature list of every ServiceRequest, and as
     * the API feature list unless getApiFeatures is overridden.
     */
    public static final Feature[] EMPTY_FEATURES = new Feature[0];
    public final Context context;
    public final int apiVersion;
    public final ConnectionCallbacks clientCallbacks;
    public final ConnectionFailedListener connectionFailedListener;
    public final Handler handler;
    /**
     * Guards serviceBroker, which the binding callbacks and disconnect write and getRemoteService
     * reads.
     */
    public final Object serviceBrokerLock = new Object();
    public final String endpointName;
    public final ServiceSupervisor supervisor;
    public final ApiAvailability availability;
    /**
     * Guards state and service together, so the check in setStateIfMatch and the bind or unbind
     * work in setState happen as one step.
     */
    public final Object stateLock = new Object();
    /**
     * Holders not yet delivered; each ListenerHolder adds itself on construction and removes
     * itself after delivery or failure, and disconnect empties the list.
     */
    public final ArrayList<ListenerHolder<?>> listeners = new ArrayList<>();
    public ServiceBroker serviceBroker;
    public ConnectionProgressCallbacks connectionCallbacks;
    public T service;
    /**
     * Starts at 1, the unbound state; only setState assigns it.
     */
    public int state = 1;
    public ClientServiceConnection serviceConnection;
    /**
     * Action, package and flags of the current binding, kept so unbindService gets the same values
     * that were bound.
     */
    public ConnectionSpec connectionSpec;
    /**
     * Error saved from a message 4; the handler reports it when no alternate binding is tried, and
     * a successful ConnectedTask resets it to null.
     */
    public ConnectionResult connectionResult = null;
    /**
     * Set when a generic error arrives during state 3; once true, checkServiceClassExists returns
     * false, so the handler makes no further alternate attempt.
     */
    public boolean isDead = false;
    /**
     * Generation counter copied into each handler message's arg1; a message whose arg1 no longer
     * matches it is stale and ClientHandler drops it.
     */
    public AtomicInteger sequence = new AtomicInteger(0);

    static {
        // Unused list of service names.
        String[] serviceNames = {"service_esmobile", "service_googleme"};
    }

    /**
     * Only the context, looper, supervisor and availability are null-checked; the callbacks,
     * listener and endpoint name may be null here, and later call sites test for that.
     */
    public BaseGmsClient(
            final Context context,
            final Looper looper,
            final ServiceSupervisor gmsClientSupervisor,
            final ApiAvailability googleApiAvailability,
            final int apiVersion,
            final ConnectionCallbacks clientCallbacks,
            final ConnectionFailedListener connectionFailedListener,
            final String endpointName) {

        this.context = Preconditions.checkNotNull(context, "Context must not be null");

        Preconditions.checkNotNull(looper, "Looper must not be null");
        this.supervisor = Preconditions.checkNotNull(gmsClientSupervisor, "Supervisor must not be null");
        this.availability = Preconditions.checkNotNull(googleApiAvailability, "API availability must not be null");
        // Results of binding and service requests are posted here, so their handling runs on this
        // looper's thread.
        this.handler = new ClientHandler(looper);

        this.apiVersion = apiVersion;
        this.clientCallbacks = clientCallbacks;
        this.connectionFailedListener = connectionFailedListener;
        this.endpointName = endpointName;
    }

    public BaseGmsClient(
            final Context context,
            final Looper looper,
            final int apiVersion,
            final ConnectionCallbacks clientCallbacks,
            final ConnectionFailedListener connectionFailedListener,
            final String endpointName) {
        // Unlike the main constructor, this one rejects null callbacks and listener, and takes the
        // shared supervisor and availability instances.
        this(context, looper, ServiceSupervisor.getInstance(context), ApiAvailability.getInstance(), apiVersion,
                Preconditions.checkNotNull(clientCallbacks), Preconditions.checkNotNull(connectionFailedListener), endpointName);
    }


    public abstract String getServiceDescriptor();

    public abstract T createServiceInterface(IBinder iBinder);

    public abstract String getStartServiceAction();

    /**
     * A non-null value allows a second binding in state 3 against this app's own package; with the
     * default null that path is never taken.
     */
    public String getAlternateServiceAction() {
        return null;
    }

    /**
     * Minimum version passed to the availability check in connect().
     */
    public int getMinApkVersion() {
        return ApiAvailability.VERSION_CODE;
    }


    /**
     * The sequence is raised first so ClientHandler drops any message already queued for the old
     * connection, and each holder's listener is cleared so a later delivery takes onFailure.
     * setState(1) then unbinds.
     */
    public void disconnect() {
        sequence.incrementAndGet();
        synchronized (listeners) {
            int length = listeners.size();
            for (int i = 0; i < length; i++) {
                listeners.get(i).clearListener();
            }
            listeners.clear();
        }
        synchronized (serviceBrokerLock) {
            serviceBroker = null;
        }
        setState(1, null);
    }

    /**
     * Only state 4 counts; checkConnected and getService rely on this.
     */
    public boolean isConnected() {
        synchronized (stateLock) {
            return state == 4;
        }
    }

    /**
     * True only in states 2 and 3; the handler uses it to discard results that arrive after the
     * client has left those states.
     */
    public boolean isConnectingOrConnected() {
        synchronized (stateLock) {
            return state == 2 || state == 3;
        }
    }

    /**
     * A nonzero availability code skips binding: the state goes back to 1 and the code is posted
     * as message 3 with no pending intent, reaching the adapter as a ConnectionResult carrying
     * that code. A zero code starts the default binding in state 2.
     */
    public void connect() {
        final int availabilityCode = availability.checkAvailability(context, getMinApkVersion());
        if (availabilityCode != 0) {
            setState(1, null);
            connectWithResolution(new ConnectionCallbackAdapter(), availabilityCode, null);
        } else {
            startConnect(new ConnectionCallbackAdapter());
        }
    }

    public final Context getContext() {
        return context;
    }

    public Bundle getExtraArgs() {
        return null;
    }

    /**
     * State 5 is tested before checkConnected so a dropped connection surfaces as
     * DeadObjectException rather than IllegalStateException.
     */
    public final T getService() throws DeadObjectException {
        synchronized (stateLock) {
            if (state == 5) {
                throw new DeadObjectException();
            }
            checkConnected();
            Preconditions.checkState(service != null, "Client is connected but service is null");
            return service;
        }
    }

    /**
     * Package used for the normal binding in setState; the alternate binding uses this app's own
     * package instead.
     */
    public String getDefaultServicePackage() {
        return "com.google.android.gms";
    }

    public boolean requiresAccount() {
        return false;
    }

    public boolean usesClientAccount() {
        return false;
    }

    public boolean requiresDefaultAccount() {
        return false;
    }

    public Account getAccount() {
        return null;
    }

    /**
     * The default empty set is non-null, so the adapter's request gets a zero-length scope array.
     */
    public Set<Scope> getScopes() {
        return Collections.EMPTY_SET;
    }

    /**
     * Called inside stateLock on every setState, before the bind or unbind work for the new state.
     */
    public void onServiceStateChanged(final int state, final T t) {
    }

    /**
     * Only reads the clock here; the handler calls it after the suspension callbacks for message
     * 6.
     */
    public void onConnectionSuspended(final int connectionResultCode) {
        System.currentTimeMillis();
    }

    public final void onConnectionInfoReceived(final ConnectionInfo connectionInfo) {
    }

    public void onServiceInitialized(final T t) {
        System.currentTimeMillis();
    }

    /**
     * State 2 makes setState bind the start action in the default package; the callbacks stored
     * here later receive the bind result through ErrorTask.
     */
    public void startConnect(final ConnectionProgressCallbacks connectionCallbacks) {
        this.connectionCallbacks = Preconditions.checkNotNull(connectionCallbacks, "Connection progress callbacks cannot be null.");
        setState(2, null);
    }

    /**
     * Reports the code asynchronously as message 3, tagged with the current sequence so a
     * disconnect before delivery drops it.
     */
    public void connectWithResolution(final ConnectionProgressCallbacks connectionCallbacks, final int connectionResultCode, final PendingIntent pendingIntent) {
        this.connectionCallbacks = Preconditions.checkNotNull(connectionCallbacks, "Connection progress callbacks cannot be null.");
        handler.sendMessage(handler.obtainMessage(3, sequence.get(), connectionResultCode, pendingIntent));
    }

    /**
     * Runs once the bind step reports success; builds a ServiceRequest and asks the broker, whose
     * reply returns through PostInitCallback as message 1.
     */
    public void getRemoteService(final AccountAccessor service, final Set<Scope> set) {
        final Bundle bundle = getServiceRequestBundle();
        final ServiceRequest request = new ServiceRequest(apiVersion);
        request.callingPackage = context.getPackageName();
        request.extras = bundle;
        if (set != null) {
            request.scopes = set.toArray(new Scope[set.size()]);
        }
        if (requiresDefaultAccount()) {
            // Without an override of getAccount, a placeholder account is sent.
            request.account = (getAccount() != null) ? getAccount() : new Account("<<default account>>", "com.google");
            // Here service is the accessor parameter, not the field; its binder is attached only
            // when a caller passes one, and the adapter passes null.
            if (service != null) {
                request.authBinder = service.asBinder();
            }
        } else if (this.usesClientAccount()) {
            request.account = this.getAccount();
        }
        request.defaultFeatures = BaseGmsClient.EMPTY_FEATURES;
        request.apiFeatures = this.getApiFeatures();
        try {
            // The broker is read under its lock because binding callbacks and disconnect can null
            // it; with no broker the call only logs, and no reply follows.
            synchronized (this.serviceBrokerLock) {
                if (this.serviceBroker != null) {
                    this.serviceBroker.getService(new PostInitCallback(this, sequence.get()), request);
                } else {
                    Log.w("GmsClient", "mServiceBroker is null, client disconnected");
                }
            }
        } catch (DeadObjectException ex2) {
            // A dead broker is treated as a lost connection: message 6 with cause 1 moves the
            // state through 5 back to 1.
            Log.w("GmsClient", "IGmsServiceBroker.getService failed", ex2);
            this.sendDisconnectMessage(1);
        } catch (SecurityException ex) {
            // SecurityException is caught ahead of RuntimeException so it propagates to the caller
            // instead of being logged.
            throw ex;
        } catch (RemoteException ex3) {
            // Other failures are posted as a service-request result with code 8, which
            // ResultTask's default branch turns into state 1 and a failure report.
            Log.w("GmsClient", "IGmsServiceBroker.getService failed", ex3);
            sendServiceBinderMessage(8, null, null, sequence.get());
        } catch (RuntimeException ex4) {
            Log.w("GmsClient", "IGmsServiceBroker.getService failed", ex4);
            sendServiceBinderMessage(8, null, null, sequence.get());
        }
    }

    public Feature[] getApiFeatures() {
        return BaseGmsClient.EMPTY_FEATURES;
    }

    public Bundle getServiceRequestBundle() {
        return new Bundle();
    }

    public final void checkConnected() {
        if (!isConnected()) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }

    public void onConnectionFailedResult(final ConnectionResult result) {
        result.getErrorCode();
        System.currentTimeMillis();
    }

    /**
     * During state 3 the error goes out as message 5 and sets isDead, ruling out another alternate
     * attempt; otherwise message 4 lets the handler try the alternate binding. Both carry 16 in
     * arg2.
     */
    public final void sendGenericErrorMessage(final int errorCode) {
        final int what = this.isConnecting() ? 5 : 4;
        if (what == 5) {
            this.isDead = true;
        }
        this.handler.sendMessage(this.handler.obtainMessage(what, this.sequence.get(), 16));
    }

    /**
     * arg1 is the sequence of the connection that made the request; if it no longer matches, the
     * handler fails the ConnectedTask instead of delivering it.
     */
    public void sendServiceBinderMessage(final int resultCode, final IBinder binder, final Bundle data, final int arg1) {
        handler.sendMessage(handler.obtainMessage(1, arg1, -1, new ConnectedTask(resultCode, binder, data)));
    }


    /**
     * Posts a bind result as message 7; the ErrorTask built here always has null extras.
     */
    public final void sendErrorMessage(final int resultCode, final Bundle bundle, final int arg1) {
        handler.sendMessage(handler.obtainMessage(7, arg1, -1, new ErrorTask(resultCode, null)));
    }

    /**
     * Reports a lost connection as message 6 with the cause in arg2.
     */
    public void sendDisconnectMessage(final int arg1) {
        handler.sendMessage(handler.obtainMessage(6, sequence.get(), arg1));
    }

    /**
     * The argument check ties state 4 to a non-null service and every other state to null.
     * Entering 2 or 3 replaces any existing binding, entering 1 unbinds, and a failed bind is
     * reported as code 16 through message 7.
     */
    public final void setState(final int state, final T service) {
        Preconditions.checkArgument((state == 4) == (service != null));
        synchronized (stateLock) {
            this.state = state;
            this.service = service;
            this.onServiceStateChanged(state, service);
            switch (state) {
                case 4: {
                    this.onServiceInitialized(service);
                    break;
                }

                case 2:
                case 3: {
                    // A leftover connection means connect ran without disconnect; it is unbound
                    // and the sequence raised so its late messages are dropped and two bindings
                    // never coexist.
                    if (this.serviceConnection != null && this.connectionSpec != null) {
                        final String action = this.connectionSpec.getAction();
                        final String packageName = this.connectionSpec.getPackageName();
                        final StringBuilder sb = new StringBuilder();
                        sb.append("Calling connect() while still connected, missing disconnect() for ").append(action).append(" on ").append(packageName);
                        Log.e("GmsClient", sb.toString());
                        supervisor.unbindService(connectionSpec.getAction(), connectionSpec.getPackageName(), connectionSpec.getBindFlags(), serviceConnection, getEndpointName());
                        sequence.incrementAndGet();
                    }
                    // The new connection records the current sequence and tags every message it
                    // posts with it.
                    this.serviceConnection = new ClientServiceConnection(sequence.get());
                    // State 3 with an alternate action binds that action in this app's package;
                    // every other case binds the start action in the default package. Both use
                    // bind flags 129.
                    connectionSpec = (this.state == 3 && this.getAlternateServiceAction() != null) ?
                            new ConnectionSpec(getContext().getPackageName(), this.getAlternateServiceAction(), true, 129) :
                            new ConnectionSpec(getDefaultServicePackage(), getStartServiceAction(), false, 129);
                    if (!supervisor.bindService(new ServiceSupervisor.ConnectionKey(connectionSpec.getAction(), connectionSpec.getPackageName(), connectionSpec.getBindFlags()),
                            serviceConnection, getEndpointName())) {
                        final String action = connectionSpec.getAction();
                        final String packageName = connectionSpec.getPackageName();
                        final StringBuilder sb2 = new StringBuilder();
                        sb2.append("unable to connect to service: ").append(action).append(" on ").append(packageName);
                        Log.e("GmsClient", sb2.toString());
                        // The failure reaches the stored progress callbacks through ErrorTask's
                        // default branch with code 16.
                        sendErrorMessage(16, null, this.sequence.get());
                        break;
                    }
                    break;
                }

                case 1: {
                    // Unbinds with the spec that was used to bind; connectionSpec itself is kept.
                    if (this.serviceConnection != null) {
                        supervisor.unbindService(connectionSpec.getAction(), connectionSpec.getPackageName(), connectionSpec.getBindFlags(), serviceConnection, getEndpointName());
                        serviceConnection = null;
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * True only in state 3, the alternate binding attempt.
     */
    public final boolean isConnecting() {
        synchronized (stateLock) {
            return state == 3;
        }
    }

    /**
     * Falls back to the context's class name when no endpoint name was given.
     */
    public final String getEndpointName() {
        return (endpointName == null) ? context.getClass().getName() : endpointName;
    }

    // True when an alternate action is set and the service descriptor class can be loaded.
    public final boolean checkServiceClassExists() {
        if (isDead) {
            return false;
        }
        if (TextUtils.isEmpty(getServiceDescriptor())) {
            return false;
        }
        if (TextUtils.isEmpty(getAlternateServiceAction())) {
            return false;
        }
        try {
            Class.forName(getServiceDescriptor());
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    /**
     * Base for results posted to the handler. The holder's listener is Boolean true, so after
     * disconnect clears it, delivery goes to onFailure, which does nothing here.
     */
    public abstract class ResultTask extends ListenerHolder {
        public final int resultCode;
        public final Bundle resultExtras;

        public abstract boolean handleResultCode();

        public abstract void onResult(final ConnectionResult p0);

        public ResultTask(final int resultCode, final Bundle resultExtras) {
            super(true);
            this.resultCode = resultCode;
            this.resultExtras = resultExtras;
        }

        @Override
        public final void onFailure() {
        }

        /**
         * Code 0 asks the subclass to finish the step and falls back to state 1 with result 8 if
         * it declines; code 10 resets and throws; any other code resets to state 1 and reports
         * that code, with the pending intent from the extras if present. Example: a result of 8
         * with null extras reports ConnectionResult(8, null).
         */
        @Override
        public final void notifyListener(final Object o) {
            final Boolean b = (Boolean) o;
            // A null value resets to state 1 without reporting anything.
            if (b == null) {
                updateState(BaseGmsClient.this, 1, null);
            } else {
                switch (resultCode) {
                    case 0: {
                        if (!handleResultCode()) {
                            BaseGmsClient.updateState(BaseGmsClient.this, 1, null);
                            onResult(new ConnectionResult(8, null));
                        }
                        break;
                    }

                    case 10: {
                        BaseGmsClient.updateState(BaseGmsClient.this, 1, null);
                        final String name = this.getClass().getSimpleName();
                        final String startServiceAction = BaseGmsClient.this.getStartServiceAction();
                        final String serviceDescriptor = BaseGmsClient.this.getServiceDescriptor();
                        final StringBuilder sb = new StringBuilder();
                        sb.append("A fatal developer error has occurred. Class name: ").append(name).append(". Start service action: ").append(startServiceAction).append(". Service Descriptor: ").append(serviceDescriptor).append(". ");
                        throw new IllegalStateException(sb.toString());
                    }

                    default: {
                        updateState(BaseGmsClient.this, 1, null);
                        PendingIntent pendingIntent;
                        if (resultExtras != null) {
                            pendingIntent = this.resultExtras.getParcelable("pendingIntent");
                        } else {
                            pendingIntent = null;
                        }
                        onResult(new ConnectionResult(resultCode, pendingIntent));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Bind result, posted as message 7. Code 0 hands a success result to the progress callbacks,
     * which the adapter answers with getRemoteService. Extras are always null, so a failure report
     * never carries a pending intent.
     */
    public final class ErrorTask extends ResultTask {
        public ErrorTask(final int resultCode, final Bundle bundle) {
            super(resultCode, null);
        }

        @Override
        public final void onResult(final ConnectionResult result) {
            // The state is already 1 here, so sendConnectionError posts message 4; the handler
            // lets that through because requiresAccount is true and retries with the alternate
            // binding in state 3.
            if (requiresAccount() && isServiceAvailable(BaseGmsClient.this)) {
                sendConnectionError(BaseGmsClient.this, 16);
            } else {
                connectionCallbacks.onConnectionFailed(result);
                onConnectionFailedResult(result);
            }
        }

        @Override
        public final boolean handleResultCode() {
            connectionCallbacks.onConnectionFailed(ConnectionResult.RESULT_SUCCESS);
            return true;
        }
    }

    /**
     * Service-request result, posted as message 1; code 0 with a binder whose descriptor matches
     * becomes the service and moves the state to 4.
     */
    public final class ConnectedTask extends ResultTask {
        public final IBinder binder;

        public ConnectedTask(final int resultCode, final IBinder binder, final Bundle bundle) {
            super(resultCode, bundle);
            this.binder = binder;
        }

        @Override
        public final void onResult(final ConnectionResult result) {
            // Failures go to the optional failure listener, not to the progress callbacks.
            if (connectionFailedListener != null) {
                connectionFailedListener.onConnectionFailedCallback(result);
            }
            onConnectionFailedResult(result);
        }

        @Override
        public final boolean handleResultCode() {
            try {
                final String interfaceDescriptor = binder.getInterfaceDescriptor();
                // A descriptor mismatch declines, so notifyListener resets to state 1 and reports
                // code 8.
                if (!getServiceDescriptor().equals(interfaceDescriptor)) {
                    final String serviceDescriptor = getServiceDescriptor();
                    final StringBuilder sb = new StringBuilder();
                    sb.append("service descriptor mismatch: ").append(serviceDescriptor).append(" vs. ").append(interfaceDescriptor);
                    Log.e("GmsClient", sb.toString());
                    return false;
                }
                final T service = createServiceInterface(binder);
                // The state moves to 4 only from 2 or 3; if something already reset it, the move
                // is refused and the task declines.
                if (service != null && (setStateIfMatch(2, 4, service) || setStateIfMatch(3, 4, service))) {
                    // Clears any error saved from an earlier message 4.
                    BaseGmsClient.setConnectionResult(BaseGmsClient.this, null);
                    final Bundle extraArgs = BaseGmsClient.this.getExtraArgs();
                    if (clientCallbacks != null) {
                        clientCallbacks.onConnectedCallback(extraArgs);
                    }
                    return true;
                }
            } catch (RemoteException ex) {
                Log.w("GmsClient", "service probably died");
                return false;
            }
            return false;
        }
    }

    /**
     * Binding callback for one generation; clientId is the sequence at creation and tags the
     * messages this connection posts, so callbacks from a replaced connection are dropped.
     */
    public final class ClientServiceConnection implements ServiceConnection {
        public final int clientId;

        public ClientServiceConnection(final int clientId) {
            super();
            this.clientId = clientId;
        }

        @Override
        public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
            // A null binder is reported as a generic error with code 16 instead of a bind result.
            if (binder == null) {
                BaseGmsClient.sendConnectionError(BaseGmsClient.this, 16);
                return;
            }
            synchronized (BaseGmsClient.getServiceBrokerLock(BaseGmsClient.this)) {
                ServiceBroker broker;
                if (binder == null) {
                    broker = null;
                } else {
                    // A broker living in this process is used directly; otherwise calls go through
                    // a proxy over the binder.
                    final IInterface localInterface = binder.queryLocalInterface(ServiceBroker.DESCRIPTOR);
                    if (localInterface instanceof ServiceBroker) {
                        broker = (ServiceBroker) localInterface;
                    } else {
                        broker = new ServiceBrokerProxy(binder);
                    }
                }
                BaseGmsClient.setServiceBroker(BaseGmsClient.this, broker);
            }
            // Code 0 here is the bind success that leads ErrorTask to start getRemoteService.
            BaseGmsClient.this.sendErrorMessage(0, null, this.clientId);
        }

        @Override
        public final void onServiceDisconnected(final ComponentName componentName) {
            synchronized (BaseGmsClient.getServiceBrokerLock(BaseGmsClient.this)) {
                BaseGmsClient.setServiceBroker(BaseGmsClient.this, null);
            }
            // Message 6 with cause 1 moves the client through state 5 back to 1 and notifies the
            // suspension callbacks.
            BaseGmsClient.this.handler.sendMessage(BaseGmsClient.this.handler.obtainMessage(6, this.clientId, 1));
        }
    }

    public interface ConnectionCallbacks {
        void onConnectedCallback(final Bundle p0);

        void onConnectionSuspendedCallback(final int p0);
    }

    /**
     * Receives every bind and availability outcome, the success result included, which
     * ConnectionCallbackAdapter uses to continue with getRemoteService.
     */
    public interface ConnectionProgressCallbacks {
        void onConnectionFailed(final ConnectionResult p0);
    }

    public interface ConnectionFailedListener {
        void onConnectionFailedCallback(final ConnectionResult p0);
    }

    /**
     * Each instance adds itself to the client's listener list on construction and leaves it after
     * one delivery; delivered makes a reuse show up as a log warning.
     */
    public abstract class ListenerHolder<TListener> {
        public TListener listener;
        public boolean delivered;

        public ListenerHolder(final TListener listener) {
            super();
            this.listener = listener;
            this.delivered = false;
            synchronized (BaseGmsClient.getListeners(BaseGmsClient.this)) {
                BaseGmsClient.getListeners(BaseGmsClient.this).add(this);
            }
        }

        public abstract void notifyListener(final TListener p0);

        public abstract void onFailure();

        /**
         * Used by disconnect; a later delivery then finds null and calls onFailure.
         */
        public final void clearListener() {
            synchronized (this) {
                this.listener = null;
            }
        }

        public final void removeListener() {
            clearListener();
            synchronized (BaseGmsClient.getListeners(BaseGmsClient.this)) {
                BaseGmsClient.getListeners(BaseGmsClient.this).remove(this);
            }
        }

        /**
         * The listener is read under the holder's lock but notified outside it. If notifyListener
         * throws, onFailure runs and the exception propagates before the holder is marked
         * delivered or removed from the list.
         */
        public final void deliverListener() {
            final Object o;
            synchronized (this) {
                o = this.listener;
                if (this.delivered) {
                    final String value = String.valueOf(this);
                    final StringBuilder sb = new StringBuilder();
                    sb.append("Callback proxy ").append(value).append(" being reused. This is not safe.");
                    Log.w("GmsClient", sb.toString());
                }
            }
            if (o != null) {
                try {
                    notifyListener((TListener) o);
                } catch (RuntimeException ex) {
                    onFailure();
                    throw ex;
                }
            } else {
                onFailure();
            }
            synchronized (this) {
                delivered = true;
            }
            this.removeListener();
        }

    }

    /**
     * Message codes: 1 service-request result, 2 callback that needs a connection, 3 availability
     * or resolution result, 4 generic error outside state 3, 5 generic error in state 3, 6 lost
     * connection, 7 bind result.
     */
    public final class ClientHandler extends BaseHandler {
        public ClientHandler(final Looper looper) {
            super(looper);
        }

        /**
         * Messages 1, 2 and 7 carry a ListenerHolder in obj; failing it runs onFailure and drops
         * it from the list.
         */
        public void failHolder(final Message message) {
            final ListenerHolder listenerHolder = (ListenerHolder) message.obj;
            listenerHolder.onFailure();
            listenerHolder.removeListener();
        }

        public static boolean isCallbackMessage(final Message message) {
            return message.what == 2 || message.what == 1 || message.what == 7;
        }

        @Override
        public final void handleMessage(final Message message) {
            // Stale messages are dropped, and holders they carry are failed. Example: a bind
            // result tagged 3 that arrives after disconnect raised the sequence to 4 is discarded.
            if (BaseGmsClient.this.sequence.get() != message.arg1) {
                if (isCallbackMessage(message)) {
                    failHolder(message);
                }
                return;
            }
            // Message 4 is exempt when requiresAccount is true because ErrorTask posts it after
            // resetting to state 1, and it must still reach the alternate retry below.
            if ((message.what == 1 || message.what == 7 || (message.what == 4 && !requiresAccount())
                    || message.what == 5) && !isConnectingOrConnected()) {
                failHolder(message);
                return;
            }
            // The generic code from arg2 is saved; if an alternate action is set, the descriptor
            // class loads and the client is not dead, state 3 starts a second binding, otherwise
            // the saved result is reported.
            if (message.what == 4) {
                BaseGmsClient.setConnectionResult(BaseGmsClient.this, new ConnectionResult(message.arg2));
                if (isServiceAvailable(BaseGmsClient.this) && !isDeadState(BaseGmsClient.this)) {
                    updateState(BaseGmsClient.this, 3, null);
                    return;
                }
                final ConnectionResult result = (BaseGmsClient.getConnectionResult(BaseGmsClient.this) != null) ?
                        BaseGmsClient.getConnectionResult(BaseGmsClient.this) :
                        new ConnectionResult(8);
                connectionCallbacks.onConnectionFailed(result);
                onConnectionFailedResult(result);
            } else {
                // Message 5 comes from a failure during the alternate attempt, so it is reported
                // without another retry.
                if (message.what == 5) {
                    final ConnectionResult result2 = (BaseGmsClient.getConnectionResult(BaseGmsClient.this) != null) ?
                            BaseGmsClient.getConnectionResult(BaseGmsClient.this) :
                            new ConnectionResult(8);
                    connectionCallbacks.onConnectionFailed(result2);
                    onConnectionFailedResult(result2);
                } else if (message.what == 3) {
                    final PendingIntent pendingIntent = (message.obj instanceof PendingIntent) ? (PendingIntent) message.obj : null;
                    final ConnectionResult result3 = new ConnectionResult(message.arg2, pendingIntent);
                    connectionCallbacks.onConnectionFailed(result3);
                    onConnectionFailedResult(result3);
                } else if (message.what == 6) {
                    // State 5 is set first so getService throws DeadObjectException while
                    // callbacks run; the final compare-and-set returns to 1, which unbinds, only
                    // if nothing moved the state meanwhile.
                    updateState(BaseGmsClient.this, 5, null);
                    if (clientCallbacks != null) {
                        clientCallbacks.onConnectionSuspendedCallback(message.arg2);
                    }
                    onConnectionSuspended(message.arg2);
                    BaseGmsClient.compareAndSetState(BaseGmsClient.this, 5, 1, null);
                } else if (message.what == 2 && !BaseGmsClient.this.isConnected()) {
                    // Message 2 is delivered only while connected; otherwise its holder is failed.
                    failHolder(message);
                } else if (isCallbackMessage(message)) {
                    final ListenerHolder listenerHolder = (ListenerHolder) message.obj;
                    listenerHolder.deliverListener();
                } else {
                    final int what = message.what;
                    final StringBuilder sb = new StringBuilder();
                    sb.append("Don't know how to handle message: ").append(what);
                    Log.wtf("GmsClient", sb.toString(), new Exception());
                }
            }
        }
    }

    /**
     * Binder stub handed to the broker; clientId is the sequence when the request was made, and
     * client is cleared after the first completion so a second reply fails the null check.
     */
    public static final class PostInitCallback extends GmsCallbacks.Stub {
        public final int clientId;
        public BaseGmsClient client;

        public PostInitCallback(final BaseGmsClient client, final int clientId) {
            super();
            this.client = client;
            this.clientId = clientId;
        }

        @Override
        public final void onAccountValidationComplete(final int statusCode, final Bundle bundle) {
            Log.wtf("GmsClient", "received deprecated onAccountValidationComplete callback, ignoring", new Exception());
        }

        @Override
        public final void onPostInitComplete(final int statusCode, final IBinder binder, final Bundle bundle) {
            Preconditions.checkNotNull(client, "onPostInitComplete can be called only once per call to getRemoteService");
            client.sendServiceBinderMessage(statusCode, binder, bundle, clientId);
            client = null;
        }

        @Override
        public final void onPostInitCompleteWithConnectionInfo(int statusCode, IBinder binder, ConnectionInfo connectionInfo) {
            Preconditions.checkNotNull(client, "onPostInitCompleteWithConnectionInfo can be called only once per call to"
                    + "getRemoteService");
            Preconditions.checkNotNull(connectionInfo);
            handleConnectionInfo(client, connectionInfo);
            onPostInitComplete(statusCode, binder, connectionInfo.extras);
        }
    }

    /**
     * Progress callbacks used by connect(): a success result continues with getRemoteService and
     * the default scopes, any other result goes to the optional failure listener.
     */
    public class ConnectionCallbackAdapter implements ConnectionProgressCallbacks {

        public ConnectionCallbackAdapter() {
            super();
        }

        @Override
        public void onConnectionFailed(final ConnectionResult result) {
            if (result.isSuccess()) {
                getRemoteService(null, getScopes());
            } else if (connectionFailedListener != null) {
                connectionFailedListener.onConnectionFailedCallback(result);
            }
        }
    }

    public static void handleConnectionInfo(BaseGmsClient baseGmsClient, ConnectionInfo connectionInfo) {
        baseGmsClient.onConnectionInfoReceived(connectionInfo);
    }

    /**
     * Posts a generic error through sendGenericErrorMessage, which always carries 16 whatever code
     * is given here.
     */
    public static void sendConnectionError(BaseGmsClient baseGmsClient, int errorCode) {
        baseGmsClient.sendGenericErrorMessage(16);
    }

    public static ArrayList getListeners(BaseGmsClient baseGmsClient) {
        return baseGmsClient.listeners;
    }

    /**
     * The service passed on is always null, so state must not be 4 or setState's argument check
     * throws.
     */
    public static void updateState(BaseGmsClient baseGmsClient, int state, IInterface iinterface) {
        baseGmsClient.setState(state, null);
    }

    public static Object getServiceBrokerLock(BaseGmsClient baseGmsClient) {
        return baseGmsClient.serviceBrokerLock;
    }

    public static ServiceBroker setServiceBroker(BaseGmsClient baseGmsClient, ServiceBroker serviceBroker) {
        baseGmsClient.serviceBroker = serviceBroker;
        return serviceBroker;
    }

    public static ConnectionResult getConnectionResult(BaseGmsClient baseGmsClient) {
        return baseGmsClient.connectionResult;
    }

    public static boolean isServiceAvailable(BaseGmsClient baseGmsClient) {
        return baseGmsClient.checkServiceClassExists();
    }

    public static boolean isDeadState(BaseGmsClient baseGmsClient) {
        return baseGmsClient.isDead;
    }

    /**
     * Holding stateLock across check and set makes them one step; setState re-enters the same
     * lock.
     */
    public final boolean setStateIfMatch(int currentState, int newState, T interfaceObject) {
        synchronized (this.stateLock) {
            if (this.state != currentState) {
                return false;
            } else {
                BaseGmsClient.this.setState(newState, interfaceObject);
                return true;
            }
        }
    }

    /**
     * Same as setStateIfMatch; the handler uses it to return from 5 to 1 only if nothing else
     * changed the state.
     */
    public static boolean compareAndSetState(BaseGmsClient baseGmsClient, int currentState, int newState, IInterface interfaceObject) {
        return baseGmsClient.setStateIfMatch(currentState, newState, interfaceObject);
    }

    public static ConnectionResult setConnectionResult(BaseGmsClient baseGmsClient, ConnectionResult result) {
        baseGmsClient.connectionResult = result;
        return result;
    }

    public static ConnectionCallbacks getClientCallbacks(BaseGmsClient baseGmsClient) {
        return baseGmsClient.clientCallbacks;
    }

    public static ConnectionFailedListener getConnectionFailedListener(BaseGmsClient baseGmsClient) {
        return baseGmsClient.connectionFailedListener;
    }
}
