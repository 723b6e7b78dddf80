// Stand-in for GeckoView's web extension types (GeckoView, the renderer, is not served here): an
// installed extension, the delegates an app sets for its messages, and the port a content script
// connects to the app. A port keeps what the app posts to the page; no script runs here.
package org.mozilla.geckoview;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebExtension {
    public final String id;
    public final String location;

    WebExtension(String id, String location) {
        this.id = id;
        this.location = location;
    }

    public interface MessageDelegate {
        default void onConnect(Port port) {
        }

        default GeckoResult<Object> onMessage(String nativeApp, Object message, MessageSender sender) {
            return null;
        }
    }

    public interface PortDelegate {
        default void onPortMessage(Object message, Port port) {
        }

        default void onDisconnect(Port port) {
        }
    }

    /**
     * Who sent a one-off message; this stand-in sends none.
     */
    public static class MessageSender {
        MessageSender() {
        }
    }

    /**
     * The app's end of a connection that a content script opened with connectNative(name).
     */
    public static class Port {
        public final String name;
        private PortDelegate delegate;
        private boolean connected = true;
        final List<JSONObject> postedToPage = new ArrayList<>();

        Port(String name) {
            this.name = name;
        }

        public void postMessage(JSONObject message) {
            if (connected) {
                postedToPage.add(message);
            }
        }

        public void setDelegate(PortDelegate delegate) {
            this.delegate = delegate;
        }

        /** A message from the page's content script. */
        void deliver(Object message) {
            if (connected && delegate != null) {
                delegate.onPortMessage(message, this);
            }
        }

        /** The page went away: the content script's end is gone. */
        void disconnect() {
            connected = false;
            if (delegate != null) {
                delegate.onDisconnect(this);
            }
        }
    }

    /**
     * A session's message delegates, by the native app name that content scripts connect to.
     */
    public static class SessionController {
        final Map<String, MessageDelegate> delegates = new LinkedHashMap<>();

        public void setMessageDelegate(WebExtension extension, MessageDelegate delegate, String nativeApp) {
            if (delegate == null) {
                delegates.remove(nativeApp);
            } else {
                delegates.put(nativeApp, delegate);
            }
        }
    }
}
