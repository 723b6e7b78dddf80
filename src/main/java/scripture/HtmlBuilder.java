package scripture;

import android.text.TextUtils;

import config.Setting;

import util.StringUtils;

/**
 * Builds the HTML pages that the library's screens show.
 */
public class HtmlBuilder {
    /**
     * The page of a list setting: its title, then each entry as a link "L-<n>", n being the
     * entry's index; the entry whose value is the setting's value has the class "selected".
     */
    public String getSettingsListHtml(Setting setting) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body class=\"settings-list\">");
        if (StringUtils.isNotEmpty(setting.getTitle())) {
            html.append("<h1>").append(TextUtils.htmlEncode(setting.getTitle())).append("</h1>");
        }
        html.append("<ul>");
        String[] entries = setting.getEntries();
        String[] values = setting.getEntryValues();
        for (int i = 0; i < entries.length; i++) {
            boolean selected = i < values.length && values[i].equals(setting.getValue());
            html.append(selected ? "<li class=\"selected\">" : "<li>")
                    .append("<a href=\"L-").append(i).append("\">")
                    .append(TextUtils.htmlEncode(entries[i])).append("</a></li>");
        }
        html.append("</ul></body></html>");
        return html.toString();
    }
}
