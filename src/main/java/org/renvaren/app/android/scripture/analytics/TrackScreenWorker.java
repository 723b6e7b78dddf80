/*
 * A background work job that builds one "screen-view" analytics event from its input data. It logs
 * the event through the application context's analytics, then reports success. Only the keys in
 * FIELDS are read, and each missing key is left off the event.
 */
package org.renvaren.app.android.scripture.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.ui.AppContext;

import org.renvaren.app.lib.common.analytics.AnalyticsEvent;

/**
 * Logs one screen-view event, with the screen's data that the reader enqueued, through the app's
 * analytics.
 */
public class TrackScreenWorker extends Worker {
    /**
     * Input keys copied onto the event as attributes of the same name.
     */
    private static final String[] FIELDS = {"screenName", "bookCol", "bookId", "bookAbbrev", "chapter", "damId"};

    public TrackScreenWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        AnalyticsEvent event = new AnalyticsEvent("screen-view");
        for (String field : FIELDS) {
            // Null when the input has no such key, and then the attribute is skipped.
            String value = input.getString(field);
            if (value != null) {
                event.withAttribute(field, value);
            }
        }
        ((AppContext) getApplicationContext()).getAnalytics().logEvent(event);
        // Reported as success even when no field was present.
        return Result.success();
    }
}
