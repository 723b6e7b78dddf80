// Stand-in for GeckoView's answer to a load request (GeckoView, the renderer, is not served here).
package org.mozilla.geckoview;

public enum AllowOrDeny {
    ALLOW,
    DENY
}
