package app.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import app.builder.AppDefinition;
import app.ui.AppContext;
import app.ui.DrawableRes;
import app.util.NetworkService;

import config.AppConfig;
import config.Settings;

import helpers.Callback;

import org.renvaren.app.android.common.gecko.CustomisedGeckoView;

import scripture.ScriptureLibrary;

import util.StringUtils;

/**
 * A dialog that shows an HTML page in a content view, on the background colour of its style, with
 * a toolbar that holds its close button
 * while it is closeable, and a footer with an OK button. The links and forms of the page do not
 * load in the view: their URLs reach handleUrl, which passes "action:" links to onAction and
 * other links to onLinkClicked.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private CustomisedGeckoView webView;
    private boolean closeable = false;

    /**
     * Gives the dialog a title-less style in the given theme; called before it is shown.
     */
    public static void applyTheme(BaseDialogFragment dialog, int theme) {
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = ContentViews.create(this, this::handleUrl);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        Settings styles = getApp().getConfig();
        String background = styles.resolveKey(getStyleName(), "background-color", styles.getThemeName());
        if (StringUtils.isNotEmpty(background)) {
            layout.setBackgroundColor(Color.parseColor(background));
        }
        if (hasToolbar() && closeable) {
            ImageButton close = new ImageButton(requireContext());
            close.setImageResource(DrawableRes.ic_close_black_24);
            close.setContentDescription(localize("Close"));
            close.setOnClickListener(v -> onCloseRequested());
            layout.addView(close, atRowEnd());
        }
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (hasFooter()) {
            Button ok = new Button(requireContext());
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(v -> onCloseRequested());
            layout.addView(ok, atRowEnd());
        }
        return layout;
    }

    /**
     * Layout parameters that keep a button's own size at the end of its row.
     */
    private static LinearLayout.LayoutParams atRowEnd() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        return params;
    }

    /**
     * Places and sizes the dialog's window as the subclass asks.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setLayout(getDialogWidth(), getDialogHeight());
            window.setGravity(getGravity());
        }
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
     * A URL that the page leads to: "action:<code>" goes to onAction, any other to onLinkClicked.
     */
    protected void handleUrl(String url) {
        if (url.startsWith("action:")) {
            onAction(url.substring("action:".length()));
        } else {
            onLinkClicked(url);
        }
    }

    protected void onAction(String code) {
    }

    protected void onLinkClicked(String url) {
    }

    /**
     * The close button or the OK button was tapped; by default the dialog goes.
     */
    protected void onCloseRequested() {
        dismiss();
    }

    /**
     * Back, or a tap outside the dialog, cancels it: that too asks to close.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onCloseRequested();
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    protected boolean hasToolbar() {
        return true;
    }

    protected boolean hasFooter() {
        return true;
    }

    /**
     * The style rule of the dialog's page.
     */
    protected String getStyleName() {
        return "body";
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected AppDefinition getApp() {
        return ((AppContext) requireContext().getApplicationContext()).getAppDefinition();
    }

    /**
     * The app's config, whose settings list holds the app's settings.
     */
    protected AppConfig getConfig() {
        return getApp().getConfig().getConfig();
    }

    protected ScriptureLibrary getLibrary() {
        return ((AppContext) requireContext().getApplicationContext()).getLibrary();
    }

    protected NetworkService getNetwork() {
        return new NetworkService((AppContext) requireContext().getApplicationContext());
    }

    /**
     * What builds the dialog's pages: the network service, whose api is the page builder.
     */
    protected NetworkService getController() {
        return getNetwork();
    }

    protected String localize(String key) {
        return getApp().getServices().obtainLocalizer().getTable().lookup(key);
    }

    /**
     * An alert over the dialog; the callback is told when its OK button is tapped.
     */
    protected void showAlert(String title, String message, Callback callback) {
        new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (alert, which) -> callback.onComplete())
                .show();
    }
}
