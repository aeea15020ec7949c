/*
 * Holds one flag, which OptOutSettingsApplier sets from each map it handles.
 */
package unnamed;

public class OptOutSettings {

    public boolean contentUrlOptedOut;

    public void setContentUrlOptedOut(final boolean contentUrlOptedOut) {
        this.contentUrlOptedOut = contentUrlOptedOut;
    }
}
