package unnamed;

public final class RetryState {

    public final RetryPolicy second;
    public final RetryCallback third;
    public final RetryTarget first;
    /**
     * Starts at zero; nothing in this class changes it.
     */
    public int count;

    public RetryState(RetryTarget first, RetryPolicy second, RetryCallback third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

}
