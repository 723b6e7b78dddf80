/*
 * Checks that a chapter given a url instead of text is fetched over HTTP when it is shown. A JDK
 * HttpServer on a free loopback port serves a single chapter path, and start appends chapters 2
 * and 3 with the given addresses to the shipped data before launching. A served page becomes the
 * passage and sets the title. A 404 or a refused connection shows a toast and leaves the passage
 * as it was.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.AppTestBase;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import scripture.BookCollection;
import scripture.Chapter;

/**
 * A chapter whose text is not in the data is fetched from its address.
 */
public class ReaderNetworkTest extends AppTestBase {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into base; a backlog of 0
        // uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /GEN/2 has a handler, so another path such as /missing gets the server's 404.
        server.createContext("/GEN/2", exchange -> {
            byte[] body = "1 Thus the heavens and the earth were finished.".getBytes(StandardCharsets.UTF_8);
            // Sending the length first keeps the response from being chunked, and close ends the
            // exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stops at once so the next test can bind a server of its own.
        server.stop(0);
    }

    /**
     * Shipped data with chapters 2 and 3 of the first book fetched from the given addresses.
     */
    private ReaderActivity start(String url2, String url3) throws Exception {
        JSONObject data = shippedData();
        JSONArray chapters = data.getJSONArray("collections").getJSONObject(0)
                .getJSONArray("books").getJSONObject(0).getJSONArray("chapters");
        // The chapters are appended after the shipped ones, and the tests reach them at indexes 1
        // and 2.
        chapters.put(new JSONObject().put("number", "2").put("url", url2));
        chapters.put(new JSONObject().put("number", "3").put("url", url3));
        writeData(data.toString());
        ReaderActivity activity = (ReaderActivity) startLauncher().get();
        // The first passage comes from the data's own text, so this wait ends without any fetch.
        waitFor(() -> findText(activity).length() > 0);
        return activity;
    }

    private static TextView findText(ReaderActivity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // The text view is expected to be the first child of the content's first child.
        return (TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private Chapter chapter(ReaderActivity activity, int index) {
        return collection(activity).getBooks().get(0).getChapters().get(index);
    }

    private BookCollection collection(ReaderActivity activity) {
        return activity.getReaderSession().getCollections().get(0);
    }

    @Test
    public void fetchedPassageIsShown() throws Exception {
        ReaderActivity activity = start(base + "/GEN/2", base + "/GEN/3");
        activity.showPassage(collection(activity), chapter(activity, 1), 1);
        waitFor(() -> findText(activity).getText().toString().startsWith("1 Thus"));
        assertEquals("Genesis 2", activity.getTitle().toString());
    }

    @Test
    public void failuresShowTheirMessageAndKeepThePassage() throws Exception {
        // Chapter 2 points at a path with no handler. Chapter 3 points at port 1 on loopback,
        // where the connection is expected to fail.
        ReaderActivity activity = start(base + "/missing", "http://127.0.0.1:1/GEN/3");
        String first = findText(activity).getText().toString();

        activity.showPassage(collection(activity), chapter(activity, 1), 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A 404 is reported by its status line.
        assertEquals("HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());

        // Clearing the latest toast lets the next wait see only the new one.
        ShadowToast.reset();
        activity.showPassage(collection(activity), chapter(activity, 2), 2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The connection error's text is checked only for being non-empty. The first passage is
        // still on screen after both failures.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertEquals(first, findText(activity).getText().toString());

        ShadowToast.reset();
        // A callback given an empty failure message leaves no toast.
        new ResultCallback(activity, collection(activity), chapter(activity, 2), 2).onFailure("");
        waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
