/*
 * Robolectric tests for the web-page screens and dialogs that deal with users: the share-code
 * dialog, the access-code dialog, the add-user screen in register and code-required modes, and
 * user export. Each test hosts a fragment or shows a dialog, waits until its GeckoSession page has
 * loaded, and then drives it by clicking links. A form submit is a link to the page's own URI with
 * the field values as a query string. Checks read the generated HTML from the cache, alert
 * messages, started intents, prefs, the admin session's records and analytics events, while told
 * gathers listener and callback calls in order.
 */
package app.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import app.AppTestBase;
import app.data.UserRecord;
import app.ui.AdminSession;
import app.ui.Analytics;
import app.ui.AppContext;
import app.ui.UserAuthenticator;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.mozilla.geckoview.GeckoSession;
import org.renvaren.app.lib.common.users.UserDatabaseService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class UserScreensTest extends AppTestBase {
    /**
     * A field array with one required field, key "name". The array is left open, and callers
     * append "]}" to close the array and the registration object.
     */
    private static final String NAME = "[{\"key\": \"name\", \"label\": \"Name\", \"required\": true}";
    /**
     * Callback and listener calls in the order they happened; each test compares the whole list.
     */
    private final List<String> told = new ArrayList<>();
    private FragmentActivity activity;
    /**
     * Set by show or host to the session of the newest web view; html and submit act on it.
     */
    private GeckoSession page;

    /**
     * Turns analytics on and sets the form id and registration JSON; it is called before the
     * screen is hosted.
     */
    private void data(String formId, String registration) throws Exception {
        writeData(shippedData().put("form-id", formId).put("settings", new JSONObject("{\"analytics\": \"true\"}"))
                .put("registration", new JSONObject(registration)).toString());
    }

    /**
     * The launcher is started only on the first call in a test, and later dialogs reuse its
     * activity, as codeDialog shows three in turn.
     */
    private void show(BaseDialogFragment dialog) throws Exception {
        if (activity == null) {
            activity = (FragmentActivity) startLauncher().get();
            waitFor(() -> ((AppContext) context()).getAppDefinition().isLoaded());
        }
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        waitFor(() -> dialog.getWebView() != null && dialog.getWebView().isPageLoaded());
        page = dialog.getWebView().getSession();
    }

    /**
     * Records the hosting activity so that started and the fragment manager checks can use it.
     */
    private <T extends BaseWebFragment> T host(T screen) throws Exception {
        activity = AppTestBase.host(screen).requireActivity();
        waitFor(() -> screen.getWebView().isPageLoaded());
        page = screen.getWebView().getSession();
        return screen;
    }

    /** The page in the session, from its file or the local server's folder. */
    private String html() throws Exception {
        String uri = page.getPageUri();
        // substring keeps the leading '/', so a URI ending in "/page.html" is read from
        // cache/gecko/page.html.
        return Files.readString(new File(context().getCacheDir(), "gecko" + uri.substring(uri.lastIndexOf('/'))).toPath());
    }

    /** The intent last started, out of its chooser. */
    private Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A chooser is unwrapped to the intent it carries; null and any other intent are returned
        // as they are.
        return intent == null || intent.getAction() != Intent.ACTION_CHOOSER ? intent : intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Closes the last alert; gives its message. */
    private static String message() {
        // The alert is dismissed before its message is read, so the next alert checked is a new
        // one.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.dismiss();
        return shadowOf(alert).getMessage().toString();
    }

    private void submit(String query) {
        // The caller supplies the values URL-encoded, with "+" for a space and "%26" for "&".
        page.clickLink(page.getPageUri() + "?form-id=add-user&" + query);
    }

    private static AdminSession session() {
        return ((AppContext) context()).getAnalytics().getSession();
    }

    private static Map<String, String> event() {
        // Attributes of the first recorded event only.
        return ((AppContext) context()).getAnalytics().getService().getEvents().get(0).getAttributes();
    }

    /** A valid code, a wrong one (then OK), and back; pages from the local server (video on). */
    @Test
    public void codeDialog() throws Exception {
        writeData(shippedData().put("video", true).toString());
        // A one-element array lets the anonymous listener reach the dialog that is reassigned on
        // each round.
        ShareDialog[] dialog = new ShareDialog[1];
        ShareDialog.ShareDialogListener listener = new ShareDialog.ShareDialogListener() {
            public boolean isCodeValid(String code) { return code.equals("ab12"); }
            public String getId() { return "X7Y9"; }
            // Records the code together with whether the dialog was still showing. The expected
            // "ab12false" means the dialog had already closed when the code was accepted.
            public void onCodeAccepted(String code) { told.add(code + dialog[0].getDialog().isShowing()); }
            public void onDismissed() { told.add("dismissed"); }
        };
        // Three rounds: a valid code, a wrong code, and null, where the dialog is cancelled
        // without a code.
        for (String code : new String[] {"ab12", "zz99", null}) {
            dialog[0] = ShareDialog.newInstance(0);
            dialog[0].setListener(listener);
            show(dialog[0]);
            if (code == null) {
                dialog[0].getDialog().cancel();
            } else {
                // The page shows the listener's id and has an input named "code".
                assertTrue(html().matches(".*X7Y9.*name=\"code\".*"));
                page.clickLink("SHARE");
                assertEquals("ID: X7Y9", started().getStringExtra(Intent.EXTRA_TEXT));
                // Submits the typed code; the extra x=1 parameter does not change the outcome.
                page.clickLink(page.getPageUri() + "?code=" + code + "&x=1");
            }
            if ("zz99".equals(code)) {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("The access code is incorrect.", shadowOf(alert).getMessage().toString());
                // After OK on the wrong-code alert, the dialog closes through onDismissed, not
                // onCodeAccepted.
                alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            // The next round starts only after this dialog is gone.
            waitFor(() -> dialog[0].getDialog() == null);
        }
        assertEquals(List.of("ab12false", "dismissed", "dismissed"), told);
    }

    @Test
    public void accessCodeDialog() throws Exception {
        ShareAccessCodeFragment dialog = ShareAccessCodeFragment.newInstance("ab12cd");
        show(dialog);
        // The code "ab12cd" is displayed in groups of two, "ab 12 cd", next to a SHARE action
        // link.
        assertTrue(html().matches(".*ab 12 cd.*\"action:SHARE\".*"));
        var window = dialog.getDialog().getWindow().getAttributes();
        assertEquals(Gravity.CENTER, window.gravity);
        // The window is centered, half the screen width and 90% of its height; a 1080x1920 screen
        // gives 540 by (int) 1728.0 = 1728.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, window.width);
        assertEquals((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.9), window.height);
        page.clickLink("action:SHARE");
        assertEquals("Code: ab 12 cd", started().getStringExtra(Intent.EXTRA_TEXT));
        // An action other than SHARE starts nothing.
        page.clickLink("action:OTHER");
        assertNull(started());
    }

    private AddUserFragment addUser(String formId, String registration) throws Exception {
        data(formId, registration);
        AddUserFragment screen = new AddUserFragment();
        screen.setCallback(new AddUserFragment.Callback() {
            // The access code is the device id plus "12cd", so the device id "ab" gives "ab12cd"
            // in codeRequiredMode.
            public String getAccessCode(String id) { return id + "12cd"; }
            public void onSkip() { told.add("skip"); }
            public void onCancel() { told.add("cancel"); }
        });
        return host(screen);
    }

    /** Taps while a submit is under way are ignored. */
    @Test
    public void registerMode() throws Exception {
        AddUserFragment screen = addUser("f1", "{\"mode\": \"register\", \"fields\": " + NAME + "]}");
        // A required field's label gets " *", its input is named input-name, and the page offers
        // SKIP.
        assertTrue(html().matches(".*Name \\*.*\"input-name\".*SKIP.*"));
        submit("input-name=&x=1");
        // An empty required field gives an alert listing the missing labels.
        assertEquals("Please fill in:\nName", message());
        var network = context().getSystemService(ConnectivityManager.class);
        var online = network.getActiveNetworkInfo();
        // With no active network, the submit stops at a connection alert; the saved network is put
        // back afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        submit("input-name=Ana+Maria");
        assertEquals("Please check your internet connection.", message());
        shadowOf(network).setActiveNetworkInfo(online);
        // %26 decodes to "&", which the result page shows HTML-escaped as "&amp;".
        submit("input-name=Ana+%26+Maria");
        page.clickLink("SKIP");
        // Waits for the page to reload and the registered user id to be stored.
        waitFor(() -> screen.getWebView().isPageLoaded() && screen.getPrefs().contains("registered-user-id"));
        assertTrue(html().contains("Name: Ana &amp; Maria"));
        String id = screen.getPrefs().getString("registered-user-id", "");
        // The registration event carries the stored user id.
        assertEquals(Map.of("regUserAppName", "Reader", "regUserAppVersion", "1.0", "regUserId", id), event());
        assertTrue(told.isEmpty());

        page.clickLink("SKIP");
        // After registration, SKIP calls onSkip and stores today's date as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), screen.getPrefs().getString("registration-skip-date", ""));
        page.clickLink("mailto:a@example.org");
        // mailto and tel links open through started intents; the tel intent keeps "tel:555" as its
        // data.
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        page.clickLink("tel:555");
        assertEquals("tel:555", started().getDataString());
        page.clickLink("CANCEL");
        assertEquals(List.of("skip", "cancel"), told);
    }

    @Test
    public void codeRequiredMode() throws Exception {
        addUser("f1", "{\"mode\": \"code-required\", \"fields\": " + NAME + "]}");
        session().setAdminId("admin-1");
        submit("input-name=Bo");
        // In this mode a device id is required even though it is not among the fields.
        assertEquals("Please fill in:\nDevice ID", message());
        submit("device-id=ab&input-name=Bo");
        // The recorded code use stores the callback's code "ab12cd" in the grouped form "ab 12
        // cd".
        assertEquals("ab 12 cd", session().getCodeUses().keySet().iterator().next().getData().get("accessCode"));
        assertEquals(Map.of("addUserAppName", "Reader", "addUserAppVersion", "1.0", "addUserAdminId", "admin-1"), event());
        activity.getSupportFragmentManager().executePendingTransactions();
        // A show-access-code fragment is added under this tag with the raw code in its arguments,
        // and the activity then finishes.
        assertEquals("ab12cd", activity.getSupportFragmentManager().findFragmentByTag("Fragment-Users-Show-Access-Code")
                .requireArguments().getString("access-code"));
        assertTrue(activity.isFinishing());
    }

    /** A refused sign-in, then a refused add, each ends the submit. */
    @Test
    public void refusedAddEndsSubmit() throws Exception {
        // An empty form id and require-internet on, so a submit first signs in to the user
        // database.
        addUser("", "{\"features\": {\"require-internet\": \"true\"}}");
        Analytics state = ((AppContext) context()).getAnalytics();
        UserAuthenticator authenticator = state.getAuthenticator();
        ReflectionHelpers.setField(state, "authenticator", new UserAuthenticator(new UserDatabaseService() {
            @Override
            public void signIn(Answer answer) {
                answer.onAnswer(null, "offline");
            }
        }));
        submit("input-a=1");
        assertEquals("Could not sign in to the user database.", message());
        ReflectionHelpers.setField(state, "authenticator", authenticator);
        submit("input-a=1");
        // The failed add is reported asynchronously, so the test waits for the alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Could not add the user.", message());
        // CANCEL still reaches the callback, showing that both refused submits ended.
        page.clickLink("CANCEL");
        assertEquals(List.of("cancel"), told);
    }

    @Test
    public void exportUsers() throws Exception {
        data("f1", "{\"fields\": " + NAME + "]}");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (String name : new String[] {"Al", "Bo, Jr"}) {
            UserRecord user = new UserRecord();
            user.getData().put("name", name);
            // Al is recorded on 2024-01-01 and "Bo, Jr" on 2024-03-01, built as "2024-0" plus 1 or
            // 3.
            session().recordCodeUse(user, format.parse("2024-0" + (name.equals("Al") ? 1 : 3) + "-01 10:00"));
        }
        // A filter starting 2024-02-01 keeps only Bo.
        session().getFilter().setFrom(format.parse("2024-02-01 00:00"));
        ExportUsersFragment screen = host(new ExportUsersFragment());
        // "Al<" looks for Al as element text, so it does not match other occurrences of the
        // letters.
        assertTrue(html().contains("Bo, Jr") && !html().contains("Al<"));
        screen.exportUsers();
        assertEquals("content://app.reader.files/shared/users.csv", started().getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // CSV rows end in CRLF, the name containing a comma is quoted, and the access code is
        // empty because these records set none.
        assertEquals("Date,Name,Access code\r\n2024-03-01 10:00,\"Bo, Jr\",\r\n",
                Files.readString(new File(context().getCacheDir(), "shared/users.csv").toPath()));
    }
}
