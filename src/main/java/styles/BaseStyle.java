package styles;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named CSS-like properties.
 */
public class BaseStyle {
    protected final Map<String, String> properties = new LinkedHashMap<>();

    /**
     * "" for a property that is not set.
     */
    public String getPropertyValue(String property) {
        String value = properties.get(property);
        return value != null ? value : "";
    }

    /**
     * The leading whole number of the value ("12px" gives 12), else 0.
     */
    public int getIntValue(String property) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*(-?\\d+)").matcher(getPropertyValue(property));
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }
}
