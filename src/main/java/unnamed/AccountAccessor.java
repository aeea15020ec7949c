package unnamed;

import android.os.IInterface;

/**
 * Gives the broker access to the account; only its binder is sent.
 */
public interface AccountAccessor extends IInterface {
}
