package unnamed;

/**
 * Which service a client binds: the action, the package it lives in and the bind flags. The flag
 * marking the alternate action in the caller's own package is not read here.
 */
public final class ConnectionSpec {

    public final String packageName;
    public final String action;
    public final int bindFlags;

    public ConnectionSpec(final String packageName, final String action, final boolean alternate, final int bindFlags) {
        this.packageName = packageName;
        this.action = action;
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
