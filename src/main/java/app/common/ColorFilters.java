package app.common;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilters {
    /**
     * A filter that keeps every channel and adds the given offset (-255 to 255) to each.
     */
    public static ColorMatrixColorFilter createOffsetFilter(int red, int green, int blue, int alpha) {
        return new ColorMatrixColorFilter(new ColorMatrix(new float[] {
            1, 0, 0, 0, red,
            0, 1, 0, 0, green,
            0, 0, 1, 0, blue,
            0, 0, 0, 1, alpha
        }));
    }
}
