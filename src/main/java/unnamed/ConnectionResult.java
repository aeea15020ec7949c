package unnamed;

import android.app.PendingIntent;

/**
 * The outcome of a connection attempt: code 0 is success, any other code a failure, with an
 * intent that may resolve it.
 */
public final class ConnectionResult {

    public static final ConnectionResult RESULT_SUCCESS = new ConnectionResult(0);

    public final int errorCode;
    public final PendingIntent pendingIntent;

    public ConnectionResult(final int errorCode) {
        this(errorCode, null);
    }

    public ConnectionResult(final int errorCode, final PendingIntent pendingIntent) {
        this.errorCode = errorCode;
        this.pendingIntent = pendingIntent;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
