// Stand-in for GeckoView's compositor controller (GeckoView, the renderer, is not served here). It
// keeps the colour the surface is cleared to; nothing is drawn here.
package org.mozilla.geckoview;

public class CompositorController {
    private int clearColor;

    public void setClearColor(int color) {
        clearColor = color;
    }
}
