package files;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PathUtils {
    /**
     * Joins a folder and a name with one "/": "a/" and "/b.png" give "a/b.png".
     */
    public static String combine(String folder, String name) {
        if (folder.endsWith("/")) {
            folder = folder.substring(0, folder.length() - 1);
        }
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        return folder + "/" + name;
    }

    /**
     * Copies a file of the app's assets to the destination path, making its folders. Returns false
     * when the asset is missing (nothing is written then) or cannot be copied.
     */
    public static boolean copyFile(Context context, String assetPath, String destination) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            File file = new File(destination);
            File folder = file.getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            return true;
        } catch (IOException e) {
            Log.w("PathUtils", "Cannot copy the asset " + assetPath, e);
            return false;
        }
    }

    /**
     * Copies the rest of the stream to the output.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * The rest of the stream as UTF-8 text.
     */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }
}
