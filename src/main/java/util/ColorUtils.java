package util;

import android.graphics.Color;

public class ColorUtils {
    /**
     * A colour name or value that Android knows ("red", "#ff0000") as "#RRGGBB"; anything
     * else, an empty value too, is returned as it is.
     */
    public static String toHexColor(String value) {
        if (StringUtils.isEmpty(value)) {
            return value;
        }
        try {
            return String.format("#%06X", Color.parseColor(value) & 0xFFFFFF);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
