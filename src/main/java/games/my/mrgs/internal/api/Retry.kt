/*
 * A small DSL for a builder's retry count: each call starts from a fresh policy at 2, so an empty
 * block still sets 2 retries.
 */
package games.my.mrgs.internal.api

class RetryPolicy {
    /**
     * How often a failed connection is tried again.
     */
    var retries = 2
}

/**
 * Sets the retry policy of the request and returns the same builder.
 */
fun retry(builder: HttpRequest.Builder, block: RetryPolicy.() -> Unit): HttpRequest.Builder {
    return builder.retries(RetryPolicy().apply(block).retries)
}
