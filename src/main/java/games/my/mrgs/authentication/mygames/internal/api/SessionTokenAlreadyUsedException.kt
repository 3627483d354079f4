package games.my.mrgs.authentication.mygames.internal.api

/**
 * The server has confirmed this session token before (HTTP 410).
 */
class SessionTokenAlreadyUsedException(message: String) : Exception(message)
