/*
 * Converts density-independent units to pixels, tints drawables, reads screen size from an
 * activity's display metrics, and rates a colour's brightness. The String overload of
 * getBrightness parses the text and hands the result to the int overload.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.graphics.drawable.DrawableCompat;

public class DensityUtils {
    /**
     * applyDimension scales dp by the display's density, and Math.round rounds to the nearest
     * pixel: 10 dp at density 2.75 is 27.5, which rounds to 28.
     */
    public static int toPixels(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(Context context, int dp) {
        return toPixels(context, dp);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // mutate comes first so the tint does not spread to other drawables that share the same
        // state; the returned wrapper carries the tint, not the argument.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    /**
     * Perceived brightness, 0 (black) to 255 (white).
     */
    public static double getBrightness(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // Weights the square of each channel and takes the root: pure red (255) gives
        // sqrt(0.299)×255, about 139, and white gives 255 because the weights sum to 1.
        return Math.sqrt(0.299 * r * r + 0.587 * g * g + 0.114 * b * b);
    }

    /**
     * A colour given as text; text that is no colour has no brightness (0).
     */
    public static double getBrightness(String color) {
        if (StringUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return getBrightness(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
