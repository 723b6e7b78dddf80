package app.common;

import config.Setting;

/**
 * Keeps the settings that the settings screens change; told of each change.
 */
public interface DataStore {
    void onSettingChanged(Setting setting);
}
