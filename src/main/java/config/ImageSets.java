/*
 * Image sets kept in a list and looked up by kind; add(kind) appends a new empty set.
 */
package config;

import java.util.ArrayList;

public class ImageSets extends ArrayList<ImageSet> {
    public void add(String kind) {
        add(new ImageSet(kind));
    }

    public ImageSet find(String kind) {
        for (ImageSet set : this) {
            // Gives the first set of that kind, so a second set of the same kind is never
            // returned.
            if (set.getKind().equals(kind)) {
                return set;
            }
        }
        return null;
    }
}
