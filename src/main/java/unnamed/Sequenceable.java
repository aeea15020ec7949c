package unnamed;

/**
 * A source of timestamped items. Long.MIN_VALUE from minSourceTimestamp means nothing is pending.
 */
public interface Sequenceable {
    long minSourceTimestamp();

    /**
     * Returns true only if the source made progress.
     */
    boolean advanceTo(final long timestamp);
}
