/*
 * Sends the app's links, texts and files to other apps through the share chooser. Links and texts
 * go straight into a text/plain intent. The APK file and text files pass a stream to shareStream,
 * which copies it to cache/shared/<name> and shares a content URI from the file provider with
 * authority "<package>.files". Each file share overwrites any earlier file of the same name.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.builder.AppDefinition;

import files.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shares the app's links, its installed APK file, texts and files through the system share sheet.
 * Files are shared from the cache folder "shared" through the app's file provider.
 */
public class ShareHelper {
    private final Activity activity;
    private final AppDefinition app;

    public ShareHelper(Activity activity, AppDefinition app) {
        this.activity = activity;
        this.app = app;
    }

    public void shareLink() {
        shareText(app.getAppName(), app.getAppLink());
    }

    public void shareDownloadLink() {
        shareText(app.getAppName(), app.getDownloadLink());
    }

    public void shareApkFile() {
        // sourceDir is the path of the installed base APK. If reading or copying it fails, the
        // error is logged and nothing is shared.
        try (InputStream in = new FileInputStream(activity.getApplicationInfo().sourceDir)) {
            shareStream(app.getAppName(), in, app.getAppName() + ".apk", "application/vnd.android.package-archive");
        } catch (IOException e) {
            android.util.Log.e("ShareHelper", "Unable to share the APK file", e);
        }
    }

    public void shareText(String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is always the app name; the title argument only labels the chooser.
        intent.putExtra(Intent.EXTRA_SUBJECT, app.getAppName());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public void share(String title, String text) {
        shareText(title, text);
    }

    public void shareFile(String title, String content, String fileName) {
        try (InputStream in = new java.io.ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8))) {
            // Names ending in ".csv" get text/csv and any other name gets text/plain. The content
            // is written as UTF-8 bytes.
            shareStream(title, in, fileName, fileName.endsWith(".csv") ? "text/csv" : "text/plain");
        } catch (IOException e) {
            android.util.Log.e("ShareHelper", "Unable to share " + fileName, e);
        }
    }

    private void shareStream(String title, InputStream in, String fileName, String type) throws IOException {
        File folder = new File(activity.getCacheDir(), "shared");
        // The result of mkdirs is ignored: if the folder can't be made, the FileOutputStream below
        // throws, and the caller logs the error.
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            PathUtils.copy(in, out);
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not read the content URI from the provider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
