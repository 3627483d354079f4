/*
 * Defers getting the shared AppLovin registry until the listener is first read.
 */
package games.my.mrgs.applovin.internal

object AppLovinComponents {

    @JvmField
    val onAdLoadedListener: Lazy<AppLovinRegistry> = lazy { AppLovinRegistry.instance }
}
