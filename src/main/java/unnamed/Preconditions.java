/*
 * Static checks that return normally when a condition holds and throw otherwise, so callers can
 * guard an argument or state in one line.
 */
package unnamed;

/**
 * Argument and state checks; each failure throws the standard exception of its kind.
 */
public class Preconditions {

    /**
     * Returns the reference itself, so the check can wrap an assignment.
     */
    public static <T> T checkNotNull(final T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * String.valueOf turns a null message into "null" instead of failing a second time.
     */
    public static <T> T checkNotNull(final T reference, final Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkState(final boolean expression, final Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkArgument(final boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
