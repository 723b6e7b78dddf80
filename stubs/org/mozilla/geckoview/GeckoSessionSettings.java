// Stand-in for GeckoView's session settings (GeckoView, the renderer, is not served here). It keeps
// what is set; no script runs in this stand-in either way.
package org.mozilla.geckoview;

public class GeckoSessionSettings {
    private boolean allowJavascript = true;

    public void setAllowJavascript(boolean allow) {
        allowJavascript = allow;
    }
}
