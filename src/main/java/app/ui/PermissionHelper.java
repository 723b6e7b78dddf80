/*
 * Checks and requests Android runtime permissions for one FragmentActivity, choosing which
 * permission names to ask for from the device API level. The boolean request methods share one
 * convention. True means nothing has to be asked, because the permission is held or is not needed
 * on this API level. False means a request was just started through ActivityCompat, whose answer
 * reaches the activity later under the same request code. Every check goes through isGranted.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import app.builder.AppDefinition;
import app.core.DeviceSettings;
import app.core.Permission;
import app.core.PermissionRequest;

public class PermissionHelper {
    private final FragmentActivity activity;

    public PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Permissions that requiresRuntimeRequest exempts count as granted without asking the system.
     * For the rest, any status other than PERMISSION_GRANTED gives false.
     */
    public static boolean isGranted(Context context, @NonNull Permission permission) {
        if (requiresRuntimeRequest(permission)) {
            int status = PermissionChecker.checkSelfPermission(context, permission.getAndroidName());
            return status == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    // mediaType: 500 = audio, 501 = video, 502 = audio and video
    private boolean checkStoragePermissions(AppDefinition app, PermissionRequest permissionRequest,
                                            int requestCode, int mediaType) {
        // A null request, or one needing neither read nor write access, skips the whole block and
        // falls through to true.
        if (permissionRequest != null && (permissionRequest.requiresReadAccess() || permissionRequest.requiresWriteAccess())) {
            DeviceSettings deviceSettings = app.getConfiguration().getDeviceSettings();
            // 502 sets both flags, so a 502 request is judged on audio and video read permission
            // together.
            boolean isVideo = (mediaType == 501 || mediaType == 502);
            boolean isAudio = (mediaType == 500 || mediaType == 502);

            // Read permission is needed if either media kind lacks it. Example: 502 on API 33 with
            // video enabled, audio granted and video not granted still sets withReadPermission
            // through the video test.
            boolean withReadPermission = isAudio && permissionRequest.requiresReadAccess() &&
                !hasReadAudioPermission();
            if (isVideo && permissionRequest.requiresReadAccess() && !hasReadVideoPermission(app)) {
                withReadPermission = true;
            }
            // Write permission is only asked for below API 30, where needsLegacyStorage holds.
            boolean withWritePermission = permissionRequest.requiresWriteAccess() &&
                needsLegacyStorage() && !hasPermission(Permission.WRITE_EXTERNAL_STORAGE);

            // Both flags can only be set below API 30, so asking for READ_EXTERNAL_STORAGE is
            // correct here, and one dialog covers read and write.
            if (withReadPermission && withWritePermission) {
                requestPermissions(new String[]{
                    Permission.READ_EXTERNAL_STORAGE.getAndroidName(),
                    Permission.WRITE_EXTERNAL_STORAGE.getAndroidName()
                }, requestCode);
                return false;
            }
            if (withReadPermission) {
                // From API 33 on, the media-specific names replace READ_EXTERNAL_STORAGE. Example:
                // for 502 with video enabled, READ_MEDIA_AUDIO and READ_MEDIA_VIDEO are requested
                // together and false is returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    switch (mediaType) {
                        case 500:
                            requestPermission(Permission.READ_MEDIA_AUDIO, requestCode);
                            return false;
                        case 501:
                            if (deviceSettings.isVideoEnabled()) {
                                requestPermission(Permission.READ_MEDIA_VIDEO, requestCode);
                                return false;
                            }
                            return true;
                        case 502:
                            if (deviceSettings.isVideoEnabled()) {
                                requestPermissions(new String[]{
                                    Permission.READ_MEDIA_AUDIO.getAndroidName(),
                                    Permission.READ_MEDIA_VIDEO.getAndroidName()
                                }, requestCode);
                                return false;
                            }
                            requestPermission(Permission.READ_MEDIA_AUDIO, requestCode);
                            return false;
                        default:
                            return false;
                    }
                }
                requestPermission(Permission.READ_EXTERNAL_STORAGE, requestCode);
                return false;
            }
            // Reached only when read access is already covered, so only the write permission is
            // requested.
            if (withWritePermission) {
                requestPermission(Permission.WRITE_EXTERNAL_STORAGE, requestCode);
                return false;
            }
        }
        return true;
    }

    private boolean hasReadAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return hasPermission(Permission.READ_MEDIA_AUDIO);
        }
        return hasPermission(Permission.READ_EXTERNAL_STORAGE);
    }
    /**
     * On API 33 and up, with video disabled in the device settings, video reading counts as
     * allowed. In that case READ_MEDIA_VIDEO is never requested.
     */
    private boolean hasReadVideoPermission(AppDefinition app) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (app.getConfiguration().getDeviceSettings().isVideoEnabled()) {
                return hasPermission(Permission.READ_MEDIA_VIDEO);
            }
            return true;
        }
        return hasPermission(Permission.READ_EXTERNAL_STORAGE);
    }

    private boolean needsLegacyStorage() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.R);
    }

    /**
     * POST_NOTIFICATIONS needs a runtime grant only from API 33 on. Every other permission is
     * treated as needing one on any API level.
     */
    public static boolean requiresRuntimeRequest(@NonNull Permission permission) {
        if (permission == Permission.POST_NOTIFICATIONS) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        }
        return true;
    }


    /**
     * The permission is checked first, so one that is already granted never shows a dialog.
     */
    public boolean requestIfNeeded(@NonNull Permission permission, int requestCode) {
        if (!hasPermission(permission)) {
            requestPermission(permission, requestCode);
            return false;
        } else {
            return true;
        }
    }

    public boolean requestNotificationPermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return requestIfNeeded(Permission.POST_NOTIFICATIONS, requestCode);
        }
        return true;
    }

    /**
     * On API 30 to 32 neither branch applies, so the method returns true without making any
     * request.
     */
    public boolean requestImagesPermission(int requestCode) {
        if (needsLegacyStorage()) { // pre-Android 11
            return requestIfNeeded(Permission.WRITE_EXTERNAL_STORAGE, requestCode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13
            return requestIfNeeded(Permission.READ_MEDIA_IMAGES, requestCode);
        }
        return true;
    }

    public boolean requestWriteStoragePermission(int requestCode) {
        if (needsLegacyStorage()) { // pre-Android 11
            return requestIfNeeded(Permission.WRITE_EXTERNAL_STORAGE, requestCode);
        }
        return true;
    }

    /**
     * Delegates to isGranted, using the stored activity as the context.
     */
    public boolean hasPermission(@NonNull Permission permission) {
        return isGranted(activity, permission);
    }

    /**
     * A null permissionRequest returns true. A null activity returns false and requests nothing.
     */
    public boolean checkPermissions(AppDefinition app, PermissionRequest permissionRequest,
                                    int requestCode, int mediaType) {
        if (permissionRequest != null) {
            if (activity != null) {
                return checkStoragePermissions(app, permissionRequest, requestCode, mediaType);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Wraps one permission name in a single-element array so that it goes through the same
     * ActivityCompat call as requestPermissions.
     */
    public void requestPermission(@NonNull Permission permission, int requestCode) {
        String[] permissions = { permission.getAndroidName() };
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
