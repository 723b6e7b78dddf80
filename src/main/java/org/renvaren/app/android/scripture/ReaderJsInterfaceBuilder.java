package org.renvaren.app.android.scripture;

import app.ui.JsInterfaceBuilder;

/**
 * The interface that the reader's pages call.
 */
public class ReaderJsInterfaceBuilder implements JsInterfaceBuilder {
}
