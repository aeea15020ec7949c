/*
 * Copies the "content_url_opted_out" entry of each handled map into the settings; a missing key or
 * any text other than true, ignoring case, sets false.
 */
package unnamed;

import java.util.Map;

public final class OptOutSettingsApplier implements ParamsHandler {

    public OptOutSettings settings;

    public OptOutSettingsApplier(OptOutSettings settings) {

        this.settings = settings;
    }

    @Override
    public final void handle(Map<String, String> map) {
        settings.setContentUrlOptedOut(Boolean.parseBoolean(map.get("content_url_opted_out")));
    }
}
