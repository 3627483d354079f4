/*
 * Two flags, volatile so a write on one thread is seen on others.
 */
package games.my.mrgs.applovin.internal

/**
 * What the AppLovin module has tracked.
 */
class AppLovinIntegrationInfo {
    @Volatile
    var revenueTracked = false

    @Volatile
    var adLoadedTracked = false
}
