/*
 * An empty class that declares no fields, constructors or methods.
 */
package config;

public class Annotations {
}
