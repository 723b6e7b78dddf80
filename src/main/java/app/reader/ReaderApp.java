package app.reader;

/**
 * The reader's application, as the manifest names it.
 */
public class ReaderApp extends ReaderApplication {
}
