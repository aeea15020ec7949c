/*
 * Drives the client through connecting, failing, disconnecting and losing its service, and records
 * each callback as a string in events so tests compare whole sequences. setUp installs the service
 * package, maps the broker component to a BrokerStandIn that returns service, and builds a client
 * whose descriptor is DESCRIPTOR. Queued work runs on the main looper only when a test calls idle
 * or runOneTask, so each test chooses how far a connection gets before it checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The client against the broker stand-in, with the host's part done as in Example.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseGmsClientTest {

    static final String PACKAGE = "com.google.android.gms";
    static final String ACTION = "test.START";
    static final String DESCRIPTOR = "test.Service";

    /**
     * Filled by the callbacks in setUp as "connected", "suspended <cause>" or "failed <code>".
     */
    final List<String> events = new ArrayList<>();
    final Binder service = new Binder();
    /**
     * Answers getService with service and its status field, which stays 0 unless a test sets it.
     */
    final BrokerStandIn broker = new BrokerStandIn(service);
    Application app;
    BaseGmsClient<IInterface> client;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        install(ApiAvailability.VERSION_CODE);
        // Gives service the descriptor the client asks for; a different one makes the connection
        // fail with code 8.
        service.attachInterface(null, DESCRIPTOR);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(PACKAGE, "Broker"), broker);
        // Keeps unbinding from calling onServiceDisconnected, which would add a suspended event
        // after disconnect.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        client = new BaseGmsClient<IInterface>(app, Looper.getMainLooper(), 1,
                new BaseGmsClient.ConnectionCallbacks() {
                    @Override
                    public void onConnectedCallback(final Bundle extras) {
                        events.add("connected");
                    }

                    @Override
                    public void onConnectionSuspendedCallback(final int cause) {
                        events.add("suspended " + cause);
                    }
                },
                result -> events.add("failed " + result.getErrorCode()), null) {
            @Override
            public String getServiceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IInterface createServiceInterface(final IBinder binder) {
                // IInterface declares only asBinder, so the lambda wraps the binder the client
                // received, and getService().asBinder() yields it.
                return () -> binder;
            }

            @Override
            public String getStartServiceAction() {
                return ACTION;
            }
        };
    }

    /**
     * A later call replaces the installed package, so installing a lower version downgrades it.
     */
    void install(final long versionCode) {
        final PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.setLongVersionCode(versionCode);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Runs every task queued on the main looper, where the callbacks that fill events are
     * delivered.
     */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Connects and gives the last event, which must not leave the client connected. */
    String connectAndFail() {
        client.connect();
        idle();
        assertFalse(client.isConnected());
        return events.get(events.size() - 1);
    }

    @Test
    public void connectsAndGivesTheBrokersService() throws Exception {
        client.connect();
        idle();
        assertEquals(List.of("connected"), events);
        assertTrue(client.isConnected());
        assertSame(service, client.getService().asBinder());
    }

    @Test
    public void failuresReachTheListenerWithTheirCodes() {
        // Each later step keeps the earlier faults in place, except status, which goes back to 0,
        // so every new code must be reported ahead of the faults left over.
        broker.status = 7;
        assertEquals("failed 7", connectAndFail());
        broker.status = 0;
        service.attachInterface(null, "other.Service");
        assertEquals("failed 8", connectAndFail());
        // The wrong descriptor is still attached, yet binding now fails first, giving 16.
        shadowOf(app).declareActionUnbindable(ACTION);
        assertEquals("failed 16", connectAndFail());
        // One below the version setUp installs; ApiAvailability answers 2 for an older package.
        install(ApiAvailability.VERSION_CODE - 1);
        assertEquals("failed 2", connectAndFail());
        // With the package gone ApiAvailability answers 1, and that code wins over every earlier
        // fault.
        shadowOf(app.getPackageManager()).removePackage(PACKAGE);
        assertEquals("failed 1", connectAndFail());
    }

    @Test
    public void disconnectUnbindsAndDropsAQueuedResult() {
        client.connect();
        idle();
        client.disconnect();
        assertFalse(client.isConnected());
        assertThrows(IllegalStateException.class, client::getService);
        // Disconnect made exactly one unbindService call.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        idle();
        client.connect();
        // The broker is bound and the bind result is queued.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // After the first task one listener is pending, and disconnect must clear it.
        assertEquals(1, BaseGmsClient.getListeners(client).size());
        client.disconnect();
        assertTrue(BaseGmsClient.getListeners(client).isEmpty());
        idle();
        assertFalse(client.isConnected());
        // Only the first connection's event appears: the result queued before the second
        // disconnect is never delivered.
        assertEquals(List.of("connected"), events);
    }

    @Test
    public void lostServiceIsReportedAsSuspended() {
        client.connect();
        idle();
        // Acts as the system losing the bound service while the client is connected.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        idle();
        assertEquals(List.of("connected", "suspended 1"), events);
        // The loss leaves the client in state 1.
        assertEquals(1, client.state);
    }
}
