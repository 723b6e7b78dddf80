package config;

import app.settings.SettingType;

/**
 * One setting of the app's config: a key and its value, and for the settings screens its type,
 * title, default and the entries a list setting offers.
 */
public class Setting {
    private String key;
    private String value;
    private String defaultValue;
    private SettingType type;
    private String title;
    private String[] entries = new String[0];
    private String[] entryValues = new String[0];

    public Setting() {
    }

    public Setting(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getDefaultValue() { return defaultValue; }
    public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
    public SettingType getType() { return type; }
    public void setType(SettingType type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String[] getEntries() { return entries; }
    public void setEntries(String[] entries) { this.entries = entries; }
    public String[] getEntryValues() { return entryValues; }
    public void setEntryValues(String[] entryValues) { this.entryValues = entryValues; }
}
