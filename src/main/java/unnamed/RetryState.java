/*
 * Groups a retry target, policy and callback with a count that starts at zero; nothing in this
 * class changes it.
 */
package unnamed;

public final class RetryState {

    public final RetryPolicy policy;
    public final RetryCallback callback;
    public final RetryTarget target;
    public int count;

    public RetryState(RetryTarget target, RetryPolicy policy, RetryCallback callback) {
        this.target = target;
        this.policy = policy;
        this.callback = callback;
    }

}
