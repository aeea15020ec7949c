/*
 * Checks that both factories call their providers on each get instead of keeping an earlier
 * result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FactoriesTest {

    @Test
    public void listenerSetIsEmptyWithoutJsonElseHoldsTheListenerWithItsExecutor() {
        final EventListener listener = new EventListener() { };
        // Runs each task on the calling thread.
        final Executor executor = Runnable::run;
        // A one-element array lets the lambda see changes made to json after the factory is built.
        final JSONObject[] json = {null};
        final ListenerSetFactory factory = ListenerSetFactory.create(() -> listener, () -> executor, () -> json[0]);
        // A null JSON object from the provider gives an empty set.
        assertEquals(Set.of(), factory.get());
        json[0] = new JSONObject();
        // The same factory now sees a JSON object and returns a set holding one
        // ListenerWithExecutor.
        final Set<?> set = (Set<?>) factory.get();
        assertEquals(1, set.size());
        final ListenerWithExecutor only = (ListenerWithExecutor) set.iterator().next();
        assertSame(listener, only.listener);
        assertSame(executor, only.executor);
    }

    @Test
    public void appSettingsAreBuiltAnewFromTheProviders() {
        final SettingsStore store = new SettingsStore() { };
        final Context context = RuntimeEnvironment.getApplication();
        final AppSettingsFactory factory = new AppSettingsFactory(() -> store, () -> context);
        final AppSettings settings = (AppSettings) factory.get();
        assertSame(store, settings.store);
        assertSame(context, settings.context);
        // A second get builds a new AppSettings instead of returning the first one.
        assertNotSame(settings, factory.get());
    }
}
