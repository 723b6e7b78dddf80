/*
 * Declares a class with no members.
 */
package text;

public class TextStyles {
}
