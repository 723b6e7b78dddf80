/*
 * Shows, in a dialog with no toolbar or footer, an HTML page built for the listener's id, and
 * reacts to links followed in it. A code= link has its code checked by the listener: a valid code
 * dismisses the dialog and passes the code on, while an invalid one shows an alert whose
 * completion dismisses the dialog and reports onDismissed. A link equal to SHARE hands the id to
 * ShareHelper, and other links go to the base class. The listener must be set before content
 * loads, since every path calls it without a null check.
 */
package app.screens;

import core.Localizer;
import util.StringUtils;
import helpers.Callback;
import app.common.ShareHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareDialog extends BaseDialogFragment
{
    public interface ShareDialogListener
    {
        public boolean isCodeValid(String code);
        public String getId();
        public void onCodeAccepted(String code);
        public void onDismissed();
    }

    private ShareDialogListener listener;

    public static ShareDialog newInstance(int theme)
    {
        final ShareDialog dialog = new ShareDialog();

        BaseDialogFragment.applyTheme(dialog, theme);

        return dialog;
    }

    @Override
    protected boolean hasToolbar()
    {
        return false;
    }

    @Override
    protected boolean hasFooter()
    {
        return false;
    }

    public void setListener(ShareDialogListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void loadContent()
    {
        String html = getController().getPageBuilder().buildCodePage(listener.getId());

        getWebView().setScrollbarFadingEnabled(false);
        getWebView().clear();
        getWebView().loadHtml(html);
    }

    @Override
    protected void handleUrl(String url)
    {
        final String normalizedUrl = StringUtils.normalize(url);

        // Only the first match is used, and \w+ stops at the first non-word character, so
        // "...?code=ab12&x=1" yields "ab12". A code= followed by no word characters matches
        // nothing, and the URL is then dropped without reaching the base class.
        if (normalizedUrl.contains("code="))
        {
            final Pattern pat = Pattern.compile("code=(\\w+)");
            final Matcher m = pat.matcher(normalizedUrl);
            if (m.find())
            {
                final String code = m.group(1);
                if (listener.isCodeValid(code))
                {
                    dismiss();

                    listener.onCodeAccepted(code);
                }
                else
                    showAlert("", getLocalizer().getTable().lookup("Access_Code_Incorrect"), new Callback()
                    {
                        @Override
                        public void onComplete()
                        {
                            dismiss();
                            listener.onDismissed();
                        }
                    });
            }
        }
        else if (normalizedUrl.equals("SHARE"))
        {
            shareApp();
        }

        else
            super.handleUrl(url);
    }

    private void shareApp()
    {
        final String id = listener.getId();
        final ShareHelper share = new ShareHelper(getActivity(), getApp());

        // The shared text is "ID: " followed by the listener's id, and the localized Share_Via
        // text goes with it.
        share.share(localize("Share_Via"), "ID: " + id);
    }

    @Override
    protected void onCloseRequested()
    {
        // Closing reports onDismissed, the same as completing the invalid-code alert.
        dismiss();
        listener.onDismissed();
    }

    private Localizer getLocalizer()
    {
        // Fetched from the app's services on each call rather than kept in a field.
        return getApp().getServices().obtainLocalizer();
    }
}
