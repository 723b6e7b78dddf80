/*
 * Boolean flags by name, where a name that was never set reads as the caller's default.
 */
package config;

import java.util.HashMap;
import java.util.Map;

public class FlagSet {
    private final Map<String, Boolean> flags = new HashMap<>();

    public boolean get(String name, boolean defaultValue) {
        Boolean value = flags.get(name);
        // A flag that was set to false stays false even when the default is true.
        return value != null ? value : defaultValue;
    }

    public void set(String name, boolean value) {
        flags.put(name, value);
    }
}
