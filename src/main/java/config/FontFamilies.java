/*
 * A list of font families looked up by exact name; findFont and findByName give the same result.
 */
package config;

import fonts.FontFamily;

import java.util.ArrayList;

/**
 * The app's fonts, found by name.
 */
public class FontFamilies extends ArrayList<FontFamily> {
    public void addFont(FontFamily font) {
        add(font);
    }

    public FontFamily findFont(String id) {
        for (FontFamily font : this) {
            // First match wins, so a font added later under a name already present is never found.
            if (font.getName().equals(id)) {
                return font;
            }
        }
        return null;
    }

    public FontFamily findByName(String name) {
        return findFont(name);
    }
}
