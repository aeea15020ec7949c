package unnamed;

/**
 * Receives events; nothing here calls it.
 */
public interface EventListener {
}
