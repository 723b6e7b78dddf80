package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.AppTestBase;
import app.ui.AppContext;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.mozilla.geckoview.GeckoSession;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccessCodeDialogsTest extends AppTestBase {
    private FragmentActivity activity;

    /** Shows the dialog on the launcher activity and gives its page once loaded. */
    private GeckoSession show(BaseDialogFragment dialog) throws Exception {
        if (activity == null) {
            activity = (FragmentActivity) startLauncher().get();
            waitFor(() -> ((AppContext) context()).getAppDefinition().isLoaded());
        }
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        waitFor(() -> dialog.getWebView() != null && dialog.getWebView().isPageLoaded());
        return dialog.getWebView().getSession();
    }

    static String html(GeckoSession page) throws Exception {
        return Files.readString(new File(URI.create(page.getPageUri())).toPath());
    }

    /** The text shared through the chooser the last click started, or null. */
    static String shared(FragmentActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser == null ? null : chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** J10: the page shows the id, shares it, and takes a code; wrong codes and closing dismiss. */
    @Test
    public void codeDialogAcceptsValidCodeOnly() throws Exception {
        List<String> told = new ArrayList<>();
        ShareDialog[] dialog = new ShareDialog[1];
        ShareDialog.ShareDialogListener listener = new ShareDialog.ShareDialogListener() {
            public boolean isCodeValid(String code) { return code.equals("ab12"); }
            public String getId() { return "X7Y9"; }
            public void onCodeAccepted(String code) { told.add(code + (dialog[0].getDialog().isShowing() ? " shown" : "")); }
            public void onDismissed() { told.add("dismissed"); }
        };
        for (String step : new String[] {"ab12", "zz99", "close"}) {
            dialog[0] = ShareDialog.newInstance(0);
            dialog[0].setListener(listener);
            GeckoSession page = show(dialog[0]);
            if (step.equals("close")) {
                dialog[0].getDialog().cancel();
            } else {
                String html = html(page);
                assertTrue(html.contains("X7Y9") && html.contains("name=\"code\""));
                assertFalse(page.clickLink("SHARE"));
                assertEquals("ID: X7Y9", shared(activity));
                assertFalse(page.clickLink(page.getPageUri() + "?code=" + step + "&x=1"));
            }
            if (step.equals("zz99")) {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("Access_Code_Incorrect", shadowOf(alert).getMessage().toString());
                assertTrue(dialog[0].getDialog().isShowing());
                alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            waitFor(() -> dialog[0].getDialog() == null);
        }
        assertEquals(List.of("ab12", "dismissed", "dismissed"), told);
    }

    /** J11: the code page in a centred dialog half wide and 90% high; SHARE actions share the code. */
    @Test
    public void accessCodePageSharesCodeInPairs() throws Exception {
        ShareAccessCodeFragment dialog = ShareAccessCodeFragment.newInstance("ab12cd");
        GeckoSession page = show(dialog);
        assertTrue(html(page).contains("ab 12 cd"));
        WindowManager.LayoutParams window = dialog.getDialog().getWindow().getAttributes();
        assertEquals(Gravity.CENTER, window.gravity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(width / 2, window.width);
        assertEquals((int) (height * 0.9), window.height);

        assertTrue(html(page).contains("href=\"action:SHARE\""));
        assertFalse(page.clickLink("action:SHARE"));
        assertEquals("Code: ab 12 cd", shared(activity));
        assertFalse(page.clickLink("action:SHARE%20CODE"));
        assertEquals("Code: ab 12 cd", shared(activity));
        assertFalse(page.clickLink("action:OTHER"));
        assertNull(shared(activity));
    }
}
