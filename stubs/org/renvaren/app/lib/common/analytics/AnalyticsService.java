// Stand-in for the analytics service, which is outside this project: it sends nothing anywhere and
// keeps what it is sent, so a run can see the sessions and events the app reported.
package org.renvaren.app.lib.common.analytics;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsService {
    private final List<AnalyticsEvent> events = new ArrayList<>();
    private int sessionsStarted = 0;
    private int sessionsEnded = 0;

    public synchronized void startSession() {
        sessionsStarted++;
    }

    public synchronized void endSession() {
        sessionsEnded++;
    }

    public synchronized void logEvent(AnalyticsEvent event) {
        events.add(event);
    }

    public synchronized List<AnalyticsEvent> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized int getSessionsStarted() {
        return sessionsStarted;
    }

    public synchronized int getSessionsEnded() {
        return sessionsEnded;
    }
}
