package unnamed;

/**
 * A feature a client asks the broker for; no member of it is used here.
 */
public final class Feature {
}
