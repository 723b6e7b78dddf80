package app.ui;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.builder.AppDefinition;

import java.util.concurrent.TimeUnit;

import org.renvaren.app.android.common.feed.FeedRefreshWorker;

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

    /** The unique name of the periodic work that refreshes the app's feeds. */
    public static final String FEED_REFRESH_WORK = "feed-refresh";

    /**
     * Builds what rests on the library: the app's definition over the library's settings, the
     * database helper and the navigator; then schedules the feed refresh, every three hours,
     * keeping the work already scheduled by an earlier start.
     */
    protected void initialize() {
        appDefinition = new AppDefinition(library.getSettings());
        databaseHelper = createDatabaseHelper();
        navigator = new Navigator();
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(FEED_REFRESH_WORK, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(FeedRefreshWorker.class, 3, TimeUnit.HOURS).build());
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
