package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import content.ContentHost;

import org.renvaren.app.android.common.gecko.CustomisedGeckoView;

/**
 * A dialog that shows an HTML page in a content view. The links and forms of the page do not load
 * in the view: their URLs reach handleUrl.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private CustomisedGeckoView webView;

    private class Host implements ContentHost {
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
            BaseDialogFragment.this.handleUrl(url);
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
        loadContent();
    }

    @Override
    public void onDestroyView() {
        // The view stops its server and closes its page; its releaser takes it out of the dialog.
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
     * Shows the dialog's page; called once the view is made.
     */
    protected void loadContent() {
    }

    /**
     * A URL that the page leads to.
     */
    protected void handleUrl(String url) {
    }
}
