package core;

import java.util.HashMap;

/**
 * The app's interface texts, by key.
 */
public class Localizer {
    public static class StringTable extends HashMap<String, String> {
        /**
         * A key with no text gives the key itself.
         */
        public String lookup(String key) {
            String text = get(key);
            return text != null ? text : key;
        }
    }

    private final StringTable table = new StringTable();

    public StringTable getTable() {
        return table;
    }
}
