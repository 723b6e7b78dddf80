package config;

import java.util.ArrayList;

/**
 * The image files of one kind (launcher, splash, illustration, ...).
 */
public class ImageSet extends ArrayList<String> {
    private final String kind;

    public ImageSet(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }
}
