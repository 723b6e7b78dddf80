package app.ui;

/**
 * Builds the interface that a page's scripts call.
 */
public interface JsInterfaceBuilder {
}
