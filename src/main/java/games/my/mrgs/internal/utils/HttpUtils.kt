/*
 * Blocking HTTP over HttpURLConnection: makeHttpRequest turns an HttpRequest into an HttpResponse
 * holding the status code and body text, and getErrorMessage pulls readable text out of a failed
 * one. The JvmName lets Java call both as static HttpUtils methods, as MRGServiceImpl does.
 */
@file:JvmName("HttpUtils")

package games.my.mrgs.internal.utils

import games.my.mrgs.internal.api.HttpRequest
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HttpResponse(private val code: Int, private val body: String?) {

    /**
     * Only 2xx counts: 204 succeeds, 304 does not.
     */
    val isSuccessful: Boolean
        get() = code in 200..299

    fun code(): Int = code

    fun body(): String? = body
}

/**
 * Sends the request over HttpURLConnection on the calling thread. A connection that fails is
 * tried again as often as the request says; an HTTP error code is an answer, not a failure.
 */
fun makeHttpRequest(request: HttpRequest): HttpResponse {
    // Counts failed connections. With retries 2, attempts 0, 1 and 2 run, and the third
    // IOException is thrown.
    var attempt = 0
    while (true) {
        try {
            val connection = URL(request.url).openConnection() as HttpURLConnection
            try {
                val body = request.body
                // With no body the connection keeps its default GET method.
                if (body != null) {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", body.mediaType.value)
                    connection.outputStream.use { it.write(body.content.toByteArray()) }
                }
                val code = connection.responseCode
                // Codes of 400 and up are read from errorStream, which can be null, and then the
                // body is null.
                val stream = if (code < 400) connection.inputStream else connection.errorStream
                return HttpResponse(code, stream?.bufferedReader()?.use { it.readText() })
            } finally {
                // Disconnects whether the read succeeded or threw.
                connection.disconnect()
            }
        } catch (e: IOException) {
            // Only IOExceptions are retried, and a retry repeats the whole request, POST body
            // included.
            if (attempt++ >= request.retries) throw e
        }
    }
}

/**
 * The "error" text of a JSON error body, else the body itself.
 */
fun getErrorMessage(response: HttpResponse): String {
    // With no body the text falls back to the code, for example "HTTP 500".
    val body = response.body() ?: return "HTTP ${response.code()}"
    return try {
        // A JSON body without "error" yields the whole body text; a body that is not JSON is
        // returned as it is.
        JSONObject(body).optString("error", body)
    } catch (e: Exception) {
        body
    }
}
