package app.util;

import util.StringUtils;

/**
 * A time of day written "HH:mm", as time settings keep it: "07:05" is 7 hours and 5 minutes. A
 * missing or unreadable part counts as zero.
 */
public class TimeValue {
    private final int hours;
    private final int minutes;

    public TimeValue(String value) {
        String[] parts = StringUtils.isEmpty(value) ? new String[0] : StringUtils.split(value, ':');
        hours = parts.length > 0 ? StringUtils.parseInt(parts[0]) : 0;
        minutes = parts.length > 1 ? StringUtils.parseInt(parts[1]) : 0;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }
}
