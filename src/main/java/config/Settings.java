/*
 * Fills the app settings from one JSON object in a fixed order. First come the settings, then
 * themes, colours, styles, fonts, the app type and the registration texts. Each section is
 * optional, and a missing one is skipped. Setting values are read in from the "settings" object,
 * while colours are gathered into a table that attachMainLayer merges into the main colour layer.
 * Fonts also decide the selected interface font in the font registry.
 */
package config;

import app.builder.AppBuilderType;
import app.builder.AppSettings;
import app.settings.SettingType;

import fonts.FontFamily;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import styles.Style;

import themes.ColorEntry;
import themes.ColorTable;

/**
 * The app's settings as the reader data gives them: config values and features, themes, colours,
 * styles, fonts and the app type.
 */
public class Settings extends AppSettings {
    /**
     * Built during field initialisation with this, so initialize() has not yet run when it
     * receives it.
     */
    private final AnalyticsSettings analyticsSettings = new AnalyticsSettings(this);
    private final app.localization.Localizer registrationConfig = new app.localization.Localizer();

    public Settings() {
        initialize();
    }

    /**
     * Adds the colours of the given table to the main table.
     */
    @Override
    public void attachMainLayer(ColorTable layer) {
        getMainLayer().getColors().putAll(layer.getColors());
    }

    @Override
    public int minFontSizeLimit() {
        // Overrides the base limits with a fixed font size range of 10 to 40.
        return 10;
    }

    @Override
    public int maxFontSizeLimit() {
        return 40;
    }

    /**
     * A feature is checked through hasSetting, using the feature name as the setting key.
     */
    public boolean isFeatureEnabled(String feature) {
        return hasSetting(feature);
    }

    public boolean hasFeature(String feature) {
        return isFeatureEnabled(feature);
    }

    public AnalyticsSettings getAnalyticsSettings() {
        return analyticsSettings;
    }

    /**
     * Same instance as getAnalyticsSettings.
     */
    public AnalyticsSettings getAnalytics() {
        return analyticsSettings;
    }

    public String getStylePropertyValue(String ruleName, String property) {
        return getStringValue(ruleName, property);
    }

    public app.localization.Localizer getRegistrationConfig() {
        return registrationConfig;
    }

    public FontFamilies getFonts() {
        return getFontFamilies();
    }

    public void load(JSONObject data) throws JSONException {
        JSONObject values = data.optJSONObject("settings");
        if (values != null) {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject entry = values.optJSONObject(key);
                // A plain value is stored as given. An object stores its "value", which is empty
                // when absent, then passes to loadSetting for the screen details.
                if (entry == null) {
                    putSetting(key, values.getString(key));
                } else {
                    // putSetting hands back the Setting it stored, which loadSetting then fills
                    // in.
                    loadSetting(putSetting(key, entry.optString("value")), entry);
                }
            }
        }
        JSONArray themes = data.optJSONArray("themes");
        // The null check in the condition lets a missing "themes" array run zero times.
        for (int i = 0; themes != null && i < themes.length(); i++) {
            JSONObject theme = themes.getJSONObject(i);
            addTheme(theme.getString("name"), theme.optBoolean("selected"));
            // A theme without "enabled" is enabled; "selected" defaults to false.
            getThemes().get(i).setEnabled(theme.optBoolean("enabled", true));
        }
        JSONObject colors = data.optJSONObject("colors");
        if (colors != null) {
            // Every colour goes into one table named "main", which is merged at the end, so a name
            // already in the main layer gets the new entry.
            ColorTable table = new ColorTable("main");
            for (Iterator<String> names = colors.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject byTheme = colors.getJSONObject(name);
                ColorEntry entry = new ColorEntry();
                for (Iterator<String> themeNames = byTheme.keys(); themeNames.hasNext(); ) {
                    String theme = themeNames.next();
                    // Each key of the inner object is a theme name. For example, {"accent":
                    // {"dark": "#000", "light": "#fff"}} gives one entry with two values.
                    entry.setValue(theme, byTheme.getString(theme));
                }
                table.addColor(name, entry);
            }
            attachMainLayer(table);
        }
        JSONObject styles = data.optJSONObject("styles");
        if (styles != null) {
            for (Iterator<String> names = styles.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject properties = styles.getJSONObject(name);
                Style style = new Style(name);
                for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    style.setProperty(key, properties.getString(key));
                }
                // Each style keeps all its properties as strings under the style's name.
                getStyleLibrary().addStyle(style);
            }
        }
        JSONArray fonts = data.optJSONArray("fonts");
        for (int i = 0; fonts != null && i < fonts.length(); i++) {
            JSONObject entry = fonts.getJSONObject(i);
            String name = entry.getString("name");
            FontFamily font;
            // An interface font is added through addFontFamily and becomes the selected interface
            // font, so when several are marked, the last one wins.
            if (entry.optBoolean("interface")) {
                font = addFontFamily(name);
                getFontRegistry().setSelectedId(name);
            } else {
                font = new FontFamily(name);
                getFontFamilies().addFont(font);
            }
            // A missing family or display name is stored as null, not as an empty string.
            font.setFamily(entry.optString("family", null));
            font.setDisplayName(entry.optString("display-name", null));
        }
        // A missing "type" passes null to fromCodeOrName.
        setAppType(AppBuilderType.fromCodeOrName(data.optString("type", null)));
        registrationConfig.load(data.optJSONObject("registration"));
    }

    /**
     * A setting given as an object for the settings screens: its "value" and "default", its "type"
     * (checkbox, list, time or text), "title", and a list setting's "entries" (what the list shows)
     * and "entry-values" (what each stores).
     */
    private static void loadSetting(Setting setting, JSONObject entry) throws JSONException {
        String type = entry.optString("type", null);
        // The type is upper-cased with Locale.ROOT, so "list" becomes LIST on any device locale. A
        // name that is not a SettingType constant throws IllegalArgumentException out of load.
        setting.setType(type != null ? SettingType.valueOf(type.toUpperCase(Locale.ROOT)) : null);
        setting.setTitle(entry.optString("title", null));
        setting.setDefaultValue(entry.optString("default", null));
        setting.setEntries(strings(entry.optJSONArray("entries")));
        setting.setEntryValues(strings(entry.optJSONArray("entry-values")));
    }

    private static String[] strings(JSONArray list) throws JSONException {
        // A missing array gives an empty one, which matches Setting's own defaults.
        String[] values = new String[list != null ? list.length() : 0];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.getString(i);
        }
        return values;
    }
}
