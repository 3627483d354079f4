/*
 * Null-tolerant string checks, where null counts as empty, plus a join that calls String.join.
 */
package games.my.mrgs.utils;

public final class MRGSStringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String join(Iterable<String> items, String separator) {
        return String.join(separator, items);
    }
}
