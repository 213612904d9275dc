// Stand-in for the app's backend (BuildConfig.API_URL), which cannot be had here: a small HTTP server on
// loopback that computes every answer from a data file of GameFi tokens (stubs/backend/tokens.json by
// default) and the request. Balances are read from that file; a prepared swap changes nothing.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Locale
import java.util.UUID
import kotlin.math.round

class BackendStandIn(dataFile: File = File("stubs/backend/tokens.json")) {
    private class ApiError(val status: Int, message: String) : Exception(message)

    private val data = JSONObject(dataFile.readText())
    private val tokens = data.getJSONArray("tokens").let { all -> (0 until all.length()).map { all.getJSONObject(it) } }
    private val solPriceUsd = data.getDouble("solPriceUsd")
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Starts serving on a free port and returns the base URL. */
    fun start(): String {
        server.createContext("/") { handle(it) }
        server.start()
        return "http://${server.address.hostString}:${server.address.port}"
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            200 to route(exchange)
        } catch (e: ApiError) {
            e.status to JSONObject().put("error", e.message).toString()
        } catch (e: Exception) {
            400 to JSONObject().put("error", "Bad request: ${e.message}").toString()
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): String {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }.associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        return when ("${exchange.requestMethod} ${exchange.requestURI.path}") {
            "GET /feed" -> JSONArray(tokens.map(::feedItem)).toString()
            "GET /search" -> search(query["q"].orEmpty())
            "GET /balance" -> balance(query["wallet"].orEmpty(), token(query["mint"]))
            "GET /trades" -> trades(token(query["mint"]), query["limit"]?.toInt() ?: 10)
            "GET /quote" -> quote(token(query["mint"]), query["side"].orEmpty(), amount(query["amount"]))
            "POST /swap/buy", "POST /swap/sell" -> {
                val body = JSONObject(exchange.requestBody.readBytes().decodeToString())
                val side = exchange.requestURI.path.substringAfterLast("/")
                val amount = amount(body.optString(if (side == "buy") "solAmount" else "tokenAmount"))
                prepare(body.optString("publicKey"), token(body.optString("mint")), side, amount)
            }
            else -> throw ApiError(404, "Not found: ${exchange.requestURI.path}")
        }
    }

    private fun token(mint: String?) =
        tokens.firstOrNull { it.getString("mintAddress") == mint } ?: throw ApiError(404, "Unknown token: $mint")

    private fun amount(text: String?): Double =
        text?.toDoubleOrNull()?.takeIf { it > 0 } ?: throw ApiError(400, "Amount must be a positive number")

    private fun feedItem(token: JSONObject) = JSONObject(token.toString()).apply {
        put("tokenName", remove("name"))
        remove("trades")
        remove("liquidityUsd")
    }

    private fun search(text: String): String {
        val needle = text.trim().lowercase()
        val found = tokens.filter { token ->
            needle.isNotEmpty() && listOf("name", "symbol", "mintAddress").any { token.getString(it).lowercase().contains(needle) }
        }
        val results = found.map { token ->
            JSONObject().put("mintAddress", token.getString("mintAddress")).put("symbol", token.getString("symbol"))
                .put("name", token.getString("name")).put("imageUri", token.opt("imageUri")).put("marketCap", token.opt("marketCap"))
        }
        return JSONObject().put("tokens", JSONArray(results)).put("tweets", JSONArray()).toString()
    }

    // A wallet the data file does not list holds the default holdings: some SOL and some of every token.
    private fun holdings(wallet: String): Pair<Double, (String) -> Double> {
        if (wallet.isBlank()) throw ApiError(400, "A wallet address is required")
        val listed = data.optJSONObject("wallets")?.optJSONObject(wallet)
            ?: return data.getJSONObject("defaultHoldings").let { it.getDouble("sol") to { _: String -> it.getDouble("eachToken") } }
        val held = listed.optJSONObject("tokens") ?: JSONObject()
        return listed.getDouble("sol") to { mint: String -> held.optDouble(mint, 0.0) }
    }

    private fun balance(wallet: String, token: JSONObject): String {
        val (sol, tokenHeld) = holdings(wallet)
        return JSONObject().put("sol", sol).put("tokenBalance", tokenHeld(token.getString("mintAddress"))).toString()
    }

    private fun trades(token: JSONObject, limit: Int): String {
        val all = token.optJSONArray("trades") ?: JSONArray()
        val newestFirst = (0 until all.length()).map { all.getJSONObject(it) }.sortedByDescending { it.getString("timestamp") }
        return JSONArray(newestFirst.take(limit)).toString()
    }

    // Buying spends SOL for the token, selling the other way round, both at the data file's prices.
    private fun output(token: JSONObject, side: String, amount: Double): Double = when (side) {
        "buy" -> amount * solPriceUsd / token.getDouble("price")
        "sell" -> amount * token.getDouble("price") / solPriceUsd
        else -> throw ApiError(400, "Side must be buy or sell")
    }

    private fun quote(token: JSONObject, side: String, amount: Double): String =
        JSONObject().put("outputAmount", "%.4f".format(Locale.US, output(token, side, amount))).toString()

    private fun prepare(wallet: String, token: JSONObject, side: String, amount: Double): String {
        val (sol, tokenHeld) = holdings(wallet)
        val symbol = token.getString("symbol")
        if (side == "buy" && amount > sol) throw ApiError(400, "Insufficient SOL balance: $sol SOL available")
        val held = tokenHeld(token.getString("mintAddress"))
        if (side == "sell" && amount > held) throw ApiError(400, "Insufficient $symbol balance: $held $symbol available")
        // A trade worth more than a tenth of the pool's liquidity would move the price past the slippage limit.
        val usd = if (side == "buy") amount * solPriceUsd else amount * token.getDouble("price")
        if (usd > token.getDouble("liquidityUsd") / 10) throw ApiError(400, "Slippage limit exceeded for $symbol")
        val out = round(output(token, side, amount) * 10_000) / 10_000
        val transaction = JSONObject().put("side", side).put("wallet", wallet).put("mint", token.getString("mintAddress"))
            .put("amountIn", amount).put("amountOut", out).put("blockhash", UUID.randomUUID().toString())
        return JSONObject()
            .put("transaction", Base64.getEncoder().encodeToString(transaction.toString().toByteArray()))
            .put("expectedOutput", out)
            .toString()
    }
}
