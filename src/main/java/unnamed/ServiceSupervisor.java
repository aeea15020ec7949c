/*
 * Starts and stops service bindings for clients through the context it holds, which getInstance
 * makes the application context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Binds and unbinds services for clients through the application context.
 */
public class ServiceSupervisor {

    public final Context context;

    public ServiceSupervisor(final Context context) {
        this.context = context;
    }

    /**
     * Holds nothing but the application context, so each call may give a new supervisor.
     */
    public static ServiceSupervisor getInstance(final Context context) {
        return new ServiceSupervisor(context.getApplicationContext());
    }

    public boolean bindService(final ConnectionKey key, final ServiceConnection connection, final String endpointName) {
        // The intent names the action and is limited to one package, so only a service in that
        // package can match.
        final Intent intent = new Intent(key.action).setPackage(key.packageName);
        // Returns what Context.bindService returns; false means the binding was not made.
        return context.bindService(intent, connection, key.bindFlags);
    }

    public void unbindService(final String action, final String packageName, final int bindFlags,
                              final ServiceConnection connection, final String endpointName) {
        context.unbindService(connection);
    }

    /**
     * Holds the action, package and flags that bindService turns into an intent and a bind call.
     */
    public static final class ConnectionKey {
        public final String action;
        public final String packageName;
        public final int bindFlags;

        public ConnectionKey(final String action, final String packageName, final int bindFlags) {
            this.action = action;
            this.packageName = packageName;
            this.bindFlags = bindFlags;
        }
    }
}
