/*
 * Carries a getService request; only apiVersion is fixed at construction, and the caller fills the
 * other fields before sending.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.api.Scope;

/**
 * What a client asks the broker for in getService.
 */
public final class ServiceRequest {

    public final int apiVersion;
    public String callingPackage;
    public Bundle extras;
    public Scope[] scopes;
    public Account account;
    public IBinder authBinder;
    /**
     * ServiceBrokerProxy sends a null array as a count of -1 and an empty one as 0.
     */
    public Feature[] defaultFeatures;
    public Feature[] apiFeatures;

    public ServiceRequest(final int apiVersion) {
        this.apiVersion = apiVersion;
    }
}
