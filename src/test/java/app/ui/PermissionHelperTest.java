/*
 * Tests PermissionHelper's permission checks and requests on a launcher activity, with SDK_INT
 * forced through reflection and restored after each test. ask turns each call into the string
 * "<result> [<code> <permissions>]", where the permission names come from the shadow's last
 * recorded request. The video flag in the written data decides whether video permissions are asked
 * for.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import app.AppTestBase;
import app.builder.AppDefinition;
import app.core.Permission;
import app.core.PermissionRequest;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

public class PermissionHelperTest extends AppTestBase {
    /**
     * Read once, before any test changes SDK_INT.
     */
    private static final int SDK = Build.VERSION.SDK_INT;
    /**
     * The first constructor flag is set for READ, the second for WRITE, and both for READ_WRITE.
     */
    private static final PermissionRequest READ = new PermissionRequest(true, false);
    private static final PermissionRequest WRITE = new PermissionRequest(false, true);
    private static final PermissionRequest READ_WRITE = new PermissionRequest(true, true);

    private FragmentActivity activity;
    private AppDefinition app;
    private PermissionHelper helper;

    @After
    public void restoreSdk() {
        sdk(SDK);
    }

    private static void sdk(int sdk) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** The launcher activity once the shipped data, with "video" set as given, has loaded. */
    private void start(boolean video) throws Exception {
        writeData(shippedData().put("video", video).toString());
        activity = (FragmentActivity) startLauncher().get();
        app = ((AppContext) context()).getAppDefinition();
        // The helper is built only after the app definition has loaded, because checks read it.
        waitFor(app::isLoaded);
        helper = new PermissionHelper(activity);
    }

    /** What the call returned, then the request code and permissions it asked for, if any. */
    private String ask(BooleanSupplier call) {
        PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        String result = String.valueOf(call.getAsBoolean());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Compared by identity: a new request object exists only if this call asked for
        // permissions. For example, a request with code 7 for READ_MEDIA_AUDIO gives "false 7
        // READ_MEDIA_AUDIO".
        if (request != before) {
            result += " " + request.requestCode;
            for (String permission : request.requestedPermissions) {
                result += " " + permission.replace("android.permission.", "");
            }
        }
        return result;
    }

    private String check(PermissionRequest request, int mediaType) {
        // Every check uses request code 7.
        return ask(() -> helper.checkPermissions(app, request, 7, mediaType));
    }

    @Test
    public void readAccessIsAskedUntilGranted() throws Exception {
        start(false);
        // A null request, or one with both flags off, returns true without asking.
        assertEquals("true", check(null, 500));
        assertEquals("true", check(new PermissionRequest(false, false), 500));
        assertEquals("false 7 READ_MEDIA_AUDIO", check(READ, 500));
        // Video disabled by the data: video needs nothing, both ask for audio only.
        assertEquals("true", check(READ, 501));
        assertEquals("false 7 READ_MEDIA_AUDIO", check(READ, 502));
        // Once audio is granted, READ_WRITE for 502 also returns true, so write adds nothing at
        // this SDK.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        assertEquals("true", check(READ, 500));
        assertEquals("true", check(READ_WRITE, 502));
    }

    @Test
    public void videoEnabledByTheDataIsAsked() throws Exception {
        start(true);
        // With video enabled, 501 asks for video only and 502 for audio, then video.
        assertEquals("false 7 READ_MEDIA_VIDEO", check(READ, 501));
        assertEquals("false 7 READ_MEDIA_AUDIO READ_MEDIA_VIDEO", check(READ, 502));
    }

    @Test
    public void olderSdksAskForSharedStorage() throws Exception {
        start(true);
        sdk(32);
        // At SDK 32, reading asks for READ_EXTERNAL_STORAGE for every media type, and write alone
        // asks nothing.
        assertEquals("false 7 READ_EXTERNAL_STORAGE", check(READ, 500));
        assertEquals("false 7 READ_EXTERNAL_STORAGE", check(READ, 502));
        assertEquals("true", check(WRITE, 500));
        sdk(29);
        // At SDK 29, write also asks for WRITE_EXTERNAL_STORAGE, listed after the read permission.
        assertEquals("false 7 READ_EXTERNAL_STORAGE WRITE_EXTERNAL_STORAGE", check(READ_WRITE, 501));
        assertEquals("false 7 WRITE_EXTERNAL_STORAGE", check(WRITE, 500));
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // After the read permission is granted, only the missing write permission is asked for.
        assertEquals("false 7 WRITE_EXTERNAL_STORAGE", check(READ_WRITE, 501));
        assertEquals("true", check(READ, 502));
    }

    @Test
    public void requestsBySdk() throws Exception {
        start(false);
        assertEquals("false 3 POST_NOTIFICATIONS", ask(() -> helper.requestNotificationPermission(3)));
        assertEquals("false 4 READ_MEDIA_IMAGES", ask(() -> helper.requestImagesPermission(4)));
        // At the default SDK, write storage returns true without a request.
        assertEquals("true", ask(() -> helper.requestWriteStoragePermission(5)));
        assertFalse(PermissionHelper.isGranted(activity, Permission.POST_NOTIFICATIONS));
        sdk(31);
        // At 31 images need no request, and at 32 notifications are treated as granted.
        assertEquals("true", ask(() -> helper.requestImagesPermission(4)));
        sdk(32);
        assertEquals("true", ask(() -> helper.requestNotificationPermission(3)));
        assertTrue(PermissionHelper.isGranted(activity, Permission.POST_NOTIFICATIONS));
        sdk(29);
        // At SDK 29, an images request asks for WRITE_EXTERNAL_STORAGE under its own code.
        assertEquals("false 4 WRITE_EXTERNAL_STORAGE", ask(() -> helper.requestImagesPermission(4)));
        assertEquals("false 5 WRITE_EXTERNAL_STORAGE", ask(() -> helper.requestWriteStoragePermission(5)));
    }
}
