/*
 * Holds one mutable flag, whether video is enabled, which starts as false.
 */
package app.core;

public class DeviceSettings {
    private boolean videoEnabled;

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }
}
