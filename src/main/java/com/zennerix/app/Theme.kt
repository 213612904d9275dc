/*
 * Defines the app's colours: a dark palette, a light palette, alias names that resolve to
 * dark-palette values, and two functions that build Material 3 ColorSchemes from the palettes.
 * Each alias holds the same Color as its source, so changing a dark Pg constant also changes every
 * Rn, Dark, Accent, Muted or lower-case name chained to it. MainActivity reads PgBackground
 * directly to colour the system bars.
 */
package com.zennerix.app

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

// --- Dark palette ---
val PgBackground     = Color(0xFF0B0B12)
/**
 * Every literal is 0xAARRGGBB with alpha FF, so all colours are fully opaque; surfaces grow
 * slightly lighter from PgSurface to PgSurfaceVariant to PgSurfaceHigh.
 */
val PgSurface        = Color(0xFF16161F)
val PgSurfaceVariant = Color(0xFF1E1E2B)
val PgSurfaceHigh    = Color(0xFF20202E)
val PgBorder         = Color(0xFF2A2A38)
val PgPrimary        = Color(0xFF7C5CFF)  // violet — primary
val PgPrimaryContainer = Color(0xFF2A2150)
val PgSecondary      = Color(0xFF5BC8FF)  // sky blue — accents
/**
 * The dark scheme reuses this white for onPrimary, onPrimaryContainer and onError, and the light
 * scheme reuses it for onPrimary.
 */
val PgOnPrimary      = Color(0xFFFFFFFF)
val PgOnBackground   = Color(0xFFEDEDF5)
/**
 * Same value as PgOnBackground, so text looks identical on background and surface.
 */
val PgOnSurface      = Color(0xFFEDEDF5)
val PgOnSurfaceVariant = Color(0xFFA0A0B2)
val PgSuccess        = Color(0xFF36E27B)  // green
val PgError          = Color(0xFFFF5C72)  // coral red
val PgWarning        = Color(0xFFFFB454)

// --- Light palette ---
val PgLightBackground     = Color(0xFFF7F7FB)
val PgLightSurface        = Color(0xFFFFFFFF)
val PgLightSurfaceVariant = Color(0xFFEFEFF5)
val PgLightBorder         = Color(0xFFE2E2EC)
val PgLightPrimary        = Color(0xFF5B3DF2)
val PgLightPrimaryContainer = Color(0xFFE6E0FF)
val PgLightSecondary      = Color(0xFF0F9BD6)
val PgLightOnBackground   = Color(0xFF15151F)
val PgLightOnSurface      = Color(0xFF15151F)
val PgLightOnSurfaceVariant = Color(0xFF5A5A6E)
val PgLightSuccess        = Color(0xFF1FA85B)
val PgLightError          = Color(0xFFD63A52)
val PgLightWarning        = Color(0xFFB57400)

// --- Aliases ---
val RnBackground    = PgBackground
/**
 * Every alias resolves to a dark-palette colour, so anything drawn with an alias keeps dark
 * colours whichever ColorScheme is active.
 */
val RnCard          = PgSurface
val RnInputBg       = PgSurfaceVariant
val RnBorder        = PgBorder
val RnText          = PgOnBackground
val RnTextSecondary = PgOnSurfaceVariant
val RnPrimaryBlue   = PgPrimary
val RnSuccess       = PgSuccess
val RnError         = PgError
/**
 * These chain through the Rn aliases, except DarkSurfaceHigh and AccentBlue, which point straight
 * at the palette.
 */
val DarkBackground  = RnBackground
val DarkSurface     = RnCard
val DarkSurfaceHigh = PgSurfaceHigh
val AccentBlue      = PgSecondary
val TextMuted       = RnTextSecondary
// The screens' lower-case spellings of the same colours; each JvmName keeps its getter apart from
// the capitalised alias's.
@get:JvmName("rnText") val rnText = RnText
@get:JvmName("rnTextSecondary") val rnTextSecondary = RnTextSecondary
@get:JvmName("rnBackground") val rnBackground = RnBackground
@get:JvmName("rnBorder") val rnBorder = RnBorder
@get:JvmName("rnCard") val rnCard = RnCard
@get:JvmName("rnInputBg") val rnInputBg = RnInputBg
@get:JvmName("rnPrimaryBlue") val rnPrimaryBlue = RnPrimaryBlue
@get:JvmName("rnSuccess") val rnSuccess = RnSuccess
@get:JvmName("pgPrimary") val pgPrimary = PgPrimary
@get:JvmName("pgPrimaryContainer") val pgPrimaryContainer = PgPrimaryContainer
@get:JvmName("darkSurface") val darkSurface = DarkSurface

// --- Color scheme objects ---
fun ZenneRixDarkColorScheme(): ColorScheme = darkColorScheme(
    primary                  = PgPrimary,
    onPrimary                = PgOnPrimary,
    primaryContainer         = PgPrimaryContainer,
    onPrimaryContainer       = PgOnPrimary,
    secondary                = PgSecondary,
    onSecondary              = PgBackground,
    tertiary                 = PgSecondary,
    background               = PgBackground,
    onBackground             = PgOnBackground,
    surface                  = PgSurface,
    onSurface                = PgOnSurface,
    surfaceVariant           = PgSurfaceVariant,
    onSurfaceVariant         = PgOnSurfaceVariant,
    error                    = PgError,
    onError                  = PgOnPrimary,
    outline                  = PgBorder,
    outlineVariant           = PgBorder
)

/**
 * Sets no tertiary, onError or outlineVariant, so those keep lightColorScheme's defaults, unlike
 * the dark scheme, which maps tertiary to PgSecondary and onError to white.
 */
fun ZenneRixLightColorScheme(): ColorScheme = lightColorScheme(
    primary                  = PgLightPrimary,
    onPrimary                = PgOnPrimary,
    primaryContainer         = PgLightPrimaryContainer,
    onPrimaryContainer       = PgLightOnSurface,
    secondary                = PgLightSecondary,
    onSecondary              = PgLightSurface,
    background               = PgLightBackground,
    onBackground             = PgLightOnBackground,
    surface                  = PgLightSurface,
    onSurface                = PgLightOnSurface,
    surfaceVariant           = PgLightSurfaceVariant,
    onSurfaceVariant         = PgLightOnSurfaceVariant,
    error                    = PgLightError,
    outline                  = PgLightBorder
)
