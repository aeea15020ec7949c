/*
 * Declares the measurement operations the app relies on: reading timestamps, app identity and user
 * properties, managing conditional user properties, and setting the user id, default event
 * parameters and logged events.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AppMeasurementProxy {
    int getUserPropertyCount(final String user);

    long getTimestamp();

    String getAppInstanceId();

    List<Bundle> getConditionalUserProperties(final String s, final String s2);

    Map<String, Object> getUserProperties(final String s, final String s2, final boolean b);

    void setConditionalUserProperty(final String s, final String s2, final Bundle bundle);

    void clearConditionalUserProperty(final String s, final String s2, final Bundle bundle);

    void setDefaultEventParameters(final Bundle bundle);

    void logEventName(final String s);

    void setUserId(final String user);

    String getAppId();

    String getAppName();

    String getAppVersion();
}
