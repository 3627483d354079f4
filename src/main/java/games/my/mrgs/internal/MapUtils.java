/*
 * A null-skipping put: a null value leaves any existing entry for that key as it was.
 */
package games.my.mrgs.internal;

import java.util.Map;

public final class MapUtils {

    /**
     * Puts the value only when it is not null.
     */
    public static <K, V> void putOpt(Map<K, V> map, K key, V value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
