/*
 * Robolectric tests for the share screen. Each test writes app data with two links, the given
 * settings and styles and a fixed color table, then hosts a new ShareFragment. The fragment's view
 * is a LinearLayout whose child 0 is an icon, followed by one button for each enabled share
 * feature. Tests click the buttons and read the chooser each click starts, checking the shared
 * text or file, the labels and colors taken from the styles, the analytics events, and the
 * write-permission request made on SDK 28.
 */
package app.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.AppTestBase;
import app.reader.R;
import app.ui.AppContext;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.renvaren.app.lib.common.analytics.AnalyticsEvent;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class ShareFragmentTest extends AppTestBase {
    private LinearLayout layout;

    /**
     * Sets layout, so it must run before button or share are used. The colors table maps the names
     * "bar" and "ink" to hex values that style entries can refer to by name.
     */
    private void show(String settings, String styles) throws Exception {
        JSONObject data = shippedData().put("link", "https://example.org/app").put("download-link", "https://example.org/app.apk")
                .put("settings", new JSONObject(settings)).put("styles", new JSONObject(styles))
                .put("colors", new JSONObject("{\"bar\": {\"Normal\": \"#3F7FBF\"}, \"ink\": {\"Normal\": \"#FF0000\"}}"));
        writeData(data.toString());
        layout = (LinearLayout) host(new ShareFragment()).getView();
    }

    /**
     * Index 0 is the icon, so buttons start at 1. A disabled feature drops its button and shifts
     * the later ones down, as the apk button moves to index 2 in the second test.
     */
    private Button button(int index) {
        return (Button) layout.getChildAt(index);
    }

    /** Clicks the button and gives the intent of the chooser it started, or null. */
    private Intent share(int index) {
        button(index).performClick();
        // The fragment's activity is the layout's context. getNextStartedActivity takes the next
        // recorded intent off the shadow's queue, so each call sees only what has not been read
        // yet.
        Intent chooser = shadowOf((Activity) layout.getContext()).getNextStartedActivity();
        // A click that started nothing gives null here instead of failing, so callers can assert
        // on that.
        if (chooser == null) {
            return null;
        }
        // Anything other than a chooser fails the test. The intent that is actually shared is the
        // one the chooser carries in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private List<AnalyticsEvent> events() {
        return ((AppContext) context()).getAnalytics().getService().getEvents();
    }

    /**
     * Turns on analytics and all three share features. The setting values are the strings "true",
     * not JSON booleans.
     */
    private static final String ALL = "{\"analytics\": \"true\", \"share-app-link\": \"true\", \"share-download-app-link\": \"true\", \"share-apk-file\": \"true\"}";

    @Test
    public void sharesLinkDownloadLinkAndApkFile() throws Exception {
        show(ALL, "{\"ui.share.button\": {\"color\": \"ink\", \"background-color\": \"#00FF00\", \"text-transform\": \"uppercase\"},"
                + " \"ui.bar.action\": {\"background-color\": \"bar\"}}");
        // One icon plus three buttons, one per enabled feature.
        assertEquals(4, layout.getChildCount());
        ImageView icon = (ImageView) layout.getChildAt(0);
        assertEquals(R.drawable.app_sharing, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // With the bar color set here, the icon is tinted. Compare the second test, where a
        // #000000 bar gives the grey drawable and no filter.
        assertNotNull(icon.getColorFilter());
        assertEquals("SHARE APP LINK", button(1).getText().toString());
        assertEquals("SHARE DOWNLOAD LINK", button(2).getText().toString());
        assertEquals("SHARE APK FILE", button(3).getText().toString());
        assertEquals(0xFFFF0000, button(1).getCurrentTextColor());
        // The button background is a GradientDrawable that carries the style's background-color.
        assertEquals(0xFF00FF00, ((GradientDrawable) button(3).getBackground()).getColor().getDefaultColor());

        assertEquals("https://example.org/app", share(1).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://example.org/app.apk", share(2).getStringExtra(Intent.EXTRA_TEXT));
        Intent file = share(3);
        assertEquals("application/vnd.android.package-archive", file.getType());
        Uri uri = file.getParcelableExtra(Intent.EXTRA_STREAM);
        // The apk is shared as a content URI under the authority app.reader.files, at path
        // shared/Reader.apk.
        assertEquals("content://app.reader.files/shared/Reader.apk", uri.toString());
        // The shared file must be a byte-for-byte copy of the installed apk at sourceDir, written
        // into the cache's shared folder.
        File apk = new File(context().getApplicationInfo().sourceDir);
        assertArrayEquals(Files.readAllBytes(apk.toPath()),
                Files.readAllBytes(new File(context().getCacheDir(), "shared/Reader.apk").toPath()));

        // One event per click, in click order. Index i of types matches button i + 1.
        String[] types = {"share-link", "share-download-link", "share-file"};
        assertEquals(3, events().size());
        for (int i = 0; i < 3; i++) {
            assertEquals("share-app", events().get(i).getName());
            assertEquals("Reader", events().get(i).getAttributes().get("shareAppName"));
            assertEquals("1.0", events().get(i).getAttributes().get("shareAppVersion"));
            assertEquals(types[i], events().get(i).getAttributes().get("shareType"));
        }
    }

    @Test
    public void featureOffLowercaseAnalyticsOffAndGreyIcon() throws Exception {
        // Analytics and share-download-app-link are absent, so two buttons are shown and no events
        // are recorded. Button text is lowercased by the style.
        show("{\"share-app-link\": \"true\", \"share-apk-file\": \"true\"}",
                "{\"ui.share.button\": {\"text-transform\": \"lowercase\"}, \"ui.bar.action\": {\"background-color\": \"#000000\"}}");
        assertEquals(3, layout.getChildCount());
        ImageView icon = (ImageView) layout.getChildAt(0);
        // With the bar action background at #000000, the grey sharing drawable is used and no
        // color filter is set.
        assertEquals(R.drawable.app_sharing_grey, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertNull(icon.getColorFilter());
        assertEquals("share app link", button(1).getText().toString());
        assertEquals("share apk file", button(2).getText().toString());
        assertEquals("https://example.org/app", share(1).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, events().size());
    }

    @Test
    public void fileBelowScopedStorageNeedsWritePermission() throws Exception {
        show(ALL, "{}");
        Activity activity = (Activity) layout.getContext();
        // The real SDK level is saved before SDK_INT is forced to 28, and the finally block
        // restores it so that later tests don't run at 28.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            button(3).performClick();
            // Robolectric records a permission request as a started activity with this action. The
            // null on the next read shows that no chooser was started alongside it.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
            assertNull(shadowOf(activity).getNextStartedActivity());
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(203, request.requestCode);
            assertArrayEquals(new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, request.requestedPermissions);
            // No share event is recorded while the file share waits on the permission.
            assertEquals(0, events().size());

            // Once the permission is granted, the same button shares the file as a stream.
            shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            assertNotNull(share(3).getParcelableExtra(Intent.EXTRA_STREAM));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
