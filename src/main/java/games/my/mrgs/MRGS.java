/*
 * Gives wall-clock time in whole seconds, truncating: 1999 ms gives 1.
 */
package games.my.mrgs;

public final class MRGS {

    /**
     * The current time in seconds since the epoch.
     */
    public static long timeUnix() {
        return System.currentTimeMillis() / 1000;
    }
}
