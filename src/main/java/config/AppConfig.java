package config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's config values, kept as settings in the order they were added.
 */
public class AppConfig {
    private final List<Setting> settings = new ArrayList<>();

    public List<Setting> getSettings() {
        return settings;
    }

    private Setting find(String key) {
        for (Setting setting : settings) {
            if (setting.getKey().equals(key)) {
                return setting;
            }
        }
        return null;
    }

    /**
     * A value of "true", in any case, turns a key on.
     */
    public boolean isEnabled(String key) {
        return "true".equalsIgnoreCase(getValue(key));
    }

    /**
     * Null for a key that was never set.
     */
    public String getValue(String key) {
        Setting setting = find(key);
        return setting != null ? setting.getValue() : null;
    }

    public void setValue(String key, String value) {
        addSetting(key, value);
    }

    /**
     * Replaces the value of an existing key, else adds the key.
     */
    public Setting addSetting(String key, String value) {
        Setting setting = find(key);
        if (setting == null) {
            setting = new Setting(key, value);
            settings.add(setting);
        } else {
            setting.setValue(value);
        }
        return setting;
    }
}
