// Stand-in for the maker's shared analytics library, which this project does not hold: an event
// is a name and its attributes.
package org.renvaren.app.lib.common.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public AnalyticsEvent withAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }
}
