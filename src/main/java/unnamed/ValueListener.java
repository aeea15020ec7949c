package unnamed;

/**
 * Receives values of type T; declares no member that is called here.
 */
public interface ValueListener<T> {
}
