package app.screens;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import content.ContentHost;

import org.renvaren.app.android.common.gecko.CustomisedGeckoView;

/**
 * A screen that shows an HTML page in a content view. The links and forms of the page do not load
 * in the view: their URLs reach handleUrl, which opens links outside the app.
 */
public abstract class BaseWebFragment extends BaseFragment {
    private CustomisedGeckoView webView;

    private class Host implements ContentHost {
        @Override
        public void runJavaScript(String js) {
            // The pages of these screens call no app function.
        }

        @Override
        public void onPageLoaded() {
        }

        @Override
        public void onScrollChanged() {
        }

        @Override
        public void handleUrl(String url) {
            BaseWebFragment.this.handleUrl(url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = ContentViews.create(this, new Host());
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroyView() {
        // The view stops its server and closes its page; its releaser takes it out of the layout.
        webView.release();
        webView = null;
        super.onDestroyView();
    }

    /**
     * The content view, from onCreateView to onDestroyView.
     */
    public CustomisedGeckoView getWebView() {
        return webView;
    }

    /**
     * Shows the screen's page; called once the view is made.
     */
    protected void loadData() {
    }

    /**
     * A URL that the page leads to; by default a link to open.
     */
    protected void handleUrl(String url) {
        openLink(url);
    }

    protected void openLink(String url) {
        openUrl(url);
    }

    /**
     * Opens the URL in the app that shows it, such as the browser.
     */
    protected void openUrl(String url) {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the dialer with the number of a "tel:" link.
     */
    protected void openPhoneLink(String url) {
        open(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    }

    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("BaseWebFragment", "No app opens " + intent.getData());
        }
    }
}
