/*
 * Lets other code reach the AppsFlyer-facing module without depending on its class:
 * MRGServiceImpl.getAppsFlyerProvider finds the started module that implements it, and Tracker
 * uses it for logAdRevenue.
 */
package games.my.mrgs.internal.appsflyer;

import java.util.Map;

/**
 * What the analytics module offers other modules of its AppsFlyer instance.
 */
public interface AppsFlyerProvider {

    String getAppsFlyerId();

    void setCustomerUserId(String id);

    void dispatchMetricEvent(int metricId, int value, int level, int objectId);

    void dispatchMetricEvent(String metricCode, int value, int level, int objectId);

    void logAdRevenue(String monetizationNetwork,
                      String mediationNetwork,
                      String currencyIso4217Code,
                      double revenue,
                      Map<String, String> additionalParameters);
}
