package app.screens;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.builder.AppDefinition;
import app.ui.Analytics;
import app.util.NetworkService;

import org.renvaren.app.android.common.gecko.CustomisedGeckoView;

import util.StringUtils;

/**
 * A screen that shows an HTML page in a content view. The links and forms of the page do not load
 * in the view: their URLs reach handleUrl, which opens links outside the app.
 */
public abstract class BaseWebFragment extends BaseFragment {
    private CustomisedGeckoView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = ContentViews.create(this, this::handleUrl);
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

    protected void openDialer(String url) {
        openPhoneLink(url);
    }

    protected AppDefinition getApp() {
        return getAppDefinition();
    }

    /**
     * The app's state: its admin session, tracker and authenticator.
     */
    protected Analytics getState() {
        return getAppContext().getAnalytics();
    }

    protected NetworkService getNetwork() {
        return new NetworkService(getAppContext());
    }

    protected SharedPreferences getPrefs() {
        return getAppContext().getPreferences();
    }

    /**
     * A value of a submitted form, URL-decoded ("Ana+Maria" gives "Ana Maria").
     */
    protected String decodeValue(String value) {
        return StringUtils.urlDecode(value);
    }

    /**
     * An alert with the message and an OK button.
     */
    protected void showMessage(String message) {
        new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("BaseWebFragment", "No app opens " + intent.getData());
        }
    }
}
