/*
 * Lists the four app builder kinds, each with a short code and a display name. A lookup table
 * filled once when the enum class loads maps either string back to its constant.
 */
package app.builder;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum AppBuilderType {
    SAB("SAB", "Scripture App Builder"),
    RAB("RAB", "Reading App Builder"),
    DAB("DAB", "Dictionary App Builder"),
    KAB("KAB", "Keyboard App Builder");

    private final String code;

    private final String displayName;

    /**
     * Each constant is stored under both its code and its display name, so either string finds it.
     */
    private static final Map<String, AppBuilderType> byCodeOrName = new HashMap<>();

    static {
        for(AppBuilderType builderType : EnumSet.allOf(AppBuilderType.class)){
            byCodeOrName.put(builderType.getCode(), builderType);
            byCodeOrName.put(builderType.getDisplayName(), builderType);
        }
    }

    private AppBuilderType(String code, String displayName){
        this.code        = code;
        this.displayName = displayName;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The match is exact and case-sensitive: "SAB" and "Scripture App Builder" both give SAB, but
     * "sab" or an unknown string gives null, as does a null argument.
     */
    public static AppBuilderType fromCodeOrName(String codeOrName){
        if(codeOrName != null){
            return byCodeOrName.get(codeOrName);
        }
        return null;
    }
}
