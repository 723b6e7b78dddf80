/*
 * The three horizontal alignments a text can take.
 */
package text;

public enum TextAlignment {
    LEFT,
    RIGHT,
    CENTER
}
