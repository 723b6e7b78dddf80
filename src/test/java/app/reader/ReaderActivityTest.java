/*
 * Starts the launcher activity under Robolectric and checks what the reader shows: the first
 * passage and its title from the shipped data, or, when the data cannot be read, an alert giving
 * the reason above an empty text view. findText walks down first children until it reaches a
 * TextView, so it depends on the text sitting first in each nested layout.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import app.AppTestBase;

import java.io.FileOutputStream;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class ReaderActivityTest extends AppTestBase {
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        // A first child that is not a ViewGroup makes this cast fail, and a group with no children
        // passes null down to the next call.
        return findText(((android.view.ViewGroup) view).getChildAt(0));
    }

    /**
     * The README's start: the launcher activity loads the shipped data and shows the first
     * passage; its text is printed and the screen saved as target/screenshot.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        ReaderActivity activity = (ReaderActivity) startLauncher().get();
        View content = activity.findViewById(android.R.id.content);
        // The passage appears only once loading finishes, so waitFor runs the main looper until
        // the text view has text.
        waitFor(() -> findText(content).length() > 0);

        String text = findText(content).getText().toString();
        System.out.println(activity.getTitle() + "\n" + text);
        assertTrue(text.startsWith("1 In the beginning God created the heaven and the earth."));
        assertEquals("Genesis 1", activity.getTitle().toString());

        View root = activity.getWindow().getDecorView();
        // Native graphics mode gives the decor view real pixels. The bitmap takes its laid-out
        // size, is drawn into and is stored as a PNG at quality 100.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Broken JSON, an unknown assistant service and a setting of an unknown type, each with its reason. */
    @Test
    public void unreadableDataShowsTheReaderAlert() throws Exception {
        // Each case pairs the data with a word the alert message must contain. The empty string is
        // contained in any message, so for broken JSON the alert only has to appear.
        String[][] cases = {{"{ not json", ""},
                {shippedData().put("assistant", new JSONObject("{service: 'MISTRAL'}")).toString(), "MISTRAL"},
                {shippedData().put("settings", new JSONObject("{size: {type: 'spinner'}}")).toString(), "SPINNER"}};
        for (String[] data : cases) {
            writeData(data[0]);
            ReaderActivity activity = (ReaderActivity) startLauncher().get();
            // The wait checks the message as well, because the alert from an earlier pass of the
            // loop stays the latest one until a new alert is shown.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(data[1]));

            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Reader", shadowOf(alert).getTitle().toString());
            assertTrue(shadowOf(alert).getMessage().toString().startsWith("Unable to load reader.json"));
            // No passage was loaded, so the text view stays empty.
            assertEquals(0, findText(activity.findViewById(android.R.id.content)).length());
        }
    }

    /**
     * Gives the alert's shadow, which exposes the title and message checked above.
     */
    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog alert) {
        return org.robolectric.Shadows.shadowOf(alert);
    }
}
