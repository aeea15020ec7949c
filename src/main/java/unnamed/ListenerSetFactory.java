/*
 * Supplies the listener set: it always resolves the listener and executor providers, then returns
 * an empty set when the JSON provider yields null, and otherwise a one-element set pairing that
 * listener with that executor.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class ListenerSetFactory implements InstanceFactory {
    /**
     * Same as the constructor; each get() queries all three providers again.
     */
    public static ListenerSetFactory create(InstanceProvider<EventListener> listenerProvider, InstanceProvider<Executor> executorProvider, InstanceProvider<JSONObject> jsonProvider) {
        return new ListenerSetFactory(listenerProvider, executorProvider, jsonProvider);
    }

    public final InstanceProvider<EventListener> listener;
    public final InstanceProvider<Executor> executor;
    public final InstanceProvider<JSONObject> json;

    public ListenerSetFactory(InstanceProvider<EventListener> listener, InstanceProvider<Executor> executor, InstanceProvider<JSONObject> json) {
        this.listener = listener;
        this.executor = executor;
        this.json = json;
    }

    @Override
    public final Object get() {
        EventListener listener = this.listener.get();
        Executor executor = this.executor.get();
        // The JSON value only acts as a switch; its content is never read.
        Set<ListenerWithExecutor> listeners = json.get() == null ? Collections.emptySet() : Collections.singleton(new ListenerWithExecutor(listener, executor));
        FactoryPreconditions.checkNotNull(listeners, "Cannot return null from a non-@Nullable @Provides method");
        return listeners;
    }
}
