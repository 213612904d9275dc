/*
 * Turns the backend's JSON-over-HTTP endpoints into suspend functions that return the app's data
 * classes. Every public call goes through request, which joins baseUrl and the path, adds the API
 * key header, optionally posts a JSON body and returns the response text. Each caller then parses
 * that text with org.json, and the text and number helpers turn JSON null into Kotlin null. Both
 * swap calls share prepare. prepare returns base64 transaction text, which decodeTransactionBytes
 * turns into bytes for the wallet.
 */
package com.zennerix.app

import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The backend's HTTP API. Calls run on the IO dispatcher; a failed call throws an IOException with
 * the server's error message.
 */
object ApiClient {
    // The "zennerix.api.url" system property, when set, points the client at another backend.
    private val baseUrl get() = System.getProperty("zennerix.api.url") ?: BuildConfig.API_URL

    /**
     * Fields read with getString or getDouble must be present and non-null, or the JSONException
     * reaches the caller. holderCount is read as a double and truncated, so 1234.0 becomes 1234. A
     * missing poolAddress becomes an empty string through optString.
     */
    suspend fun getFeed(): List<FeedItem> = JSONArray(request("GET", "/feed")).objects().map {
        FeedItem(
            it.getString("id"), it.getString("mintAddress"), it.getString("symbol"), it.getString("tokenName"),
            it.text("imageUri"), it.number("price"), it.number("marketCap"), it.getDouble("volume24h"),
            it.number("holderCount")?.toLong(), it.text("description"), it.text("mediaUrl"),
            it.text("sourceUri"), it.optString("poolAddress"), it.text("twitterHandle"),
        )
    }

    /**
     * The query is URL-encoded, so "a&b" arrives as one parameter. tokens is required, while a
     * missing tweets array gives an empty list.
     */
    suspend fun search(query: String): SearchResults {
        val json = JSONObject(request("GET", "/search?q=${encode(query)}"))
        return SearchResults(
            json.getJSONArray("tokens").objects().map {
                TokenBasic(it.getString("mintAddress"), it.getString("symbol"), it.getString("name"),
                    it.text("imageUri"), it.number("marketCap"))
            },
            json.optJSONArray("tweets")?.objects()?.map { TweetResult(it.optString("author"), it.optString("text")) }.orEmpty(),
        )
    }

    /**
     * Both values are encoded. tokenBalance falls back to 0.0 when absent, while sol is null when
     * missing or null.
     */
    suspend fun getWalletBalance(publicKey: String, mint: String): WalletBalance {
        val json = JSONObject(request("GET", "/balance?wallet=${encode(publicKey)}&mint=${encode(mint)}"))
        return WalletBalance(json.number("sol"), json.optDouble("tokenBalance", 0.0))
    }

    /**
     * Each trade needs timestamp, type and amount, and a missing one throws.
     */
    suspend fun getRecentTrades(mint: String, limit: Int): List<Trade> =
        JSONArray(request("GET", "/trades?mint=${encode(mint)}&limit=$limit")).objects().map {
            Trade(it.getString("timestamp"), it.getString("type"), it.getDouble("amount"))
        }

    /**
     * amount goes through Double.toString, so 1.5 is sent as amount=1.5. outputAmount is required
     * as a string and priceImpact may be null.
     */
    suspend fun getSwapQuote(mint: String, side: String, amount: Double): SwapQuote {
        val json = JSONObject(request("GET", "/quote?mint=${encode(mint)}&side=${encode(side)}&amount=$amount"))
        return SwapQuote(json.getString("outputAmount"), json.text("priceImpact"))
    }

    suspend fun prepareBuy(publicKey: String, solAmount: Double, mint: String): SwapPreparation =
        prepare("/swap/buy", JSONObject().put("publicKey", publicKey).put("solAmount", solAmount).put("mint", mint))

    suspend fun prepareSell(publicKey: String, tokenAmount: Double, mint: String): SwapPreparation =
        prepare("/swap/sell", JSONObject().put("publicKey", publicKey).put("tokenAmount", tokenAmount).put("mint", mint))

    /**
     * transaction is required and is later decoded by decodeTransactionBytes. expectedOutput may
     * be null.
     */
    private suspend fun prepare(path: String, body: JSONObject): SwapPreparation {
        val json = JSONObject(request("POST", path, body))
        return SwapPreparation(json.getString("transaction"), json.number("expectedOutput"))
    }

    /**
     * The blocking connection work runs on Dispatchers.IO. The finally block disconnects whether
     * the call returns or throws.
     */
    private suspend fun request(method: String, path: String, body: JSONObject? = null): String =
        withContext(Dispatchers.IO) {
            val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = method
                // Going past either limit throws SocketTimeoutException, which is an IOException.
                connection.connectTimeout = 15_000
                connection.readTimeout = 30_000
                connection.setRequestProperty("x-api-key", BuildConfig.API_KEY)
                if (body != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    // doOutput must be set before the output stream is opened. The JSON text is
                    // written as UTF-8 bytes.
                    connection.outputStream.use { it.write(body.toString().toByteArray()) }
                }
                // Reading responseCode sends the request. Any 2xx reads the body, anything else
                // reads errorStream, which may be null, so the text falls back to empty.
                val code = connection.responseCode
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
                if (code !in 200..299) {
                    // A 404 with body {"error":"not found"} throws IOException("not found"). A 404
                    // with an empty or non-JSON body throws IOException("HTTP 404").
                    throw IOException(runCatching { JSONObject(text).getString("error") }.getOrDefault("HTTP $code"))
                }
                text
            } finally {
                connection.disconnect()
            }
        }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    /**
     * Keeps array order. An element that is not an object throws.
     */
    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

    /**
     * isNull is true for a missing key as well as a JSON null, so either one gives Kotlin null.
     */
    private fun JSONObject.text(name: String): String? = if (isNull(name)) null else getString(name)

    private fun JSONObject.number(name: String): Double? = if (isNull(name)) null else getDouble(name)
}

/** The prepared transaction arrives base64-encoded; the wallet signs its raw bytes. */
fun decodeTransactionBytes(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)
