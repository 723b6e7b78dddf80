package app.screens;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.builder.AppDefinition;
import app.ui.AppContext;

import content.ContentHost;

import java.util.function.Consumer;

import org.mozilla.geckoview.GeckoRuntime;
import org.renvaren.app.android.common.gecko.CustomisedGeckoView;

/**
 * Makes the content view of a web screen: a CustomisedGeckoView on the app's one runtime that
 * shows its pages for the host, numbered so that the page files of two views never meet, and
 * taken out of its layout when it is released.
 */
final class ContentViews {
    private static int lastIndex = 0;

    private ContentViews() {
    }

    /**
     * The host of a screen's view: the page's navigation goes to the screen's URL handler. The
     * pages of these screens call no app function and need no page or scroll reports.
     */
    private static final class UrlHost implements ContentHost {
        private final CustomisedGeckoView view;
        private final Consumer<String> urlHandler;

        UrlHost(CustomisedGeckoView view, Consumer<String> urlHandler) {
            this.view = view;
            this.urlHandler = urlHandler;
        }

        @Override
        public void runJavaScript(String js) {
        }

        @Override
        public void onPageLoaded() {
        }

        @Override
        public void onScrollChanged() {
        }

        /**
         * The engine resolves the page's links against the page's URI; a link into the page's own
         * folder reaches the screen as the page wrote it, relative to that folder ("SKIP",
         * "page.html?a=1"), and any other link as it is.
         */
        @Override
        public void handleUrl(String url) {
            String page = view.getContentUrl();
            String folder = page == null ? "" : page.substring(0, page.lastIndexOf('/') + 1);
            urlHandler.accept(url.startsWith(folder) ? url.substring(folder.length()) : url);
        }
    }

    static CustomisedGeckoView create(Fragment screen, Consumer<String> urlHandler) {
        Context context = screen.requireContext();
        CustomisedGeckoView view = new CustomisedGeckoView(context, GeckoRuntime.getDefault(context),
                released -> {
                    ViewGroup parent = (ViewGroup) released.getParent();
                    if (parent != null) {
                        parent.removeView(released);
                    }
                }, windowColour(context));
        view.setViewIndex(++lastIndex);
        // With video enabled, pages come from a local HTTP server, where embedded players work.
        AppDefinition app = ((AppContext) context.getApplicationContext()).getAppDefinition();
        view.setEmbeddedYouTubeVideos(app.getConfiguration().getDeviceSettings().isVideoEnabled());
        view.setHost(new UrlHost(view, urlHandler));
        return view;
    }

    /**
     * The theme's background colour, shown until the page draws.
     */
    private static int windowColour(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)) {
            return value.data;
        }
        return Color.WHITE;
    }
}
