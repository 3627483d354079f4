/*
 * Turns any server response into a call to onOnline; the response data itself is not passed on.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.internal.TransferDelegate;

import org.json.JSONObject;

/**
 * Gets the server's answer to "online".
 */
abstract class OnlineActionListener implements TransferDelegate {

    public abstract void onOnline();

    @Override
    public void onResponse(JSONObject data) {
        onOnline();
    }
}
