package unnamed;

import java.util.concurrent.Executor;

/**
 * A listener paired with the executor that its calls run on.
 */
public final class ListenerWithExecutor {

    public final EventListener listener;
    public final Executor executor;

    public ListenerWithExecutor(final EventListener listener, final Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }
}
