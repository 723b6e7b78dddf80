/*
 * Each activity reaches the app's preferences and definition through its application, which must
 * be an AppContext or the cast fails, and keeps a library of its own.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import app.builder.AppDefinition;

import scripture.ScriptureLibrary;

/**
 * The app's activities: they reach the app's preferences, definition and library.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Held per activity and separate from AppContext's library; null until setLibrary is called.
     */
    private ScriptureLibrary library;

    protected SharedPreferences getAppPreferences() {
        return ((AppContext) getApplication()).getPreferences();
    }

    protected AppDefinition getAppDefinition() {
        return ((AppContext) getApplication()).getAppDefinition();
    }

    public void setLibrary(ScriptureLibrary library) {
        this.library = library;
    }

    public ScriptureLibrary getLibrary() {
        return library;
    }

    public void showAlert(String title, String message) {
        // A dialog with one button that has no listener, so OK only dismisses it.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
