package app.ui;

import android.content.Context;

import org.renvaren.app.lib.common.analytics.AnalyticsEvent;
import org.renvaren.app.lib.common.analytics.AnalyticsService;

/**
 * The app's analytics: hands sessions and events to the analytics service.
 */
public class Analytics {
    private final Context context;
    private final AnalyticsService service = new AnalyticsService();

    public Analytics(Context context) {
        this.context = context;
    }

    public AnalyticsService getService() {
        return service;
    }

    public void startSession() {
        service.startSession();
    }

    public void endSession() {
        service.endSession();
    }

    public void logEvent(AnalyticsEvent event) {
        service.logEvent(event);
    }
}
