/*
 * The four kinds a setting can be; no constant carries data.
 */
package app.settings;

public enum SettingType {
    CHECKBOX,
    LIST,
    TIME,
    TEXT
}
