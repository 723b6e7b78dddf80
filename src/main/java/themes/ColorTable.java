/*
 * A named table of ColorEntry objects, keyed by colour name in insertion order; addColor replaces
 * an entry of the same name, and findColor gives null for an unknown one.
 */
package themes;

import java.util.LinkedHashMap;
import java.util.Map;

public class ColorTable {
    private final String name;
    private final Map<String, ColorEntry> colors = new LinkedHashMap<>();

    public ColorTable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ColorEntry findColor(String colorName) {
        return colors.get(colorName);
    }

    public void addColor(String colorName, ColorEntry entry) {
        colors.put(colorName, entry);
    }

    /**
     * Returns the live map, so changes made through it alter the table.
     */
    public Map<String, ColorEntry> getColors() {
        return colors;
    }
}
