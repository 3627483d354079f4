/*
 * A transfer delegate; each response becomes one AppsFlyer af_purchase for this store.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.internal.TransferDelegate;

import org.json.JSONObject;

/**
 * Turns the server's answer for a payment check of the given store into an AppsFlyer purchase.
 */
class PaymentCheckHandler implements TransferDelegate {

    private final String store;

    PaymentCheckHandler(String store) {
        this.store = store;
    }

    @Override
    public void onResponse(JSONObject data) {
        AppsFlyerImpl appsFlyer = (AppsFlyerImpl) MRGSAnalytics.getInstance().getAppsFlyer();
        // Missing fields become empty strings and a price of 0.0 instead of throwing.
        appsFlyer.logPurchase(store, data.optString("sku"), data.optDouble("price", 0.0), data.optString("currency"));
    }
}
