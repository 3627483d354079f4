/*
 * The game-facing way to send a named AppsFlyer event with string parameters.
 */
package games.my.mrgs.analytics;

import java.util.Map;

public interface MRGSAppsFlyer {

    void sendEvent(String eventName, Map<String, String> params);
}
