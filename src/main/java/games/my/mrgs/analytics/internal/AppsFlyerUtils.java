/*
 * Looks up the game's AppsFlyer settings among the module params keyed by class.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;

import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerUtils {

    /**
     * The game's AppsFlyer params, or null.
     */
    static MRGSAppsFlyerParams findParams(Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> parameters,
                                          Map<String, JSONObject> responseData) {
        // Null when no entry is stored under MRGSAppsFlyerParams.class.
        return (MRGSAppsFlyerParams) parameters.get(MRGSAppsFlyerParams.class);
    }
}
