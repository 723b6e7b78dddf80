/*
 * Keeps an Android context and the library for word studies; the constructor only stores both and
 * does no other work.
 */
package study;

import android.content.Context;

import scripture.ScriptureLibrary;

/**
 * Word studies on the library's books.
 */
public class WordStudyHelper {
    private final Context context;
    private final ScriptureLibrary library;

    public WordStudyHelper(Context context, ScriptureLibrary library) {
        this.context = context;
        this.library = library;
    }
}
