/*
 * URL helpers for sign-in redirects: form encoding and decoding in UTF-8, and parsing a redirect's
 * parameters into a Bundle.
 */
package games.my.mrgs.authentication.internal;

import android.net.Uri;
import android.os.Bundle;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class Utility {

    public static String encodeUrl(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    public static String decodeUrl(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /**
     * The parameters of the URL's query and fragment. Keys are decoded, values are left as they
     * came; "to[0]", "to[1]"... become the string list "to".
     */
    public static Bundle parseResponseUri(String url) {
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        ArrayList<String> to = new ArrayList<>();
        // The fragment is read after the query, so a key in both keeps the fragment's value.
        for (String part : new String[]{uri.getEncodedQuery(), uri.getEncodedFragment()}) {
            if (part == null) {
                continue;
            }
            for (String pair : part.split("&")) {
                String[] keyValue = pair.split("=", 2);
                // Only the key is decoded, so an encoded %5B0%5D in a key still matches the to[n]
                // pattern.
                String key = decodeUrl(keyValue[0]);
                // A pair without "=" gets an empty value.
                String value = keyValue.length == 2 ? keyValue[1] : "";
                if (key.matches("to\\[\\d+]")) {
                    // Added in the order met, not by index: "to[1]=x&to[0]=y" gives [x, y].
                    to.add(value);
                } else {
                    bundle.putString(key, value);
                }
            }
        }
        if (!to.isEmpty()) {
            bundle.putStringArrayList("to", to);
        }
        return bundle;
    }
}
