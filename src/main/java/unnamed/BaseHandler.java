package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to the given looper.
 */
public class BaseHandler extends Handler {

    public BaseHandler(final Looper looper) {
        super(looper);
    }
}
