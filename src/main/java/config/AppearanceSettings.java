/*
 * Declares an empty class with no fields, methods or state of its own.
 */
package config;

public class AppearanceSettings {
}
