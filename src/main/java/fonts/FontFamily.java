/*
 * A font entry that also records its role, text or interface, and starts as TEXT.
 */
package fonts;

import font.FontEntry;

public class FontFamily extends FontEntry {
    private FontType type = FontType.TEXT;

    public FontFamily(String name) {
        super(name);
    }

    public FontType getType() { return type; }
    public void setType(FontType type) { this.type = type; }
}
