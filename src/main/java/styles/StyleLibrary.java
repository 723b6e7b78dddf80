/*
 * Keeps styles by name in insertion order; adding a style whose name is already present replaces
 * the earlier one, and findStyle gives null for an unknown name.
 */
package styles;

import java.util.LinkedHashMap;
import java.util.Map;

public class StyleLibrary {
    private final Map<String, Style> styles = new LinkedHashMap<>();

    public void addStyle(Style style) {
        styles.put(style.getName(), style);
    }

    public Style findStyle(String name) {
        return styles.get(name);
    }
}
