/*
 * Pairs a settings store with a context; AppSettingsFactory builds a new one on every get, as
 * FactoriesTest checks.
 */
package unnamed;

import android.content.Context;

public final class AppSettings {

    public final SettingsStore store;
    public final Context context;

    public AppSettings(final SettingsStore store, final Context context) {
        this.store = store;
        this.context = context;
    }
}
