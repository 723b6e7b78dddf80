package app.util;

import app.ui.AppContext;

import core.Localizer;

import util.StringUtils;

/**
 * Builds the HTML pages of the app's screens and dialogs from its interface texts. Their links and
 * forms lead to URLs that the screens handle: a form posts its fields as the query of the page's
 * own URL.
 */
public class PageBuilder {
    private final AppContext app;

    public PageBuilder(AppContext app) {
        this.app = app;
    }

    /**
     * The access-code entry page: the user's id, a link to share it ("SHARE") and a form that
     * submits the code as code=<value>.
     */
    public String buildCodePage(String id) {
        return page("<p>" + text("Access_Code_Your_Id") + " <b>" + escape(id) + "</b></p>"
                + "<p><a href=\"SHARE\">" + text("Share") + "</a></p>"
                + "<form method=\"get\"><p>" + text("Access_Code_Enter") + "</p>"
                + "<p><input type=\"text\" name=\"code\" autocomplete=\"off\"></p>"
                + "<p><input type=\"submit\" value=\"" + text("OK") + "\"></p></form>");
    }

    /**
     * The page that shows an access code in pairs ("ab 12 cd"), with an action to share it.
     */
    public String getAccessCodePage(String code) {
        return page("<p>" + text("Access_Code") + "</p>"
                + "<h1>" + escape(StringUtils.groupCharacters(code, 2)) + "</h1>"
                + "<p><a href=\"action:SHARE\">" + text("Share") + "</a></p>");
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>"
                + body + "</body></html>";
    }

    private String text(String key) {
        return escape(getLocalizer().getTable().lookup(key));
    }

    private Localizer getLocalizer() {
        return app.getAppDefinition().getServices().obtainLocalizer();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
