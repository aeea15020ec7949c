/*
 * Builds a new AppSettings on every get(), calling both providers each time; the store and context
 * are taken from them in that order, with no caching.
 */
package unnamed;

import android.content.Context;

public final class AppSettingsFactory implements InstanceFactory {

    public final InstanceProvider<SettingsStore> provider;
    public final InstanceProvider<Context> contextProvider;

    public AppSettingsFactory(InstanceProvider<SettingsStore> provider,
                              InstanceProvider<Context> contextProvider) {
        this.provider = provider;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        return new AppSettings(provider.get(), contextProvider.get());
    }
}
