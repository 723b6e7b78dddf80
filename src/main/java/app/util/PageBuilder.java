package app.util;

import app.data.FormField;
import app.data.UserFilter;
import app.data.UserRecord;
import app.localization.RegistrationMode;
import app.ui.AppContext;

import core.Localizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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

    /**
     * The user form: an input-<key> for each configured field (required ones marked "*") and, in
     * code-required mode, the device-id; it submits them with form-id=add-user. Register mode
     * offers to skip ("SKIP"); every mode to cancel ("CANCEL").
     */
    public String getAddUserPage() {
        app.localization.Localizer config = getRegistrationConfig();
        StringBuilder form = new StringBuilder("<form method=\"get\"><input type=\"hidden\" name=\"form-id\" value=\"add-user\">");
        for (FormField field : config.getFields()) {
            form.append(input(escape(field.getLabel().getText()) + (field.isRequired() ? " *" : ""), "input-" + field.getKey()));
        }
        if (config.getMode() == RegistrationMode.CODE_REQUIRED) {
            form.append(input(text("Security_Device_Id") + " *", "device-id"));
        }
        form.append("<p><input type=\"submit\" value=\"").append(text("OK")).append("\"></p></form>");
        if (config.getMode() == RegistrationMode.REGISTER) {
            form.append("<p><a href=\"SKIP\">").append(text("Skip")).append("</a></p>");
        }
        return page(form + "<p><a href=\"CANCEL\">" + text("Cancel") + "</a></p>");
    }

    /**
     * The confirmation of a registration: the values the user gave, by field label.
     */
    public String getRegisteredUserPage(UserRecord user) {
        StringBuilder body = new StringBuilder("<p>" + text("User_Registered") + "</p>");
        for (FormField field : getRegistrationConfig().getFields()) {
            String value = user.getData().get(field.getKey());
            body.append("<p>").append(escape(field.getLabel().getText())).append(": ")
                    .append(escape(value == null ? "" : value)).append("</p>");
        }
        return page(body.toString());
    }

    /**
     * A table of the users whose code was used within the filter, oldest use first.
     */
    public String getUsersPage(UserFilter filter) {
        StringBuilder table = new StringBuilder("<table>");
        for (List<String> row : getUserRows(filter)) {
            table.append("<tr>");
            for (String value : row) {
                table.append("<td>").append(escape(value)).append("</td>");
            }
            table.append("</tr>");
        }
        return page("<h1>" + text("Users") + "</h1>" + table + "</table>");
    }

    /**
     * The users page's rows as CSV lines ending in "\n"; values holding a comma, a quote or a line
     * break are quoted.
     */
    public String getUsersCsv(UserFilter filter) {
        StringBuilder csv = new StringBuilder();
        for (List<String> row : getUserRows(filter)) {
            for (int i = 0; i < row.size(); i++) {
                String value = row.get(i);
                if (value.matches("(?s).*[,\"\r\n].*")) {
                    value = "\"" + value.replace("\"", "\"\"") + "\"";
                }
                csv.append(i > 0 ? "," : "").append(value);
            }
            csv.append("\n");
        }
        return csv.toString();
    }

    /**
     * A heading row (date of use, each field's label, access code), then a row per user.
     */
    private List<List<String>> getUserRows(UserFilter filter) {
        List<FormField> fields = getRegistrationConfig().getFields();
        List<List<String>> rows = new ArrayList<>();
        List<String> heading = new ArrayList<>();
        heading.add(lookup("Date"));
        for (FormField field : fields) {
            heading.add(field.getLabel().getText());
        }
        heading.add(lookup("Access_Code"));
        rows.add(heading);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        for (Map.Entry<UserRecord, Date> use : app.getAnalytics().getSession().getCodeUses().entrySet()) {
            if (filter.matches(use.getValue())) {
                List<String> row = new ArrayList<>();
                row.add(format.format(use.getValue()));
                for (FormField field : fields) {
                    row.add(value(use.getKey(), field.getKey()));
                }
                row.add(value(use.getKey(), "accessCode"));
                rows.add(row);
            }
        }
        return rows;
    }

    private static String value(UserRecord user, String key) {
        String value = user.getData().get(key);
        return value == null ? "" : value;
    }

    private static String input(String label, String name) {
        return "<p><label>" + label + "<br><input type=\"text\" name=\"" + name + "\"></label></p>";
    }

    private app.localization.Localizer getRegistrationConfig() {
        return app.getAppDefinition().getConfig().getRegistrationConfig();
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>"
                + body + "</body></html>";
    }

    private String text(String key) {
        return escape(lookup(key));
    }

    private String lookup(String key) {
        return getLocalizer().getTable().lookup(key);
    }

    private Localizer getLocalizer() {
        return app.getAppDefinition().getServices().obtainLocalizer();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
