/*
 * Keeps only the Context given at construction and defines no methods.
 */
package db;

import android.content.Context;

/**
 * The app's database.
 */
public class DatabaseHelper {
    private final Context context;

    public DatabaseHelper(Context context) {
        this.context = context;
    }
}
