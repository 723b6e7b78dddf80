/*
 * Two button sizes, normal and large; no constant carries data.
 */
package buttons;

public enum ButtonSize {
    NORMAL,
    LARGE
}
