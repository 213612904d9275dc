package com.zennerix.app

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

object WatchlistStore {
    private const val KEY = "watchlist"

    fun get(prefs: SharedPreferences): List<WatchlistEntry> {
        // Unparseable stored data is treated as an empty watchlist
        val json = runCatching { JSONArray(prefs.getString(KEY, "[]") ?: "[]") }.getOrElse { JSONArray() }
        return (0 until json.length()).map { i ->
            val obj = json.getJSONObject(i)
            WatchlistEntry(obj.optString("mintAddress"), obj.optString("symbol"), obj.optString("name"))
        }
    }

    fun isStarred(prefs: SharedPreferences, mint: String): Boolean = get(prefs).any { it.mintAddress == mint }

    // Removes the entry if present, otherwise adds it at the front; returns true if it is now starred
    fun toggle(prefs: SharedPreferences, entry: WatchlistEntry): Boolean {
        val current = get(prefs).toMutableList()
        // Entries match by mint address alone; symbol and name play no part in removal.
        val index = current.indexOfFirst { it.mintAddress == entry.mintAddress }
        val nowStarred = index < 0
        // New entries go first, so the list runs most recently starred first.
        if (index >= 0) current.removeAt(index) else current.add(0, entry)
        val json = JSONArray()
        current.forEach { json.put(JSONObject().put("mintAddress", it.mintAddress).put("symbol", it.symbol).put("name", it.name)) }
        // apply() persists in the background, but later get() calls already see the new value.
        prefs.edit().putString(KEY, json.toString()).apply()
        return nowStarred
    }
}
