// Stand-in for the maker's shared analytics library, which this project does not hold.
package org.renvaren.app.lib.common.analytics;

public class AnalyticsEventShareApp extends AnalyticsEvent {
    public AnalyticsEventShareApp() {
        super("share-app");
    }
}
