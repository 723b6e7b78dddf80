/*
 * Describes one theme by name, with selected and enabled flags; a new theme starts enabled and not
 * selected. DEFAULT_NAME is the theme that ColorEntry falls back to.
 */
package themes;

/**
 * A colour theme the reader offers, such as Normal or Dark.
 */
public class Theme {
    public static final String DEFAULT_NAME = "Normal";

    private final String name;
    private boolean selected;
    private boolean enabled = true;

    public Theme(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
