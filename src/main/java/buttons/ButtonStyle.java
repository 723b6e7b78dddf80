package buttons;

/**
 * How a play/pause button draws its icon: a bare arrow, or inside a filled or outlined circle.
 */
public enum ButtonStyle {
    ARROW,
    FILLED_CIRCLE,
    OUTLINE_CIRCLE
}
