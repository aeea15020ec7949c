package unnamed;

/**
 * Where AppSettings keeps its values; nothing here reads it.
 */
public interface SettingsStore {
}
