package games.my.mrgs.applovin.internal

/**
 * Creates the shared [RevenueListenerHolder] instance.
 */
internal object MRGSAppLovinInstanceFactory : () -> Any {

    override fun invoke(): Any {
        // Every call builds a new holder, so sharing relies on the caller keeping the one it gets.
        return RevenueListenerHolder()
    }

}
