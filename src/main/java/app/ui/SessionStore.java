package app.ui;

import android.content.SharedPreferences;

/**
 * Keeps the reading session in the given preferences.
 */
public class SessionStore {
    private final SharedPreferences preferences;

    public SessionStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
