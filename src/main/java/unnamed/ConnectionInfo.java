package unnamed;

import android.os.Bundle;

/**
 * What the broker tells about a connection along with its reply.
 */
public final class ConnectionInfo {
    public Bundle extras;
}
