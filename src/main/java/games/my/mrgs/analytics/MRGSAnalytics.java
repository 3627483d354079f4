/*
 * Analytics entry point whose single instance, an AnalyticsImpl, is made when the class loads and
 * gives access to AppsFlyer.
 */
package games.my.mrgs.analytics;

import games.my.mrgs.analytics.internal.AnalyticsImpl;

public abstract class MRGSAnalytics {

    private static final MRGSAnalytics instance = new AnalyticsImpl();

    public static MRGSAnalytics getInstance() {
        return instance;
    }

    public abstract MRGSAppsFlyer getAppsFlyer();
}
