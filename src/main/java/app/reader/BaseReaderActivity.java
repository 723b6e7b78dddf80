/*
 * Abstract activity base for reader screens: it loads shared reader data off the UI thread through
 * LoadTask, can hold the loading screen for a minimum time, and then hands control to the subclass
 * through onDataReady. LoadTask's AsyncTask callbacks only forward to its own hooks. onPreExecute
 * stamps the start time, loadInBackground asks ReaderHelper to load when needed, and
 * onLoadFinished either waits out the remaining time and calls onDataReady or shows an alert. Most
 * getters reach shared objects through the ReaderApplication cast of the application context, and
 * the session library and download manager are cached on first use. trackScreenView queues delayed
 * analytics work through WorkManager.
 */
package app.reader;

import util.StringUtils;

import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.Time;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.ui.AppContext;
import app.builder.AppDefinition;
import app.ui.BaseActivity;
import app.ui.Navigator;

import audio.AudioReference;
import audio.AudioSource;

import java.util.concurrent.TimeUnit;

import org.renvaren.app.android.scripture.analytics.TrackScreenWorker;

import scripture.AudioInfo;
import scripture.Book;
import scripture.BookCollection;
import scripture.Chapter;

public abstract class BaseReaderActivity extends BaseActivity {

    /**
     * Its fields are written in the background step and read in onLoadFinished. AsyncTask runs
     * onPostExecute only after doInBackground completes, so the values are in place by then.
     */
    protected class LoadTask extends AsyncTask<Void, Integer, Void> {
        private boolean ready = true;
        private String errorMessage = "";
        /**
         * Stays 0 when getMinimumDisplayMillis() returns 0, and onLoadFinished reads it only under
         * that same check.
         */
        private long startTime = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (getMinimumDisplayMillis() > 0) {
                Time now = new Time();
                now.setToNow();
                startTime = now.toMillis(false);
            }
        }

        /**
         * Empty hook reached through onProgressUpdate; override it in a LoadTask subclass to react
         * to progress.
         */
        protected void onLoadProgress(Integer... sProgress) {

        }
        protected Void loadInBackground(Void... sData) {
            // load the data
            boolean bReady = getReaderSession().isLoaded();

            // Loads when the session is not loaded yet or when the activity forces a reload; the
            // force flag is also passed through to load.
            if (shouldForceReload() || !bReady)
            {
                ready = getReaderHelper().load(shouldForceReload());
            }
            else
            {
                // The session is already loaded and no reload is forced, so this reports success
                // without calling the helper.
                ready = true;
            }

            // The helper's message is read only on failure, so errorMessage stays empty after a
            // successful load.
            if (!ready)
                errorMessage = getReaderHelper().getErrorMessage();

            return null;
        }
        protected void onLoadFinished(Void result) {
            super.onPostExecute(result);

            if (ready) {
                if (getMinimumDisplayMillis() > 0)
                {
                    // sleep for the rest of the minimum display time
                    try {
                        Time now = new Time();
                        now.setToNow();
                        // The wait is the minimum minus the elapsed time. With a 2000 ms minimum
                        // and a 1500 ms load, diff is 1500 and the thread sleeps 500 ms; a 2500 ms
                        // load gives a negative remainder and no sleep.
                        long diff = now.toMillis(false) - startTime;
                        long min = getMinimumDisplayMillis();

                        if (min - diff > 0)
                            Thread.sleep(min - diff);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Reached only when loading succeeded; on failure the subclass hook is not called
                // and the alert below is shown instead.
                onDataReady();
            }
            else
            {
                showAlert("Reader", errorMessage);
            }
        }

        /**
         * The three AsyncTask overrides only forward to the named hooks, so LoadTask subclasses
         * change behaviour by overriding those hooks.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            return loadInBackground(voids);
        }
        @Override
        protected void onPostExecute(Void result) { onLoadFinished(result); }
        @Override
        protected void onProgressUpdate(Integer... progress) { onLoadProgress(progress); }
    }

    /**
     * Null until getDownloadManager first asks the system for the download service.
     */
    private DownloadManager downloadManager = null;
    private WorkManager workManager = WorkManager.getInstance();
    /**
     * Filled on the first getReaderSession call; trackScreenView also reads this field directly.
     */
    private scripture.ScriptureLibrary readerSession;

    /**
     * Called from onLoadFinished, after a successful load and after any minimum display wait.
     */
    protected abstract void onDataReady();
    /**
     * Zero by default, which skips both the start stamp and the wait in LoadTask.
     */
    protected long getMinimumDisplayMillis() { return 0; }

    @Override
    protected SharedPreferences getAppPreferences() {
        AppContext app = getReaderApplication();

        // Returns null rather than failing when no application context object is available.
        if (app != null)
            return app.getPreferences();

        return null;
    }

    protected config.Settings getSettings() { return getReaderSession().getSettings(); }
    protected ReaderHelper getReaderHelper() { return getReaderApplication().getReaderHelper(); }
    protected Navigator getNavigator() { return getReaderApplication().getNavigator(); }
    protected DownloadManager getDownloadManager() {
        if(null == downloadManager)
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        return downloadManager;
    }

    @Override
    protected AppDefinition getAppDefinition() {
        return getReaderHelper().getAppDefinition();
    }

    /**
     * The first call copies the application's library and registers it with setLibrary; later
     * calls return the cached reference without registering it again.
     */
    protected scripture.ScriptureLibrary getReaderSession() { 
        if (readerSession == null) {
            readerSession = getReaderApplication().getReaderSession();
            setLibrary(readerSession);
        }
        return readerSession;
    } 
    protected playback.PlaybackController getPlaybackController() { return getReaderHelper().getPlaybackController(); }
    /**
     * Casts the application context, so an application that is not a ReaderApplication makes every
     * helper getter throw ClassCastException.
     */
    protected ReaderApplication getReaderApplication() { return (ReaderApplication)getApplicationContext(); }
    /**
     * Return true in a subclass to make LoadTask reload even when the session is already loaded.
     */
    protected boolean shouldForceReload() { return false; }
    protected boolean isFeatureEnabled(String sFeature) {
        return getSettings().isFeatureEnabled(sFeature);
    }
    protected boolean isBookLoaded() {
        return getReaderSession().isLoaded();
    }
    /**
     * Does nothing unless analytics are enabled in settings. Otherwise it builds event data from
     * the book and chapter and queues a one-off TrackScreenWorker run five seconds later.
     */
    protected void trackScreenView(Book book, Chapter passage) {
        if (getSettings().getAnalyticsSettings().isEnabled()) {
            BookCollection collection = getReaderSession().getCollectionForBook(book);
            Data.Builder builder = new Data.Builder()
                    .putString("screenName", book.getId());

            String damId;

            // Collection-specific keys are added only when the book belongs to a collection, and
            // the chapter key is empty when passage is null.
            if (collection != null) {
                builder.putString("bookCol", collection.getId())
                        .putString("bookId", book.getId())
                        .putString("bookAbbrev", book.getAbbreviation())
                        .putString("chapter", passage != null ? passage.getNumberString() : "");
            }
            // damId falls back in this order: the audio source's id, then the chapter's own audio
            // info, then "unknown". A missing chapter, or one without audio, gives "none".
            if (passage != null && passage.hasAudio()) {
                AudioInfo audioInfo = passage.getAudio();
                AudioReference audioReference = passage.getAudioReference();
                // Reads the field rather than the getter; it is already populated because
                // getReaderSession() was called above for the collection lookup.
                AudioSource audioSource = readerSession.getAudioSource(audioReference);

                if (audioSource != null)
                    damId = audioSource.getDamId();
                else
                    damId = "";

                if (StringUtils.isEmpty(damId) && audioInfo != null)
                    damId = audioInfo.getDamId();

                if (StringUtils.isEmpty(damId))
                    damId = "unknown";
            } else {
                damId = "none";
            }

            builder.putString("damId", damId);
            Data data = builder.build();
            OneTimeWorkRequest event = new OneTimeWorkRequest.Builder(TrackScreenWorker.class)
                    .setInputData(data)
                    .addTag("screen-view-event")
                    .setInitialDelay(5, TimeUnit.SECONDS)
                    .build();

            // All screen events share the unique name "screenevent" with REPLACE. A newer call
            // made while the previous request is still waiting out its five-second delay cancels
            // that request, so only the latest screen is reported.
            workManager
                    .beginUniqueWork("screenevent", ExistingWorkPolicy.REPLACE, event)
                    .enqueue();
        }
    }

    /**
     * Starts an analytics session only when analytics are enabled in the current settings.
     */
    protected void beginAnalyticsSession() {
        if (getSettings().getAnalyticsSettings().isEnabled())
            getReaderApplication().getAnalytics().startSession();
    }

    /**
     * Ends the session under the same enabled check.
     */
    protected void endAnalyticsSession() {
        if (getSettings().getAnalyticsSettings().isEnabled())
            getReaderApplication().getAnalytics().endSession();
        }
}
