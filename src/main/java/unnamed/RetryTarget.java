package unnamed;

/**
 * Held by RetryState; nothing here calls it.
 */
public interface RetryTarget {
}
