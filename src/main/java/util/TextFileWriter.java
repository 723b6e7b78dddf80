package util;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class TextFileWriter {
    /**
     * Writes the text to the file as UTF-8, replacing what it held; returns false when it cannot.
     */
    public static boolean write(String text, String path) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            Log.e("TextFileWriter", "Cannot write " + path, e);
            return false;
        }
    }
}
