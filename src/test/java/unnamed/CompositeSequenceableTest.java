/*
 * Checks that CompositeSequenceable takes the smallest pending timestamp of its sources and
 * advances them in timestamp order. Source is a queue of timestamps that drops its head when it is
 * advanced to or past that head.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.List;

import org.junit.Test;

public class CompositeSequenceableTest {

    /** Holds timestamps in order; advancing to or past the first one drops it. */
    static final class Source implements Sequenceable {
        final ArrayDeque<Long> pending;

        Source(final Long... timestamps) {
            pending = new ArrayDeque<>(List.of(timestamps));
        }

        @Override
        public long minSourceTimestamp() {
            return pending.isEmpty() ? Long.MIN_VALUE : pending.peek();
        }

        @Override
        public boolean advanceTo(final long timestamp) {
            // Short-circuiting polls only when the head is due, so one call drops at most one
            // item, and poll is then non-null, which makes the result true.
            return !pending.isEmpty() && pending.peek() <= timestamp && pending.poll() != null;
        }
    }

    @Test
    public void minimumIgnoresSourcesWithNothingPending() {
        // Source() reports Long.MIN_VALUE, which would be the minimum were it not skipped, so 3
        // shows that empty sources are ignored.
        assertEquals(3, new CompositeSequenceable(new Sequenceable[] {new Source(7L), new Source(), new Source(3L)})
                .minSourceTimestamp());
        assertEquals(Long.MIN_VALUE, new CompositeSequenceable(new Sequenceable[] {new Source(), new Source()})
                .minSourceTimestamp());
    }

    @Test
    public void advancesSourcesAtTheMinimumUntilNoneAdvances() {
        final Source first = new Source(3L, 5L, 9L);
        final Source second = new Source(4L);
        final CompositeSequenceable composite = new CompositeSequenceable(new Sequenceable[] {first, second});
        // From 3, 5, 9 and 4, advancing to 5 drops 3, 4 and 5 in turn and stops at 9.
        assertTrue(composite.advanceTo(5));
        assertEquals(9, composite.minSourceTimestamp());
        assertTrue(second.pending.isEmpty());
        // No timestamp at or before 5 is left, so no source advances.
        assertFalse(composite.advanceTo(5));
    }
}
