package config;

import java.util.ArrayList;

/**
 * The button labels of one row of the input buttons.
 */
public class InputButtonRow extends ArrayList<String> {
    public void addButton(String label) {
        add(label);
    }
}
