package font;

/**
 * A font the app ships: its name, the family it belongs to and the name shown for it.
 */
public class FontEntry {
    private final String name;
    private String family;
    private String displayName;

    public FontEntry(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public String getFamily() { return family; }
    public void setFamily(String family) { this.family = family; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
}
