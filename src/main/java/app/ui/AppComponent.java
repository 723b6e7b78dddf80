package app.ui;

import core.AppConfiguration;

/**
 * Loads the app's definition for the parts of the app that run without a screen.
 */
public interface AppComponent {
    boolean loadAppDefinition();

    AppConfiguration getAppConfiguration();
}
