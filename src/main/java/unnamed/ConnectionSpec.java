package unnamed;

/**
 * Which service a client binds: the action, the package it lives in and the bind flags.
 */
public final class ConnectionSpec {

    public final String packageName;
    public final String action;
    /** True for the alternate action in the caller's own package. */
    public final boolean alternate;
    public final int bindFlags;

    public ConnectionSpec(final String packageName, final String action, final boolean alternate, final int bindFlags) {
        this.packageName = packageName;
        this.action = action;
        this.alternate = alternate;
        this.bindFlags = bindFlags;
    }

    public String getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getBindFlags() {
        return bindFlags;
    }
}
