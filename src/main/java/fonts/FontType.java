/*
 * The two roles a FontFamily's type can take: text or interface.
 */
package fonts;

public enum FontType {
    TEXT,
    INTERFACE
}
