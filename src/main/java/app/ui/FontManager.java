package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import app.builder.AppDefinition;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The typefaces of the fonts the app ships in its assets' fonts folder, each file named after its
 * font (for example fonts/DejaVuSerif.ttf), loaded once.
 */
public class FontManager {
    public static final FontManager INSTANCE = new FontManager();

    private static final String FONTS_FOLDER = "fonts";

    private final Map<String, Typeface> loaded = new HashMap<>();

    /**
     * The shipped font of that name, else the default typeface; a weight of "bold" and a style of
     * "italic" are applied to it.
     */
    public synchronized Typeface getTypeface(Context context, AppDefinition appDefinition, String fontName, String weight, String style) {
        Typeface typeface = loaded.get(fontName);
        if (typeface == null && !loaded.containsKey(fontName)) {
            typeface = load(context, fontName);
            loaded.put(fontName, typeface);
        }
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        int flags = ("bold".equals(weight) ? Typeface.BOLD : 0) | ("italic".equals(style) ? Typeface.ITALIC : 0);
        return flags == 0 ? typeface : Typeface.create(typeface, flags);
    }

    private Typeface load(Context context, String fontName) {
        try {
            String[] files = context.getAssets().list(FONTS_FOLDER);
            for (String file : files == null ? new String[0] : files) {
                int dot = file.lastIndexOf('.');
                if (dot > 0 && file.substring(0, dot).equals(fontName)) {
                    return Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER + "/" + file);
                }
            }
        } catch (IOException e) {
            // an unreadable folder ships no font
        }
        return null;
    }
}
