/*
 * Four tabs, each carrying the text label shown for it.
 */
package com.zennerix.app

enum class MainTab(val label: String) {
    Games("Games"), Trending("Trending"), Search("Search"), Me("Me")
}
