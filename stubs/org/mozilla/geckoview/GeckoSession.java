// Stand-in for GeckoView's session (GeckoView, the renderer, is not served here). It loads as the
// engine does, minus the drawing and the scripts: each load is a navigation request to the
// navigation delegate; an allowed one starts the page, reads the document (a file or an HTTP GET)
// off the main thread, stops it with the outcome, and then connects each message delegate's port
// as the built-in extension's content script would. A run can click a link in the page, see which
// page is in the session, send a message from the page's content script and read what the app
// posted to the page.
package org.mozilla.geckoview;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GeckoSession {
    public interface ProgressDelegate {
        default void onPageStart(GeckoSession session, String url) {
        }

        default void onPageStop(GeckoSession session, boolean success) {
        }
    }

    public interface ContentDelegate {
        default void onCrash(GeckoSession session) {
        }

        default void onKill(GeckoSession session) {
        }
    }

    public interface ScrollDelegate {
        default void onScrollChanged(GeckoSession session, int scrollX, int scrollY) {
        }
    }

    public interface NavigationDelegate {
        class LoadRequest {
            public final String uri;

            LoadRequest(String uri) {
                this.uri = uri;
            }
        }

        /**
         * Null allows the load.
         */
        default GeckoResult<AllowOrDeny> onLoadRequest(GeckoSession session, LoadRequest request) {
            return null;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GeckoSessionSettings settings = new GeckoSessionSettings();
    private final CompositorController compositorController = new CompositorController();
    private final WebExtension.SessionController webExtensionController = new WebExtension.SessionController();
    private final Map<String, WebExtension.Port> ports = new HashMap<>();
    private ProgressDelegate progressDelegate;
    private ContentDelegate contentDelegate;
    private ScrollDelegate scrollDelegate;
    private NavigationDelegate navigationDelegate;
    private boolean open = false;
    private int loads = 0;
    private String pageUri;

    public void open(GeckoRuntime runtime) {
        open = true;
    }

    /**
     * Ends the page: loads under way are dropped and the page's ports disconnect.
     */
    public void close() {
        open = false;
        loads++;
        disconnectPorts();
    }

    public void loadUri(String uri) {
        if (open) {
            handler.post(() -> navigate(uri));
        }
    }

    /**
     * For a run: the user clicks a link to the URI in the page. As in the engine, a relative link
     * is resolved against the page's URI first. Returns whether the navigation delegate let it load.
     */
    public boolean clickLink(String uri) {
        return open && navigate(resolve(uri));
    }

    /**
     * An absolute link (one with a scheme) stays; "?query" or "#part" follows the page's path; any
     * other relative link goes into the page's folder.
     */
    private String resolve(String link) {
        if (pageUri == null || link.matches("[A-Za-z][A-Za-z0-9+.-]*:.*")) {
            return link;
        }
        String page = pageUri.replaceFirst("[?#].*", "");
        if (link.startsWith("?") || link.startsWith("#")) {
            return page + link;
        }
        return page.substring(0, page.lastIndexOf('/') + 1) + link;
    }

    /**
     * For a run: the URI of the page in the session (the last load let through), or null.
     */
    public String getPageUri() {
        return pageUri;
    }

    /**
     * For a run: the page's content script sends a message through the port it connected to the
     * native app.
     */
    public void sendPageMessage(String nativeApp, Object message) {
        WebExtension.Port port = ports.get(nativeApp);
        if (port != null) {
            port.deliver(message);
        }
    }

    /**
     * For a run: what the app posted to the page through the native app's port since it
     * connected.
     */
    public List<JSONObject> getPageMessages(String nativeApp) {
        WebExtension.Port port = ports.get(nativeApp);
        return port == null ? new ArrayList<>() : new ArrayList<>(port.postedToPage);
    }

    public GeckoSessionSettings getSettings() {
        return settings;
    }

    public CompositorController getCompositorController() {
        return compositorController;
    }

    public WebExtension.SessionController getWebExtensionController() {
        return webExtensionController;
    }

    public void setProgressDelegate(ProgressDelegate delegate) {
        progressDelegate = delegate;
    }

    public void setContentDelegate(ContentDelegate delegate) {
        contentDelegate = delegate;
    }

    public void setScrollDelegate(ScrollDelegate delegate) {
        scrollDelegate = delegate;
    }

    public ScrollDelegate getScrollDelegate() {
        return scrollDelegate;
    }

    public void setNavigationDelegate(NavigationDelegate delegate) {
        navigationDelegate = delegate;
    }

    private boolean navigate(String uri) {
        boolean[] allowed = {true};
        if (navigationDelegate != null) {
            GeckoResult<AllowOrDeny> result = navigationDelegate.onLoadRequest(this, new NavigationDelegate.LoadRequest(uri));
            if (result != null) {
                result.accept(answer -> allowed[0] = answer == AllowOrDeny.ALLOW, error -> allowed[0] = false);
            }
        }
        if (allowed[0] && open) {
            load(uri);
        }
        return allowed[0];
    }

    private void load(String uri) {
        int load = ++loads;
        pageUri = uri;
        disconnectPorts();
        if (progressDelegate != null) {
            progressDelegate.onPageStart(this, uri);
        }
        Thread reader = new Thread(() -> {
            boolean success = read(uri);
            handler.post(() -> finishLoad(load, success));
        });
        reader.setDaemon(true);
        reader.start();
    }

    private void finishLoad(int load, boolean success) {
        // A closed session, or a newer load, has dropped this page.
        if (!open || load != loads) {
            return;
        }
        if (progressDelegate != null) {
            progressDelegate.onPageStop(this, success);
        }
        if (success) {
            for (Map.Entry<String, WebExtension.MessageDelegate> entry : webExtensionController.delegates.entrySet()) {
                WebExtension.Port port = new WebExtension.Port(entry.getKey());
                ports.put(entry.getKey(), port);
                entry.getValue().onConnect(port);
            }
        }
    }

    private void disconnectPorts() {
        List<WebExtension.Port> gone = new ArrayList<>(ports.values());
        ports.clear();
        for (WebExtension.Port port : gone) {
            port.disconnect();
        }
    }

    /**
     * Reads the whole document, as a file or over HTTP; false when it cannot be had.
     */
    private static boolean read(String uri) {
        try {
            URLConnection connection = new URL(uri).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Each read has its own connection, so a stopped server leaves none of them open.
            connection.setRequestProperty("Connection", "close");
            try (InputStream in = connection.getInputStream()) {
                in.readAllBytes();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
