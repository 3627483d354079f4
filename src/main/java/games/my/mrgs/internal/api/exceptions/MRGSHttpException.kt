package games.my.mrgs.internal.api.exceptions

import java.io.IOException

/**
 * A server's answer with a non-success HTTP code.
 */
class MRGSHttpException(val code: Int, message: String) : IOException("HTTP $code: $message")
