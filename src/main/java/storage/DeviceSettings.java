package storage;

/**
 * Where the app keeps media files on the device.
 */
public enum DeviceSettings {
    APP_SPECIFIC("app-specific"),
    SHARED("shared");

    private final String value;

    DeviceSettings(String value) {
        this.value = value;
    }

    /**
     * Null for an unknown or missing value.
     */
    public static DeviceSettings fromValue(String value) {
        for (DeviceSettings location : values()) {
            if (location.value.equals(value)) {
                return location;
            }
        }
        return null;
    }
}
