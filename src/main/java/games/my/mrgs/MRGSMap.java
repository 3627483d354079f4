/*
 * A HashMap with keys and values of any type.
 */
package games.my.mrgs;

import java.util.HashMap;

public class MRGSMap extends HashMap<Object, Object> {
}
