// Stand-in for GeckoView's view (GeckoView, the renderer, is not served here): a layout that holds
// a session and draws nothing.
package org.mozilla.geckoview;

import android.content.Context;
import android.widget.FrameLayout;

public class GeckoView extends FrameLayout {
    private GeckoSession session;

    public GeckoView(Context context) {
        super(context);
    }

    public GeckoSession getSession() {
        return session;
    }

    public void setSession(GeckoSession session) {
        this.session = session;
    }

    /**
     * The engine covers its surface with the colour until the page first paints; this view never
     * paints a page.
     */
    public void coverUntilFirstPaint(int color) {
    }
}
