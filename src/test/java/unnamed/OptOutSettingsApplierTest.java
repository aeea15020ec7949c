/*
 * Checks how OptOutSettingsApplier maps content_url_opted_out onto the flag.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class OptOutSettingsApplierTest {

    @Test
    public void onlyTrueInAnyCaseOptsOut() {
        final OptOutSettings settings = new OptOutSettings();
        final OptOutSettingsApplier applier = new OptOutSettingsApplier(settings);
        // The value is compared without regard to case, so TRUE counts as true.
        applier.handle(Map.of("content_url_opted_out", "TRUE"));
        assertTrue(settings.contentUrlOptedOut);
        applier.handle(Map.of("content_url_opted_out", "yes"));
        assertFalse(settings.contentUrlOptedOut);
        settings.contentUrlOptedOut = true;
        // A map without the key resets the flag to false instead of leaving it as it was.
        applier.handle(Map.of());
        assertFalse(settings.contentUrlOptedOut);
    }
}
