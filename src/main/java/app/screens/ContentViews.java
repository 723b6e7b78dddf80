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
        private final Consumer<String> urlHandler;

        UrlHost(Consumer<String> urlHandler) {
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

        @Override
        public void handleUrl(String url) {
            urlHandler.accept(url);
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
        view.setHost(new UrlHost(urlHandler));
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
