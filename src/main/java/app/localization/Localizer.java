package app.localization;

import app.data.FormField;

import config.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The registration config, from the "registration" object of the reader data: its "mode" (see
 * RegistrationMode), the "fields" of the user form (each a "key", a "label" and whether it is
 * "required") and its "features" (such as "require-internet": "true").
 */
public class Localizer {
    private RegistrationMode mode = RegistrationMode.NONE;
    private final List<FormField> fields = new ArrayList<>();
    private AppConfig features = new AppConfig();

    /**
     * Replaces the config with the given one; null leaves no registration.
     */
    public void load(JSONObject data) throws JSONException {
        fields.clear();
        features = new AppConfig();
        mode = RegistrationMode.fromCode(data == null ? null : data.optString("mode"));
        if (data == null) {
            return;
        }
        JSONArray list = data.optJSONArray("fields");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject field = list.getJSONObject(i);
            fields.add(new FormField(field.getString("key"), field.optString("label"), field.optBoolean("required")));
        }
        JSONObject values = data.optJSONObject("features");
        if (values != null) {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                features.addSetting(key, values.getString(key));
            }
        }
    }

    public RegistrationMode getMode() {
        return mode;
    }

    public List<FormField> getFields() {
        return fields;
    }

    public AppConfig getFeatures() {
        return features;
    }
}
