package content;

/**
 * The screen a content view shows its pages in: it hears of the page's loads, scrolls, links and
 * calls to the app.
 */
public interface ContentHost {
    /**
     * A call the page made to the app, as "fn(a, b)".
     */
    void runJavaScript(String js);

    void onPageLoaded();

    void onScrollChanged();

    /**
     * A link or form in the page leads to the URL; the view does not load it.
     */
    void handleUrl(String url);
}
