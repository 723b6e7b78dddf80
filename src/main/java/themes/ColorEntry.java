package themes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named colour with a value for each theme.
 */
public class ColorEntry {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void setValue(String theme, String value) {
        values.put(theme, value);
    }

    /**
     * The theme's value, else the default theme's, else "".
     */
    public String getValue(String theme) {
        String value = values.get(theme);
        if (value == null) {
            value = values.get(Theme.DEFAULT_NAME);
        }
        return value != null ? value : "";
    }
}
