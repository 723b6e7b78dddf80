/*
 * An empty class that declares no fields, constructors or methods.
 */
package chapters;

public class SectionList {
}
