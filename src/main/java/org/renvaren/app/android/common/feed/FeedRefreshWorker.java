/*
 * A WorkManager worker that refreshes every feed in the app definition, but at most once per three
 * hours. It stores the time of the last full success in shared preferences. startWork returns a
 * settable future that the feed listener callbacks complete later. The future resolves to success
 * once every feed reports refreshed or not modified, to retry on the first failure or when the
 * definition cannot load, and to failure if the work is stopped partway through. complete() lets
 * only the first result stick, so late callbacks cannot overwrite it.
 */
package org.renvaren.app.android.common.feed;

import app.builder.AppDefinition;

import feeds.Feed;
import feeds.FeedList;
import feeds.FeedListener;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import app.ui.AppComponent;
import core.AppConfiguration;
import app.ui.AppContext;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import updater.FeedUpdater;

public class FeedRefreshWorker extends ListenableWorker
{
    /**
     * Minimum gap between full refreshes; earlier runs end at once with success.
     */
    private static final long REFRESH_INTERVAL_MS = TimeUnit.HOURS.toMillis(3);
    private final SettableFuture<ListenableWorker.Result> resultFuture;
    /**
     * Guards resultFuture, because listener callbacks and startWork may both try to set it.
     */
    private final AtomicBoolean completed;

    public FeedRefreshWorker(@NonNull final Context appContext, @NonNull final WorkerParameters params)
    {
        super(appContext, params);
        this.resultFuture = SettableFuture.create();
        this.completed = new AtomicBoolean(false);
    }

    // Sets the result only once; later calls return the already completed future
    private ListenableFuture<ListenableWorker.Result> complete(final ListenableWorker.Result result)
    {
        if (this.completed.compareAndSet(false, true))
        {
            this.resultFuture.set(result);
        }
        // The future is returned even when already set, so every exit path can hand it back.
        return this.resultFuture;
    }

    private void saveLastRefreshTime(final Context context)
    {
        // Written only after every feed has finished without a failure; isRefreshDue reads the
        // same file and key.
        context.getSharedPreferences("feed_refresh", Context.MODE_PRIVATE).edit()
            .putLong("last_refresh_ms", System.currentTimeMillis())
            .apply();
    }

    private boolean isRefreshDue(final Context context)
    {
        final long lastRefreshMs = context.getSharedPreferences("feed_refresh", Context.MODE_PRIVATE)
            .getLong("last_refresh_ms", 0);
        // If no time is stored, the default 0 makes the first run always due.
        return (System.currentTimeMillis() - lastRefreshMs) >= REFRESH_INTERVAL_MS;
    }

    @NonNull
    @Override
    public ListenableFuture<ListenableWorker.Result> startWork()
    {
        final Context appContext = this.getApplicationContext();
        // Assumes the application context implements AppContext; any other type fails the cast.
        final AppContext app = (AppContext) appContext;
        Log.i("AB-FeedRefreshWorker", "Refreshing feeds...");
        // A skip counts as success, so WorkManager does not schedule a retry for it.
        if (!this.isRefreshDue(appContext))
        {
            Log.i("AB-FeedRefreshWorker", "Skipping refresh: last refresh too recent");
            return this.complete(ListenableWorker.Result.success());
        }
        final AppComponent component = app.getAppComponent();
        final AppDefinition definition = app.getAppDefinition();
        // Loads the definition only if it is not already loaded; if loading fails, WorkManager is
        // asked to retry.
        if (!definition.isLoaded() && !component.loadAppDefinition())
        {
            Log.i("AB-FeedRefreshWorker", "Unable to load app definition; retrying");
            return this.complete(ListenableWorker.Result.retry());
        }
        final AppConfiguration configuration = component.getAppConfiguration();
        final FeedUpdater updater = new FeedUpdater(definition, configuration);
        final FeedList feeds = definition.getFeeds();
        if (feeds != null && !feeds.isEmpty())
        {
            Log.i("AB-FeedRefreshWorker", "Refreshing feeds: count=" + feeds.size());
            // Counts down as feeds finish; the callback that brings it to zero completes the work.
            final AtomicInteger remaining = new AtomicInteger(feeds.size());
            for (final Feed feed : feeds)
            {
                Log.i("AB-FeedRefreshWorker", "Refreshing feed: " + feed.getId());
                // Checked before each feed starts; on stop, refreshes already started continue,
                // but the result is failure.
                if (this.isStopped())
                {
                    Log.i("AB-FeedRefreshWorker", "Work stopped; aborting");
                    return this.complete(ListenableWorker.Result.failure());
                }
                updater.refreshFeed(feed, new FeedListener()
                {
                    private void onFeedDone()
                    {
                        // With 3 feeds, the third refreshed or not modified callback reaches 0,
                        // saves the time and completes with success.
                        if (remaining.decrementAndGet() == 0)
                        {
                            Log.i("AB-FeedRefreshWorker", "All feeds processed");
                            FeedRefreshWorker.this.saveLastRefreshTime(appContext);
                            FeedRefreshWorker.this.complete(ListenableWorker.Result.success());
                        }
                    }

                    @Override
                    public void onFeedRefreshed(final Feed feed, final String detail)
                    {
                        Log.i("AB-FeedRefreshWorker", "Feed refreshed: " + feed.getId());
                        this.onFeedDone();
                    }

                    @Override
                    public void onFeedRefreshFailed(final Feed feed, final String message)
                    {
                        Log.i("AB-FeedRefreshWorker", "Feed refresh failed: " + feed.getId() + " error=" + message);
                        // A failure does not decrement the counter, so it never reaches zero. The
                        // refresh time is not saved, and the result stays retry.
                        FeedRefreshWorker.this.complete(ListenableWorker.Result.retry());
                    }

                    @Override
                    public void onFeedNotModified(final Feed feed)
                    {
                        Log.i("AB-FeedRefreshWorker", "Feed not modified: " + feed.getId());
                        this.onFeedDone();
                    }
                });
            }
            // Returns the pending future; the listener callbacks complete it, unless they have
            // already run.
            return this.resultFuture;
        }
        Log.i("AB-FeedRefreshWorker", "No feeds configured");
        // A missing or empty feed list succeeds without saving the time, so the next run is due
        // again.
        return this.complete(ListenableWorker.Result.success());
    }
}
