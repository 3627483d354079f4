/*
 * Where the game runs: on Android or in Facebook's cloud.
 */
package games.my.mrgs;

public enum MRGSPlatform {
    ANDROID,
    FACEBOOK_CLOUD
}
