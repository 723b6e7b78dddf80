// Stand-in for GeckoView's runtime (GeckoView, the renderer, is not served here): the one engine of
// an application, holding its installed extensions.
package org.mozilla.geckoview;

import android.content.Context;

public class GeckoRuntime {
    private static GeckoRuntime defaultRuntime;

    private final Context context;
    private final WebExtensionController webExtensionController;

    private GeckoRuntime(Context context) {
        this.context = context;
        this.webExtensionController = new WebExtensionController(context);
    }

    /**
     * The application's runtime, made on first use. A test run starts a new application for each
     * test, and each gets its own.
     */
    public static synchronized GeckoRuntime getDefault(Context context) {
        Context application = context.getApplicationContext();
        if (defaultRuntime == null || defaultRuntime.context != application) {
            defaultRuntime = new GeckoRuntime(application);
        }
        return defaultRuntime;
    }

    public WebExtensionController getWebExtensionController() {
        return webExtensionController;
    }
}
