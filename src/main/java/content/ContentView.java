package content;

import android.app.Activity;

/**
 * A view that shows HTML pages for a host. Positions and sizes are in device pixels.
 */
public interface ContentView {
    void disableLongClick();

    boolean isPageLoaded();

    void disableOverScroll();

    /**
     * Shows an empty page.
     */
    void clear();

    /**
     * Attaches the host; calls in scripts of the form allowedProtocol.fn(a, b); reach the host's
     * runJavaScript.
     */
    void attach(ContentHost host, Activity activity, Object htmlAccessor, String allowedProtocol);

    void scrollTo(int y, boolean animate);

    void loadHtml(String htmlContent);

    void enableJavascript();

    /**
     * Device pixels to one page (CSS) pixel.
     */
    float getScale();

    int getScrollYPosition();

    int getVerticalScrollRange();

    void runScript(String jsCode);

    void setHost(ContentHost host);

    void getScreenLocation(int[] location);

    void loadUrl(String url);

    void onPause();

    void onResume();

    /**
     * Frees what the view holds and gives it back to its releaser.
     */
    void release();

    void stop();

    void setAllowFullScreen(boolean allowed);

    void setEmbeddedYouTubeVideos(boolean embedded);

    void setFullyZoomedOut(boolean fullyZoomedOut);
}
