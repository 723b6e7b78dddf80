/*
 * Tests CustomisedGeckoView against the GeckoView runtime and session classes on the test
 * classpath. The first test hosts the view in a LinkFragment with embedded videos on. It checks
 * that loadHtml copies the page and the asset files it references into the cache's "gecko" folder
 * and serves them from a loopback HTTP server, that links are split between the page and new
 * activities, and that removing the fragment stops the server. The second test builds the view
 * directly. It checks how queued scripts and bridge calls reach the page and how page reports
 * reach the ContentHost in device pixels.
 */
package org.renvaren.app.android.common.gecko;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.AppTestBase;
import app.screens.LinkFragment;

import content.ContentHost;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.robolectric.annotation.Config;

public class CustomisedGeckoViewTest extends AppTestBase {
    /**
     * Try-with-resources closes the stream whether reading succeeds or throws.
     */
    private static byte[] bytes(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /**
     * No connection is made here; it is opened when the caller first asks for a response code,
     * content type or body.
     */
    private static HttpURLConnection get(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * With embedded videos on: the page and its assets go to the cache folder and are served
     * from a loopback server; other pages go to the screen; leaving the screen stops the server.
     */
    @Test
    public void pagesComeFromTheLocalServerAndLinksGoToTheScreen() throws Exception {
        writeData(shippedData().put("video", true).toString());
        LinkFragment screen = host(new LinkFragment());
        CustomisedGeckoView view = screen.getWebView();
        // square.png is referenced twice, and circle.png appears only inside a CSS url(). none.png
        // is referenced but the test expects no file to be copied for it.
        String html = "<img src=\"images/square.png\"><img src=\"images/square.png\"><script src=\"page.js\"></script>"
                + "<div style=\"background: url('images/circle.png')\"></div><img src=\"images/none.png\">";
        view.loadHtml(html);

        File folder = new File(context().getCacheDir(), "gecko");
        // The expected file name is built from the view's index, so views with different indexes
        // write different files.
        String name = "gecko-" + view.getViewIndex() + "-1.html";
        assertEquals(html, new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(bytes(context().getAssets().open("images/square.png")),
                Files.readAllBytes(new File(folder, "images/square.png").toPath()));
        assertArrayEquals(bytes(context().getAssets().open("images/circle.png")),
                Files.readAllBytes(new File(folder, "images/circle.png").toPath()));
        assertFalse(new File(folder, "images/none.png").exists());

        waitFor(view::isPageLoaded);
        GeckoSession page = view.getSession();
        String uri = page.getPageUri();
        assertTrue(uri, uri.matches("http://127\\.0\\.0\\.1:\\d+/" + name));
        HttpURLConnection served = get(uri);
        assertEquals(200, served.getResponseCode());
        assertEquals("text/html", served.getContentType());
        assertEquals(html, new String(bytes(served.getInputStream()), StandardCharsets.UTF_8));
        String root = uri.substring(0, uri.lastIndexOf('/') + 1);
        assertEquals("image/png", get(root + "images/circle.png").getContentType());
        Files.write(new File(context().getCacheDir(), "outside.html").toPath(), new byte[] {1});
        // The file exists in the cache folder one level up, but a path climbing out of the served
        // folder gets 404.
        assertEquals(404, get(root + "../outside.html").getResponseCode());

        // clickLink returns false for an outside address and starts an activity for that URL. It
        // returns true for the page's own address and starts nothing.
        assertFalse(page.clickLink("https://example.org/"));
        assertEquals("https://example.org/", shadowOf(screen.requireActivity()).getNextStartedActivity().getDataString());
        assertTrue(page.clickLink(uri));
        assertNull(shadowOf(screen.requireActivity()).getNextStartedActivity());

        // commitNow removes the fragment at once, so the view is detached and the server is
        // stopped before the next request. That request must fail with an IOException.
        screen.getParentFragmentManager().beginTransaction().remove(screen).commitNow();
        assertNull(view.getParent());
        try {
            get(uri).getResponseCode();
            fail("the server still answers");
        } catch (IOException expected) {
        }
    }

    /**
     * Scripts wait for the extension's port, with bridge calls made page messages; what the page
     * reports (calls, height, scroll) reaches the host and is scaled to device pixels.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void scriptsWaitForThePortAndPageReportsAreScaled() throws Exception {
        List<String> calls = new ArrayList<>();
        // The host records the script text it is asked to run and a "scrolled" marker, so one list
        // shows both kinds of report in order.
        ContentHost host = new ContentHost() {
            public void runJavaScript(String js) { calls.add(js); }
            public void onPageLoaded() { }
            public void onScrollChanged() { calls.add("scrolled"); }
            public void handleUrl(String url) { }
        };
        CustomisedGeckoView view = new CustomisedGeckoView(context(), GeckoRuntime.getDefault(context()), v -> { }, 0);
        view.attach(host, null, null, "bridge");
        // This script is given before any page exists. It is not among the two messages the page
        // later receives.
        view.runScript("bridge.early();");
        view.loadHtml("<p>text</p>");
        view.runScript("bridge.fn(a, b); bridge.ready(); go();");
        waitFor(view::isPageLoaded);

        GeckoSession page = view.getSession();
        List<JSONObject> sent = page.getPageMessages("browser");
        assertEquals(2, sent.size());
        // Each bridge call becomes a window.postMessage of type js-function whose text rebuilds
        // the call by joining its arguments. Other code, such as go(), is passed through
        // unchanged, and the whole script is sent as one message.
        assertEquals("window.postMessage({ type: \"js-function\", text: \"fn(\" + a + \", \" + b + \")\"}, '*'); "
                + "window.postMessage({ type: \"js-function\", text: \"ready()\"}, '*'); go();",
                sent.get(0).getString("jsCode"));
        // The second message asks the page to report its scroll range.
        assertTrue(sent.get(1).getString("jsCode").contains("type: 'scroll-range'"));

        // A "JS:" message reaches the host as script text with the prefix removed.
        page.sendPageMessage("browser", "JS:fn(1, 2)");
        page.sendPageMessage("browser", "SCROLL_RANGE:1200");
        page.getScrollDelegate().onScrollChanged(page, 0, 300);
        assertEquals(Arrays.asList("fn(1, 2)", "scrolled"), calls);
        // At xhdpi page values are doubled: a scroll of 300 gives 600, and a range of 1200 gives
        // 2400.
        assertEquals(600, view.getScrollYPosition());
        assertEquals(2400, view.getVerticalScrollRange());
        // A range report that is not a number changes the range from 2400 to 600.
        page.sendPageMessage("browser", "SCROLL_RANGE:tall");
        assertEquals(600, view.getVerticalScrollRange());

        // The same scroll is asked for twice but adds only one message. Its top is 300 device
        // pixels halved back to page units, which gives 150.
        view.scrollTo(300, true);
        view.scrollTo(300, true);
        sent = page.getPageMessages("browser");
        assertEquals(3, sent.size());
        assertEquals("window.scrollTo({ top: 150, behavior: 'smooth' })", sent.get(2).getString("jsCode"));
    }
}
