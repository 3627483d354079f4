/*
 * Immutable two-value holder with identity equality, since it defines no equals.
 */
package games.my.mrgs.utils;

public final class MRGSPair<F, S> {

    public final F first;
    public final S second;

    public MRGSPair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
