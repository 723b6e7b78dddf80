/*
 * Hosts the link screen in the app's activity, loads a page with a phone link and a web link into
 * its GeckoView-based web view, clicks each link and checks the intent the activity started.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.AppTestBase;

import org.junit.Test;
import org.mozilla.geckoview.GeckoSession;
import org.robolectric.shadows.ShadowActivity;

public class LinkFragmentTest extends AppTestBase {
    /**
     * A click on a phone link of the page opens the dialer, any other link the browser.
     */
    @Test
    public void phoneLinksOpenTheDialerAndOtherLinksTheBrowser() throws Exception {
        LinkFragment screen = host(new LinkFragment());
        screen.getWebView().loadHtml("<a href=\"Tel:+15550100\">Call</a> <a href=\"https://example.org/a\">Site</a>");
        waitFor(() -> screen.getWebView().isPageLoaded());
        GeckoSession page = screen.getWebView().getSession();
        ShadowActivity activity = shadowOf(screen.requireActivity());

        // clickLink returns false here, and the intent is taken from the activity's started list.
        // The tel link, although written with a capital T, gives ACTION_DIAL with the link as its
        // data.
        assertFalse(page.clickLink("Tel:+15550100"));
        Intent dial = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("Tel:+15550100", dial.getDataString());

        // The other link gives ACTION_VIEW carrying the same string.
        assertFalse(page.clickLink("https://example.org/a"));
        Intent browse = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.org/a", browse.getDataString());
    }
}
