/*
 * Registry of loaded ads whose onAdLoaded does nothing by default; one shared instance is made
 * lazily on first use.
 */
package games.my.mrgs.applovin.internal

/**
 * Gets the ads that the game loaded.
 */
interface AppLovinRegistry {

    fun onAdLoaded(ad: AdInfo) {}

    companion object {
        /**
         * The one shared registry, made once by MRGSAppLovinInstanceFactory.
         */
        val instance: AppLovinRegistry by lazy { MRGSAppLovinInstanceFactory() as AppLovinRegistry }
    }
}
