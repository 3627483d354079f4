/*
 * An immutable token built only through builder(socialId), since the constructor is private and
 * Builder's constructor is internal.
 */
package games.my.mrgs.authentication.internal

/**
 * An access token with its secret and its expiry (seconds since the epoch).
 */
class AuthToken private constructor(
    val socialId: String,
    val accessToken: String?,
    val tokenSecret: String?,
    val expirationDate: Long,
) {

    class Builder internal constructor(private val socialId: String) {
        private var accessToken: String? = null
        private var tokenSecret: String? = null
        /**
         * Unset fields stay null and the expiry stays 0; calling a with method again overwrites
         * the earlier value.
         */
        private var expirationDate = 0L

        fun withAccessToken(accessToken: String) = apply { this.accessToken = accessToken }

        fun withTokenSecret(tokenSecret: String) = apply { this.tokenSecret = tokenSecret }

        fun withExpirationDate(expirationDate: Long) = apply { this.expirationDate = expirationDate }

        /**
         * Each build makes a new token from the builder's current values, so one builder can make
         * several tokens.
         */
        fun build() = AuthToken(socialId, accessToken, tokenSecret, expirationDate)
    }

    companion object {
        @JvmStatic
        fun builder(socialId: String) = Builder(socialId)
    }
}
