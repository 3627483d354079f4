/*
 * Callback that MRGServiceImpl calls on its background thread with an answer's data, which may be
 * null.
 */
package games.my.mrgs.internal;

import org.json.JSONObject;

/**
 * Gets the SDK server's answer for the action it is registered for.
 */
public interface TransferDelegate {

    void onResponse(JSONObject data);
}
