package storage;

import android.content.Context;

import db.DatabaseHelper;

import scripture.ScriptureLibrary;

/**
 * The reader's database, for the notes and marks of the library's books.
 */
public class ReaderDatabaseHelper extends DatabaseHelper {
    private final ScriptureLibrary library;

    public ReaderDatabaseHelper(Context context, ScriptureLibrary library) {
        super(context);
        this.library = library;
    }
}
