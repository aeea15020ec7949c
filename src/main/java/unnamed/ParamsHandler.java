/*
 * Takes a map of string parameters; OptOutSettingsApplier reads content_url_opted_out from it.
 */
package unnamed;

import java.util.Map;

public interface ParamsHandler {
    void handle(final Map<String, String> params);
}
