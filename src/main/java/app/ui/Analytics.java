package app.ui;

import android.content.Context;

import org.renvaren.app.lib.common.analytics.AnalyticsEvent;
import org.renvaren.app.lib.common.analytics.AnalyticsService;
import org.renvaren.app.lib.common.users.UserDatabaseService;

/**
 * The app's analytics: hands sessions and events to the analytics service. It is also the app's
 * state that the screens reach: the admin session, the tracker (itself) and the authenticator.
 */
public class Analytics {
    private final Context context;
    private final AnalyticsService service = new AnalyticsService();
    private final AdminSession session = new AdminSession();
    private final UserAuthenticator authenticator = new UserAuthenticator(new UserDatabaseService());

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

    public AdminSession getSession() {
        return session;
    }

    public Analytics getTracker() {
        return this;
    }

    public UserAuthenticator getAuthenticator() {
        return authenticator;
    }

    public void trackRegistration(AnalyticsEvent event) {
        logEvent(event);
    }

    public void trackAddUser(AnalyticsEvent event) {
        logEvent(event);
    }
}
