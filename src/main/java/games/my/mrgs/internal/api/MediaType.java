/*
 * Holds the Content-Type header text that makeHttpRequest sends with a POST body.
 */
package games.my.mrgs.internal.api;

public enum MediaType {
    APPLICATION_JSON("application/json; charset=utf-8");

    public final String value;

    MediaType(String value) {
        this.value = value;
    }
}
