/*
 * Rows of input buttons; addRow appends an empty row and hands it back to be filled.
 */
package config;

import java.util.ArrayList;

public class InputButtonRows extends ArrayList<InputButtonRow> {
    public InputButtonRow addRow() {
        InputButtonRow row = new InputButtonRow();
        add(row);
        return row;
    }
}
