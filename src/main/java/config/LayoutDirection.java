package config;

public enum LayoutDirection {
    LTR,
    RTL;

    /**
     * "rtl" in any case is right to left; anything else, null too, left to right.
     */
    public static LayoutDirection fromValue(String value) {
        return "rtl".equalsIgnoreCase(value) ? RTL : LTR;
    }
}
