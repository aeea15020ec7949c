/*
 * Narrows ValueListener to Bundle values without adding members.
 */
package unnamed;

import android.os.Bundle;

public interface BundleListener extends ValueListener<Bundle> {
}
