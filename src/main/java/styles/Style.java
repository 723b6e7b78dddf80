/*
 * A named BaseStyle whose properties can be set. The copy constructor takes the name and copies
 * the property entries, so the copy can change without changing the original.
 */
package styles;

public class Style extends BaseStyle {
    private final String name;

    public Style(String name) {
        this.name = name;
    }

    public Style(Style other) {
        this.name = other.name;
        properties.putAll(other.properties);
    }

    public String getName() {
        return name;
    }

    public void setProperty(String property, String value) {
        properties.put(property, value);
    }
}
