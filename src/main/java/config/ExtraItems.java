/*
 * A plain list of strings; all of its behaviour comes from ArrayList.
 */
package config;

import java.util.ArrayList;

public class ExtraItems extends ArrayList<String> {
}
