/*
 * Lists the Android runtime permissions that the app refers to, each paired with the full
 * permission string that getAndroidName returns. The READ_MEDIA ones and POST_NOTIFICATIONS exist
 * only from Android 13 on.
 */
package app.core;

public enum Permission {
    READ_EXTERNAL_STORAGE("android.permission.READ_EXTERNAL_STORAGE"),
    WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE"),
    READ_MEDIA_AUDIO("android.permission.READ_MEDIA_AUDIO"),
    READ_MEDIA_VIDEO("android.permission.READ_MEDIA_VIDEO"),
    READ_MEDIA_IMAGES("android.permission.READ_MEDIA_IMAGES"),
    POST_NOTIFICATIONS("android.permission.POST_NOTIFICATIONS");

    private final String androidName;

    Permission(String androidName) {
        this.androidName = androidName;
    }

    public String getAndroidName() {
        return androidName;
    }
}
