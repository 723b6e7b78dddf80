/*
 * Holds the device settings and the interface texts, both filled by load from a JSON object.
 * "video" sets whether video is enabled, and it is false when absent. Each string in "texts" is
 * copied into the localizer's table.
 */
package core;

import app.core.DeviceSettings;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's services and device settings: the interface texts and whether video is enabled.
 */
public class AppConfiguration {
    private final DeviceSettings deviceSettings = new DeviceSettings();
    private final Localizer localizer = new Localizer();

    public DeviceSettings getDeviceSettings() {
        return deviceSettings;
    }

    public Localizer obtainLocalizer() {
        return localizer;
    }

    public void load(JSONObject data) throws JSONException {
        deviceSettings.setVideoEnabled(data.optBoolean("video"));
        JSONObject texts = data.optJSONObject("texts");
        if (texts != null) {
            for (Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Put replaces an existing key, and a key never loaded reads back as itself
                // through lookup.
                localizer.getTable().put(key, texts.getString(key));
            }
        }
    }
}
