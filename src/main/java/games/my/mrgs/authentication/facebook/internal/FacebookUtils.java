/*
 * Facebook helpers: finds the game's Facebook params by class, and builds the redirect URL that
 * the game request flow expects back.
 */
package games.my.mrgs.authentication.facebook.internal;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.authentication.facebook.MRGSFacebookAuthParams;

import java.util.Map;

import org.json.JSONObject;

public final class FacebookUtils {

    /**
     * The game's Facebook params, or null.
     */
    static MRGSFacebookAuthParams findFacebookParams(Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> parameters,
                                                     Map<String, JSONObject> responseData) {
        // Null when the game passed no MRGSFacebookAuthParams.
        return (MRGSFacebookAuthParams) parameters.get(MRGSFacebookAuthParams.class);
    }

    /**
     * The URL that Facebook's dialogs redirect to, to come back to the app; the manifest's intent
     * filter of CustomTabMainActivity matches it.
     */
    public static String getActionViewUrl(String packageName) {
        // The package name is appended unencoded, so package a.b yields the fixed prefix followed
        // by a.b.
        return "fbconnect://cct." + packageName;
    }
}
