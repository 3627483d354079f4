/*
 * Lists each module as a display name plus the fully qualified class that MRGServiceImpl.start
 * loads by reflection, in declaration order, so modules init in this order.
 */
package games.my.mrgs.internal;

/**
 * The modules that the service creates, by class name. A module whose class is absent is skipped.
 */
public enum MRGSModules {
    ANALYTICS("MRGSAnalytics", "games.my.mrgs.analytics.internal.MRGSAnalyticsModule"),
    APPLOVIN_SOURCE("MRGSAppLovin", "games.my.mrgs.applovin.internal.MRGSAppLovinModule"),
    AUTHENTICATION_FB("MRGSFacebook", "games.my.mrgs.authentication.facebook.internal.MRGSFacebookAuthenticationModule"),
    DIDOMI("MRGSDidomi", "games.my.mrgs.didomi.internal.MRGSDidomiModule");

    public final String moduleName;
    /**
     * start calls this class's no-argument constructor after setAccessible, so the constructor
     * need not be public.
     */
    public final String className;

    MRGSModules(String moduleName, String className) {
        this.moduleName = moduleName;
        this.className = className;
    }
}
