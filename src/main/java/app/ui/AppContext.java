package app.ui;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import app.builder.AppDefinition;

import scripture.ScriptureLibrary;

/**
 * The application: holds the library, the app's definition and its database. A subclass sets the
 * library in its onCreate and then calls initialize().
 */
public abstract class AppContext extends Application {
    private ScriptureLibrary library;
    private AppDefinition appDefinition;
    private db.DatabaseHelper databaseHelper;
    private Navigator navigator;

    @Override
    public void onCreate() {
        super.onCreate();
        WorkManager.initialize(this, new Configuration.Builder().build());
    }

    /**
     * Builds what rests on the library: the app's definition over the library's settings, the
     * database helper and the navigator.
     */
    protected void initialize() {
        appDefinition = new AppDefinition(library.getSettings());
        databaseHelper = createDatabaseHelper();
        navigator = new Navigator();
    }

    public void setLibrary(ScriptureLibrary library) {
        this.library = library;
    }

    public ScriptureLibrary getLibrary() {
        return library;
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
    }

    protected abstract db.DatabaseHelper createDatabaseHelper();

    public abstract Analytics getAnalytics();

    public abstract SessionStore getSessionStore();

    public abstract AppComponent getAppComponent();

    public AppDefinition getAppDefinition() {
        return appDefinition;
    }

    public Navigator getNavigator() {
        return navigator;
    }
}
