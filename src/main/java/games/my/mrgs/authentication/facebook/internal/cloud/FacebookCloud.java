package games.my.mrgs.authentication.facebook.internal.cloud;

import games.my.mrgs.authentication.facebook.MRGSFacebook;

/**
 * Facebook for games that run in Facebook's cloud (platform FACEBOOK_CLOUD).
 */
public final class FacebookCloud extends MRGSFacebook {
}
