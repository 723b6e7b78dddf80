package config;

import java.util.ArrayList;
import java.util.List;

/**
 * The interface font keys and the id of the font the interface uses.
 */
public class FontRegistry {
    private final List<String> keys = new ArrayList<>();
    private String selectedId;

    public void addKey(String key) {
        keys.add(key);
    }

    public List<String> getKeys() {
        return keys;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}
