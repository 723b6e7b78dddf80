package app.localization;

/**
 * How the app's users come in: NONE, where users are only added; REGISTER, where a user registers
 * himself and may skip it; CODE_REQUIRED, where an admin adds a user with the access code given
 * for the user's device.
 */
public enum RegistrationMode {
    NONE("none"),
    REGISTER("register"),
    CODE_REQUIRED("code-required");

    private final String code;

    RegistrationMode(String code) {
        this.code = code;
    }

    /**
     * NONE for a missing or unknown code.
     */
    public static RegistrationMode fromCode(String code) {
        for (RegistrationMode mode : values()) {
            if (mode.code.equals(code)) {
                return mode;
            }
        }
        return NONE;
    }
}
