package games.my.mrgs.applovin.internal

/**
 * Ignores loaded ads until the module installs the live receiver.
 */
class NoOpRevenueListener : AppLovinRegistry
