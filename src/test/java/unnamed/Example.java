/*
 * Shows the whole setup a host needs before a client can connect, then connects, prints the
 * client's state and service descriptor, and disconnects. The package is installed at
 * ApiAvailability.VERSION_CODE, and the broker component is bound to a BrokerStandIn whose service
 * binder has the descriptor the client expects. The main looper is idled so that queued connection
 * work runs before the client is read.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Connects a client to a service through the broker stand-in, then disconnects it. Run with
 * mvn -q test -Dtest=Example.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void connectAndDisconnect() throws Exception {
        // The host's part: the service package is installed and its broker can be bound.
        final Application app = RuntimeEnvironment.getApplication();
        final PackageInfo servicePackage = new PackageInfo();
        servicePackage.packageName = "com.google.android.gms";
        // ApiAvailability accepts any version at or above the minimum, so VERSION_CODE itself
        // passes.
        servicePackage.setLongVersionCode(ApiAvailability.VERSION_CODE);
        shadowOf(app.getPackageManager()).installPackage(servicePackage);
        final Binder service = new Binder();
        // Must equal what getServiceDescriptor returns below, or the connection fails.
        service.attachInterface(null, "example.Service");
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "Broker"), new BrokerStandIn(service));
        // Keeps unbindService from calling onServiceDisconnected, so disconnect prints no
        // suspension.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);

        final BaseGmsClient<IInterface> client = new BaseGmsClient<IInterface>(app, Looper.getMainLooper(), 1,
                new BaseGmsClient.ConnectionCallbacks() {
                    @Override
                    public void onConnectedCallback(final Bundle extras) {
                        System.out.println("onConnectedCallback");
                    }

                    @Override
                    public void onConnectionSuspendedCallback(final int cause) {
                        System.out.println("onConnectionSuspendedCallback: " + cause);
                    }
                },
                result -> System.out.println("connection failed: " + result.getErrorCode()), "example") {
            @Override
            public String getServiceDescriptor() {
                return "example.Service";
            }

            @Override
            public IInterface createServiceInterface(final IBinder binder) {
                return () -> binder;
            }

            @Override
            public String getStartServiceAction() {
                return "example.START";
            }
        };

        client.connect();
        // The connection completes through tasks on the main looper, so it must be idled before
        // isConnected and getService are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("connected: " + client.isConnected() + ", getService() gives a service for "
                + client.getService().asBinder().getInterfaceDescriptor());
        client.disconnect();
        System.out.println("after disconnect: connected: " + client.isConnected() + ", state " + client.state);
    }
}
