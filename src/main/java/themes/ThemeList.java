/*
 * A list of themes that can be searched by name; containsTheme compares names exactly, case
 * included.
 */
package themes;

import java.util.ArrayList;

public class ThemeList extends ArrayList<Theme> {
    public boolean containsTheme(String name) {
        for (Theme theme : this) {
            if (theme.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
