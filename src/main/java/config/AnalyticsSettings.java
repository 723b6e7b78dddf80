package config;

import app.builder.AppSettings;

/**
 * Whether the app reports to analytics: the "analytics" value of the settings' config.
 */
public class AnalyticsSettings {
    private final AppSettings settings;

    public AnalyticsSettings(AppSettings settings) {
        this.settings = settings;
    }

    public boolean isEnabled() {
        return settings.hasSetting("analytics");
    }
}
