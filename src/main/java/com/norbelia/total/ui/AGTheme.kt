/*
 * Lists the selectable color themes and turns the current choice into Material 2 Colors and into a
 * view-layer palette. The choice is kept in themeTypeState, which is seeded once from the ordinal
 * stored in MMKV. getThemeColors and getAGViewThemePalette both read that state and go through
 * getThemeForThemeId. getThemeForThemeId takes a literal color table from getRawThemeColors, swaps
 * in dark colors only for FIT_SYSTEM when dark is requested, and recomputes the text colors by
 * luminance. getAGViewThemePalette then blends that table with white or fixed tones to get each
 * palette color, and it also sets DialogX's global theme on every call. A new value in
 * themeTypeState reaches both paths on their next call, and nothing here writes the stored
 * ordinal.
 */
package com.norbelia.total.ui

import android.content.Context
import android.content.res.Configuration
import androidx.compose.material.Colors
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import com.norbelia.total.AGBase
import com.kongzue.dialogx.DialogX
import com.tencent.mmkv.MMKV


/**
 * Each entry's ordinal is the Int stored under CHANGE_THEME_ORDINAL and read back by position. New
 * entries may therefore only be appended: inserting, removing or reordering an entry makes saved
 * choices load as a different theme. The 24 entries before DARK_THEME are built from light tables,
 * and the 11 entries from DARK_THEME onward are built from dark tables, which matches isDarkTheme.
 */
enum class AGTheme {
    /**
     * Ordinal 0, used when nothing is stored. It is the only entry whose colors depend on the dark
     * flag passed to getThemeForThemeId.
     */
    FIT_SYSTEM, // 适应系统
    WHITE_THEME,
    SKY_BLUE_THEME,
    GRAY_THEME,
    CORAL_THEME,
    TEA_GREEN_THEME,
    TURQUOISE_THEME,
    SUNSET_ORANGE_THEME,
    MAUVE_THEME,
    SUN_RAY_THEME,
    MUSTARD_THEME,
    LAVENDER_THEME,
    SALMON_THEME,
    ROBIN_EGG_BLUE_THEME,
    PASTEL_GREEN_THEME,
    ROSE_THEME,
    GOLDENROD_THEME, // 金盏菊黄主题
    BABY_BLUE_THEME,
    BEIGE_THEME, // beige
    RASPBERRY_THEME,
    AQUAMARINE_THEME,
    BRONZE_THEME,
    ASH_GREY_THEME,
    BURGUNDY_THEME,
    /**
     * Ordinal 24. This entry and every entry after it return true from isDarkTheme.
     */
    DARK_THEME, // 暗黑
    MIDNIGHT_BLUE_THEME,
    ECLIPSE_BLACK_THEME,
    TWILIGHT_PURPLE_THEME,
    DEEP_OCEAN_THEME,
    CHARCOAL_GRAY_THEME,
    OBSIDIAN_STONE_THEME,
    GALAXY_STAR_THEME,
    MOONLIT_SILVER_THEME,
    DARK_FOREST_GREEN_THEME,
    /**
     * Last entry, ordinal 34, so a stored value must lie in 0..34 to index AGTheme.values().
     */
    COSMIC_MAROON_THEME,
}

/**
 * MMKV key holding the selected theme as an Int ordinal, not a name. getDefaultThemeId reads it
 * and uses it directly as an index into the enum.
 */
const val CHANGE_THEME_ORDINAL = "CHANGE_THEME_ORDINAL"

/**
 * Returns the stored ordinal, or FIT_SYSTEM's ordinal 0 when the key is absent. The range is not
 * checked here, so a caller that indexes AGTheme.values() with the result relies on the stored Int
 * being a real ordinal.
 */
fun getDefaultThemeId(): Int {
    return MMKV.defaultMMKV()
        .getInt(CHANGE_THEME_ORDINAL, AGTheme.FIT_SYSTEM.ordinal)
}

/**
 * Initialized once, when any member of this file is first used, from the stored ordinal. MMKV must
 * already be initialized at that moment, and a stored value outside 0..34 throws
 * ArrayIndexOutOfBoundsException here. Because this is Compose snapshot state, composables that
 * read .value recompose when it is reassigned.
 */
val themeTypeState: MutableState<AGTheme> = mutableStateOf(AGTheme.values()[getDefaultThemeId()])

/**
 * Resolves against whatever theme is current at call time. darkTheme only has an effect when that
 * theme is FIT_SYSTEM, because getThemeForThemeId ignores it for every other entry.
 */
fun getThemeColors(darkTheme: Boolean = false): Colors {
    return getThemeForThemeId(themeTypeState.value, darkTheme)
}

/**
 * Decides by enum entry alone and never looks at the system night mode, so FIT_SYSTEM returns
 * false even when it is drawn dark. getAGViewThemePalette does not call this; it decides darkness
 * from Colors.isLight instead.
 */
fun AGTheme.isDarkTheme(): Boolean {
    return when (this) {
        AGTheme.DARK_THEME,
        AGTheme.MIDNIGHT_BLUE_THEME,
        AGTheme.ECLIPSE_BLACK_THEME,
        AGTheme.TWILIGHT_PURPLE_THEME,
        AGTheme.DEEP_OCEAN_THEME,
        AGTheme.CHARCOAL_GRAY_THEME,
        AGTheme.OBSIDIAN_STONE_THEME,
        AGTheme.GALAXY_STAR_THEME,
        AGTheme.MOONLIT_SILVER_THEME,
        AGTheme.DARK_FOREST_GREEN_THEME,
        AGTheme.COSMIC_MAROON_THEME -> true

        else -> false
    }
}

/**
 * Builds the final Colors in three steps: get the theme's literal table, replace it with a dark
 * variant for FIT_SYSTEM when darkTheme is true, and recompute four text colors. A fixed theme
 * such as SKY_BLUE_THEME returns its own table whatever darkTheme says.
 */
fun getThemeForThemeId(theme: AGTheme, darkTheme: Boolean = false): Colors {
    val baseColors = getRawThemeColors(theme)
    val effectiveColors = if (theme == AGTheme.FIT_SYSTEM && darkTheme) {
        // The dark variant keeps the light table's primary, secondary and both variants.
        // Background, surface, error and their on-colors are not passed, so they take
        // playDarkColors' default arguments.
        playDarkColors(
            primary = baseColors.primary,
            primaryVariant = baseColors.primaryVariant,
            secondary = baseColors.secondary,
            secondaryVariant = baseColors.secondaryVariant
        )
    } else {
        baseColors
    }
    // copy replaces onPrimary, onSecondary, onBackground and onSurface with luminance-based picks,
    // so the four values set in getRawThemeColors never reach callers of this function. onError
    // and every fill color pass through unchanged. Example: WHITE_THEME's White primary has
    // luminance 1.0, above 0.45, so its Black onPrimary becomes the dark text color from
    // getContrastingTextColor.
    return effectiveColors.copy(
        onPrimary = getContrastingTextColor(effectiveColors.primary),
        onSecondary = getContrastingTextColor(effectiveColors.secondary),
        onBackground = getContrastingTextColor(effectiveColors.background),
        onSurface = getContrastingTextColor(effectiveColors.surface)
    )
}

/**
 * Maps each theme to its literal color table. The 24 light-group entries go through
 * playLightColors, and the 11 dark-group entries go through playDarkColors. getAGViewThemePalette
 * later branches on the isLight flag of the Colors this returns. Any slot a branch leaves out
 * takes the chosen builder's default argument.
 */
private fun getRawThemeColors(theme: AGTheme): Colors {
    return when (theme) {
        // No arguments are passed, so every slot is a playLightColors default. getThemeForThemeId
        // may replace most of them when dark is requested.
        AGTheme.FIT_SYSTEM -> {
            playLightColors()
        }

        // Built only from playDarkColors defaults. Unlike FIT_SYSTEM, it stays dark whatever the
        // system mode is.
        AGTheme.DARK_THEME -> {
            playDarkColors()
        }

        // The primary is White, luminance 1.0, which is above the 0.78 cut in
        // getAGViewThemePalette. The light palette's accent is therefore taken from the Gray
        // secondary.
        AGTheme.WHITE_THEME -> {
            val primary = Color.White
            val primaryVariant = Color.LightGray
            val secondary = Color.Gray
            val secondaryVariant = Color.DarkGray
            val background = Color.LightGray
            val surface = Color.Gray
            val error = Color.Red

            // Of these five on-colors, only onError survives getThemeForThemeId. The other four
            // are recomputed from the fill colors above them.
            val onPrimary = Color.Black
            val onSecondary = Color.White
            val onBackground = Color.Black
            val onSurface = Color.White
            val onError = Color.White

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        // The primary literal is the same one DEEP_OCEAN_THEME uses. The two are separate values,
        // so editing one leaves the other unchanged.
        AGTheme.MIDNIGHT_BLUE_THEME -> {
            val primary = Color(0xFF003366)
            val primaryVariant = Color(0xFF00224D)
            val secondary = Color(0xFF336699)
            val secondaryVariant = Color(0xFF1A4C73)
            val background = Color(0xFF001F3F)
            val surface = Color(0xFF002B57)
            val error = Color(0xFF800000)
            val onPrimary = Color.White
            // Black is overridden in getThemeForThemeId by the luminance rule on secondary, so
            // changing this value does not change the resolved colors.
            val onSecondary = Color.Black
            val onBackground = Color.White
            val onSurface = Color.White
            val onError = Color.White

            playDarkColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        // Pure black primary, luminance 0. In the dark palette, secondary therefore has the higher
        // luminance and becomes the starting color for darkAccent.
        AGTheme.ECLIPSE_BLACK_THEME -> {
            val primary = Color(0xFF000000)
            val primaryVariant = Color(0xFF1A1A1A)
            val secondary = Color(0xFF3D3D3D)
            val secondaryVariant = Color(0xFF262626)
            val background = Color(0xFF1A1A1A)
            val surface = Color(0xFF262626)
            val error = Color(0xFF800000)

            // These gray text colors are replaced later; with the primary's luminance at 0, the
            // resolved onPrimary is White.
            val onPrimary = Color.Gray
            val onSecondary = Color.White
            val onBackground = Color.Gray
            val onSurface = Color.Gray
            val onError = Color.White

            playDarkColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        // The background reuses the primaryVariant literal as a separate value, so the two can be
        // changed independently.
        AGTheme.TWILIGHT_PURPLE_THEME -> {
            val primary = Color(0xFF660066)
            val primaryVariant = Color(0xFF4D004D)
            val secondary = Color(0xFF993399)
            val secondaryVariant = Color(0xFF730073)
            val background = Color(0xFF4D004D)
            val surface = Color(0xFF7F007F)
            val error = Color(0xFF800000)

            val onPrimary = Color.White
            val onSecondary = Color.Black
            val onBackground = Color.White
            // The Black onSurface is overridden. The surface luminance is about 0.06, below 0.45,
            // so the resolved onSurface is White.
            val onSurface = Color.Black
            val onError = Color.White

            playDarkColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        // Shares its primary literal with MIDNIGHT_BLUE_THEME, but uses its own variants,
        // secondary and surfaces.
        AGTheme.DEEP_OCEAN_THEME -> {
            val primary = Color(0xFF003366)
            val primaryVariant = Color(0xFF002B4D)
            val secondary = Color(0xFF006699)
            val secondaryVariant = Color(0xFF005580)

            val background = Color(0xFF002240)
            // The surface is darker than the background here, the reverse of every other dark
            // table. Both stay under the luminance caps in getAGViewThemePalette and are used as
            // is.
            val surface = Color(0xFF001F33)

            val error = Color(0xFF800000)
            val onPrimary = Color.White
            val onSecondary = Color.Black

            val onBackground = Color.White
            val onSurface = Color.White
            val onError = Color.White

            playDarkColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        AGTheme.CHARCOAL_GRAY_THEME -> {
            // Neutral grays with equal channels. secondary is the lighter of primary and
            // secondary, so it seeds darkAccent; its luminance is under 0.25, so it is blended 58%
            // toward the fixed color.
            val primary = Color(0xFF363636)
            val primaryVariant = Color(0xFF2B2B2B)
            val secondary = Color(0xFF525252)
            val secondaryVariant = Color(0xFF4A4A4A)

            val background = Color(0xFF2B2B2B)
            val surface = Color(0xFF404040)
            val error = Color(0xFF8B0000)

            val onPrimary = Color.White
            val onSecondary = Color.Black
            val onBackground = Color.White
            val onSurface = Color.White
            val onError = Color.White

            playDarkColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        // From here through COSMIC_MAROON_THEME, each branch returns directly from
        // getRawThemeColors instead of yielding the when value; the result is the same.
        AGTheme.OBSIDIAN_STONE_THEME -> {
            val primary = Color(0xFF404040)
            val primaryVariant = Color(0xFF2A2A2A)
            val secondary = Color(0xFF606060)
            val secondaryVariant = Color(0xFF4A4A4A)

            val background = Color(0xFF303030)
            val surface = Color(0xFF505050)
            val error = Color(0xFF9A0000)

            val onPrimary = Color.White
            val onSecondary = Color.Black
            val onBackground = Color.White
            val onSurface = Color.White
            val onError = Color.White

            val customDarkColors = playDarkColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )

            // Returns the same Colors the branch would otherwise yield as the when value.
            return customDarkColors
        }

        AGTheme.GALAXY_STAR_THEME -> {
            // Very dark blues. In the dark palette, the brighter of primary and secondary is still
            // below 0.25 luminance, so darkAccent comes from the 58% blend.
            val primary = Color(0xFF1A1A3D)
            val primaryVariant = Color(0xFF0F0F23)
            val secondary = Color(0xFF2A2A5E)
            val secondaryVariant = Color(0xFF23234E)

            val background = Color(0xFF121229)
            val surface = Color(0xFF1E1E4A)
            val error = Color(0xFFA00000)

            val onPrimary = Color.White
            val onSecondary = Color.Black
            val onBackground = Color.White
            val onSurface = Color.White
            val onError = Color.White

            val customDarkColors = playDarkColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )

            return customDarkColors
        }

        // Built as a dark table even though its colors are mid-grays. In getAGViewThemePalette,
        // the background's luminance, about 0.19, is under the 0.22 cap and is kept. The surface's
        // luminance, about 0.31, is over the 0.28 cap and is replaced by the fixed dark secondary.
        AGTheme.MOONLIT_SILVER_THEME -> {
            val primary = Color(0xFF8A8A9A)
            val primaryVariant = Color(0xFF6A6A7A)
            val secondary = Color(0xFFB0B0C0)
            val secondaryVariant = Color(0xFF9A9AB0)

            val background = Color(0xFF78788A)
            val surface = Color(0xFF9595A5)
            val error = Color(0xFFA50000)

            val onPrimary = Color.Black
            val onSecondary = Color.Black
            // The four text colors are recomputed later. A background luminance near 0.19 gives
            // White, which matches this onBackground.
            val onBackground = Color.White
            val onSurface = Color.Black
            val onError = Color.White

            val customDarkColors = playDarkColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )

            return customDarkColors
        }

        // The secondary is brighter than the primary and still under 0.25 luminance, so darkAccent
        // comes from the 58% blend.
        AGTheme.DARK_FOREST_GREEN_THEME -> {
            val primary = Color(0xFF004D00)
            val primaryVariant = Color(0xFF002200)
            val secondary = Color(0xFF007000)
            val secondaryVariant = Color(0xFF006000)

            val background = Color(0xFF003300)
            val surface = Color(0xFF005500)

            val error = Color(0xFFAB0000)

            val onPrimary = Color.White
            val onSecondary = Color.Black
            val onBackground = Color.White
            val onSurface = Color.White
            val onError = Color.White

            val customDarkColors = playDarkColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,

                background = background,
                surface = surface,
                error = error,

                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )

            return customDarkColors
        }

        AGTheme.COSMIC_MAROON_THEME -> {
            val primary = Color(0xFF660000)
            val primaryVariant = Color(0xFF4D0000)
            val secondary = Color(0xFF990000)
            val secondaryVariant = Color(0xFF730000)

            val background = Color(0xFF4D0000)
            val surface = Color(0xFF7F0000)

            // error and onError pass through getThemeForThemeId unchanged, unlike the four text
            // colors.
            val error = Color(0xFFB80000)

            val onPrimary = Color.White
            val onSecondary = Color.Black
            val onBackground = Color.White
            val onSurface = Color.White
            val onError = Color.White

            val customDarkColors = playDarkColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,

                background = background,
                surface = surface,
                error = error,

                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )

            return customDarkColors
        }

        // All twelve slots are passed, so no playLightColors default is used in this theme.
        AGTheme.SKY_BLUE_THEME -> {
            val primary = Color(0xFF2196F3)
            val primaryVariant = Color(0xFF1976D2)
            val secondary = Color(0xFF64B5F6)
            val secondaryVariant = Color(0xFF42A5F5)
            val background = Color(0xFFE3F2FD)
            val surface = Color(0xFFBBDEFB)
            val error = Color.Red

            val onPrimary = Color.White
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color.Black
            val onError = Color.White

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        // primaryVariant and secondary are the same DarkGray. Gray's luminance is about 0.25, well
        // under 0.78, so primary seeds the light accent.
        AGTheme.GRAY_THEME -> {
            val primary = Color.Gray
            val primaryVariant = Color.DarkGray
            val secondary = Color.DarkGray
            val secondaryVariant = Color.LightGray
            val background = Color(0xFFF5F5F5)
            val surface = Color(0xFFE0E0E0)
            val error = Color.Red

            val onPrimary = Color.White
            val onSecondary = Color.White
            val onBackground = Color.Black
            val onSurface = Color.Black
            val onError = Color.White

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        AGTheme.CORAL_THEME -> {
            val primary = Color(0xFFFF6B6B)
            val primaryVariant = Color(0xFFE55959)
            val secondary = Color(0xFFFF8A89)
            val secondaryVariant = Color(0xFFEF7E7D)
            val background = Color(0xFFFFE5E5)
            val surface = Color(0xFFFFC1BF)
            val error = Color.Red

            val onPrimary = Color.White
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color.Black
            val onError = Color.White

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        AGTheme.TEA_GREEN_THEME -> {
            val primary = Color(0xFFDCE775)
            val primaryVariant = Color(0xFFC4D963)
            val secondary = Color(0xFFF0E442)
            val secondaryVariant = Color(0xFFE4F032)
            val background = Color(0xFFF5FFF0)
            val surface = Color(0xFFF7FFD1)
            val error = Color.Red

            val onPrimary = Color.Black
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color.Black
            val onError = Color.White

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        // error and onError are passed explicitly, and getThemeForThemeId keeps both as given.
        AGTheme.TURQUOISE_THEME -> {
            val primary = Color(0xFF40E0D0)
            val primaryVariant = Color(0xFF30C0A0)
            val secondary = Color(0xFFAFEEEE)
            val secondaryVariant = Color(0xFF93E4E0)
            val background = Color(0xFFE0FAFA)
            val surface = Color(0xFF96DED1)
            val error = Color(0xFFEF9A9A)

            val onPrimary = Color.Black
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color.Black
            val onError = Color.White

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        AGTheme.SUNSET_ORANGE_THEME -> {
            val primary = Color(0xFFFF4500)
            val primaryVariant = Color(0xFFD43B00)
            val secondary = Color(0xFFFF6347)
            val secondaryVariant = Color(0xFFE05747)
            val background = Color(0xFFFFF5E1)
            val surface = Color(0xFFFFDAB9)
            val error = Color(0xFFEF5350)

            val onPrimary = Color.White
            val onSecondary = Color.White
            val onBackground = Color.Black
            val onSurface = Color.Black
            val onError = Color.White

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        AGTheme.MAUVE_THEME -> {
            val primary = Color(0xFFE0B0FF)
            val primaryVariant = Color(0xFFCF90FF)
            val secondary = Color(0xFFBA55D3)
            val secondaryVariant = Color(0xFFAC40D3)
            val background = Color(0xFFF5E5FF)
            val surface = Color(0xFFD7BDE2)
            val error = Color(0xFFEF9A9A)

            val onPrimary = Color.Black
            val onSecondary = Color.White
            val onBackground = Color.Black
            val onSurface = Color.Black
            // This Black onError is what callers receive, because getThemeForThemeId overrides
            // only the other four on-colors.
            val onError = Color.Black

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        // From here through ASH_GREY_THEME, the branches pass no error or onError, so those two
        // slots are playLightColors defaults.
        AGTheme.SUN_RAY_THEME -> {
            val primary = Color(0xFFFFDF00)
            val primaryVariant = Color(0xFFEFC000)
            val secondary = Color(0xFFFFB700)
            val secondaryVariant = Color(0xFFE5A900)
            val background = Color(0xFFFFF0E0)
            val surface = Color(0xFFFFE58F)

            val onPrimary = Color.Black
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color.Black

            // The trailing comma after onSurface is allowed in Kotlin argument lists and does not
            // pass an extra value.
            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        AGTheme.MUSTARD_THEME -> {
            val primary = Color(0xFFFFDB58)
            val primaryVariant = Color(0xFFE6C348)
            val secondary = Color(0xFFFFE4B5)
            val secondaryVariant = Color(0xFFEFD695)
            val background = Color(0xFFFFFAE0)
            val surface = Color(0xFFFFF8DC)

            val onPrimary = Color.Black
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color.Black

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        // Its custom onSurface has no effect on the resolved colors. The surface literal is
        // bright, well over 0.45 luminance, so the resolved onSurface is the dark text color.
        AGTheme.LAVENDER_THEME -> {
            val primary = Color(0xFFB57EDC)
            val primaryVariant = Color(0xFFA66ECC)
            val secondary = Color(0xFFD8BFD8)
            val secondaryVariant = Color(0xFFC9AED8)
            val background = Color(0xFFF5F5FF)
            val surface = Color(0xFFE6E6FA)

            val onPrimary = Color.White
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color(0xFF5C5B80)

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        AGTheme.SALMON_THEME -> {
            val primary = Color(0xFFFA8072)
            val primaryVariant = Color(0xFFE57662)
            val secondary = Color(0xFFFFA07A)
            val secondaryVariant = Color(0xFFF2937A)
            val background = Color(0xFFFFF0F0)
            val surface = Color(0xFFE6A8A3)

            val onPrimary = Color.White
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color(0xFF8A4042)

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        AGTheme.ROBIN_EGG_BLUE_THEME -> {
            val primary = Color(0xFF00CCCC)
            val primaryVariant = Color(0xFF00BABA)
            val secondary = Color(0xFF99E6E6)
            val secondaryVariant = Color(0xFF86E6E6)
            val background = Color(0xFFE5FFFF)
            val surface = Color(0xFFB3FFFF)

            val onPrimary = Color.Black
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color(0xFF007D7D)

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        AGTheme.PASTEL_GREEN_THEME -> {
            val primary = Color(0xFF77DD77)
            val primaryVariant = Color(0xFF66C966)
            val secondary = Color(0xFFB5E7A0)
            val secondaryVariant = Color(0xFF9AE69F)
            val background = Color(0xFFEEFFEE)
            val surface = Color(0xFFAAFFAA)

            val onPrimary = Color.Black
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color(0xFF3D8A3D)

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        AGTheme.ROSE_THEME -> {
            val primary = Color(0xFFB76E79)
            val primaryVariant = Color(0xFF9F5E65)
            val secondary = Color(0xFFD7B5B5)
            val secondaryVariant = Color(0xFFCFA5A5)
            val background = Color(0xFFFFF0F5)
            val surface = Color(0xFFE6ACB2)

            val onPrimary = Color.White
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color(0xFF8A0042)

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        AGTheme.GOLDENROD_THEME -> {
            val primary = Color(0xFFDAA520)
            val primaryVariant = Color(0xFFC0961A)
            val secondary = Color(0xFFE6BF55)
            val secondaryVariant = Color(0xFFE3B94D)
            val background = Color(0xFFFFFAE5)
            val surface = Color(0xFFFCD667)

            val onPrimary = Color.Black
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color(0xFF8A7B20)

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        AGTheme.BABY_BLUE_THEME -> {
            val primary = Color(0xFF89CFF0)
            val primaryVariant = Color(0xFF77B3E0)
            val secondary = Color(0xFFB0E0E6)
            val secondaryVariant = Color(0xFFA3D0E6)
            val background = Color(0xFFF0F8FF)
            val surface = Color(0xFFCAE1FF)

            val onPrimary = Color.Black
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color(0xFF428A9F)

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        // Near-white primary with luminance about 0.90, above the 0.78 cut, so the light palette's
        // accent comes from secondary.
        AGTheme.BEIGE_THEME -> {
            val primary = Color(0xFFF5F5DC)
            val primaryVariant = Color(0xFFE4E4BC)
            val secondary = Color(0xFFE6D8AD)
            val secondaryVariant = Color(0xFFD4C8A5)
            val background = Color(0xFFFFF5E5)
            val surface = Color(0xFFFAEBD7)

            val onPrimary = Color.Black
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color(0xFF8A7B6A)

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        // The primary is dark, so it stays the light accent and onAccent comes out White. The
        // surface luminance is about 0.17, so the resolved onSurface is White rather than the
        // literal below.
        AGTheme.RASPBERRY_THEME -> {
            val primary = Color(0xFF872657)
            val primaryVariant = Color(0xFF731F47)
            val secondary = Color(0xFFC71F37)
            val secondaryVariant = Color(0xFFB01027)
            val background = Color(0xFFFFE5EF)
            val surface = Color(0xFFE30B5D)

            val onPrimary = Color.White
            val onSecondary = Color.White
            val onBackground = Color.Black
            val onSurface = Color(0xFF8A0037)

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        // The primary's luminance is about 0.81, which also passes the 0.78 cut. As with
        // WHITE_THEME and BEIGE_THEME, the accent is taken from secondary.
        AGTheme.AQUAMARINE_THEME -> {
            val primary = Color(0xFF7FFFD4)
            val primaryVariant = Color(0xFF6EFFC4)
            val secondary = Color(0xFF76EEC6)
            val secondaryVariant = Color(0xFF6EDDB6)
            val background = Color(0xFFE5FFFA)
            val surface = Color(0xFF66CDAA)

            val onPrimary = Color.Black
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color(0xFF3D8A7D)

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        AGTheme.BRONZE_THEME -> {
            val primary = Color(0xFFCD7F32)
            val primaryVariant = Color(0xFFB06D28)
            val secondary = Color(0xFFE0C38E)
            val secondaryVariant = Color(0xFFDAA776)
            val background = Color(0xFFFFF0E5)
            val surface = Color(0xFFD2B48C)

            val onPrimary = Color.White
            val onSecondary = Color.Black
            val onBackground = Color.Black
            val onSurface = Color(0xFF8A6120)

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        // Last of the branches that omit the error slots.
        AGTheme.ASH_GREY_THEME -> {
            val primary = Color(0xFFB2BEB5)
            val primaryVariant = Color(0xFFA2AEA5)
            val secondary = Color(0xFF696969)
            val secondaryVariant = Color(0xFF787878)
            val background = Color(0xFFF5F5F5)
            val surface = Color(0xFF778899)

            val onPrimary = Color.Black
            val onSecondary = Color.White
            val onBackground = Color.Black
            val onSurface = Color(0xFF5C5C5B)

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
            )
        }

        // Returns to passing all twelve slots, so error and onError are set here rather than
        // defaulted.
        AGTheme.BURGUNDY_THEME -> {
            val primary = Color(0xFF8A0015)
            val primaryVariant = Color(0xFF6A0010)
            val secondary = Color(0xFFA6001A)
            val secondaryVariant = Color(0xFF8A0018)

            val background = Color(0xFFFFF0F0)
            val surface = Color(0xFFFFD6D6)
            val error = Color.Red

            val onPrimary = Color.White
            val onSecondary = Color.White
            val onBackground = Color.Black
            val onSurface = Color.Black
            val onError = Color.White

            playLightColors(
                primary = primary,
                primaryVariant = primaryVariant,
                secondary = secondary,
                secondaryVariant = secondaryVariant,
                background = background,
                surface = surface,
                error = error,
                onPrimary = onPrimary,
                onSecondary = onSecondary,
                onBackground = onBackground,
                onSurface = onSurface,
                onError = onError
            )
        }

        else -> {
            // No current entry reaches this, because each has its own branch. An entry appended
            // without a branch would get light defaults here.
            playLightColors()
        }
    }
}

/**
 * Sets DialogX's global theme. getAGViewThemePalette calls this on every lookup, so the most
 * recent lookup decides how later DialogX dialogs are themed.
 */
fun syncDialogXTheme(isDark: Boolean) {
    try {
        DialogX.globalTheme = if (isDark) DialogX.THEME.DARK else DialogX.THEME.LIGHT
    } catch (_: Throwable) {
        // 设置失败时忽略
    }
}

// 按比例在 sRGB 分量上线性混合两种颜色，结果不透明
fun blendComposeColor(c1: Color, c2: Color, ratioC2: Float): Color {
    // Out-of-range ratios are clamped: 1.3 acts as 1 and returns c2's channels, and -0.2 acts as 0
    // and returns c1's channels.
    val ratio = ratioC2.coerceIn(0f, 1f)
    val inverse = 1f - ratio
    // Alpha from both inputs is dropped. Example: White blended with Black at 0.25 gives 1 × 0.75
    // + 0 × 0.25 = 0.75 in each color channel.
    return Color(
        (c1.red * inverse + c2.red * ratio).coerceIn(0f, 1f),
        (c1.green * inverse + c2.green * ratio).coerceIn(0f, 1f),
        (c1.blue * inverse + c2.blue * ratio).coerceIn(0f, 1f),
        1f
    )
}

/**
 * 兼容视图层调用：返回与 AGTheme 匹配的 AGViewThemePalette，并同步 DialogX 主题。
 */
fun getAGViewThemePalette(context: Context = AGBase.mContext): AGViewThemePalette {
    // 通过系统配置判断是否暗色
    val isDarkConfig = try {
        // Masking with UI_MODE_NIGHT_MASK isolates the night bits, and only UI_MODE_NIGHT_YES
        // counts as dark. NIGHT_NO and NIGHT_UNDEFINED both mean light.
        val uiMode = context.resources.configuration.uiMode
        (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    } catch (e: Throwable) {
        // Any Throwable while reading the configuration is treated as not dark.
        false
    }

    // The theme is read once, so every derived color below comes from the same entry.
    val theme = themeTypeState.value
    // System night mode only matters for FIT_SYSTEM; a fixed theme keeps its own light or dark
    // table.
    val effectiveDark = theme == AGTheme.FIT_SYSTEM && isDarkConfig
    val rawColors = getThemeForThemeId(theme, effectiveDark)
    // Darkness for both the palette and DialogX follows Colors.isLight of the resolved table, not
    // AGTheme.isDarkTheme, which is always false for FIT_SYSTEM.
    val isDark = !rawColors.isLight
    // Side effect on every call: DialogX's global theme is set before the palette is returned.
    syncDialogXTheme(isDark)

    // Only primary, secondary, background and surface from rawColors feed the palette. The
    // recomputed on-colors and both variant colors are not read here.
    return if (rawColors.isLight) {
        // A pale primary, with luminance above 0.78 like WHITE_THEME's White, gives way to
        // secondary. The chosen color then keeps 92% of itself and takes 8% of the fixed dark
        // tone.
        val accent = blendComposeColor(
            if (rawColors.primary.luminance() > 0.78f) rawColors.secondary else rawColors.primary,
            Color(0xFF1E293B),
            0.08f
        )
        // FIT_SYSTEM uses a fixed color here. Other themes mix 45% white with 55% of their
        // background, so a background red channel of 0.8 becomes 0.45 + 0.44 = 0.89.
        val lightBackground = when (theme) {
            AGTheme.FIT_SYSTEM -> Color(0xFFFFFFFF)
            else -> blendComposeColor(Color.White, rawColors.background, 0.55f)
        }
        // For non-FIT_SYSTEM themes, the background is taken at 80% over white and then tinted
        // with 6% accent, so it stays close to the theme background.
        val secondarySurface = when (theme) {
            AGTheme.FIT_SYSTEM -> Color(0xFFF8FAFC)
            else -> blendComposeColor(
                blendComposeColor(Color.White, rawColors.background, 0.80f),
                accent,
                0.06f
            )
        }
        // Keeping 55% white makes this never darker, in any channel, than secondarySurface for
        // non-FIT_SYSTEM themes.
        val surfaceContainer = when (theme) {
            AGTheme.FIT_SYSTEM -> Color(0xFFFFFFFF)
            else -> blendComposeColor(Color.White, secondarySurface, 0.45f)
        }
        // These colors blend the accent into surfaces and fixed text tones that were already
        // chosen. FIT_SYSTEM's fixed surfaces still pick up its accent here.
        val washedNeutralSurface = blendComposeColor(secondarySurface, accent, 0.22f)
        val primaryText = blendComposeColor(Color(0xFF0F172A), accent, 0.08f)
        val secondaryText = blendComposeColor(Color(0xFF475569), accent, 0.10f)
        val raisedSurface = blendComposeColor(surfaceContainer, accent, 0.10f)
        // Text on the accent uses the fixed dark tone when the accent's luminance is above 0.55,
        // and White otherwise. darkOnAccent uses the same cut.
        val onAccent = if (accent.luminance() > 0.55f) Color(0xFF0F172A) else Color.White
        // The arguments are positional and must follow AGViewThemePalette's constructor order.
        // secondaryText and accent are each passed twice, and the leading flag is false here and
        // true in the dark branch.
        AGViewThemePalette(
            false,
            lightBackground,
            secondarySurface,
            surfaceContainer,
            washedNeutralSurface,
            primaryText,
            secondaryText,
            accent,
            raisedSurface,
            secondaryText,
            accent,
            onAccent,
        )
    } else {
        // A dark table whose background luminance is above 0.22 is swapped for a fixed dark base;
        // darker backgrounds are used as is.
        val darkPrimary = if (rawColors.background.luminance() > 0.22f) {
            Color(0xFF181C24)
        } else {
            rawColors.background
        }
        // Same rule for the surface, with a 0.28 cap. MOONLIT_SILVER_THEME's surface, at about
        // 0.31, is one case that gets replaced.
        val darkSecondary = if (rawColors.surface.luminance() > 0.28f) {
            Color(0xFF222834)
        } else {
            rawColors.surface
        }
        // Nested blend: the inner one keeps 62% darkPrimary and 38% primary, and the outer one
        // takes 65% of that plus 35% of the fixed base. Overall that is 0.35 base, 0.65 × 0.62 ≈
        // 0.40 darkPrimary and 0.65 × 0.38 ≈ 0.25 primary.
        val darkInputBackground = blendComposeColor(
            Color(0xFF0B0F17),
            blendComposeColor(darkPrimary, rawColors.primary, 0.38f),
            0.65f
        )
        // Starts from whichever of secondary and primary has the higher luminance, with ties going
        // to primary. Picks under 0.25 move 58% toward a fixed color, while brighter picks take
        // 20% white. Example: MOONLIT_SILVER_THEME's light secondary wins and is well above 0.25,
        // so it gets the 20% white blend.
        val darkAccent = when {
            rawColors.secondary.luminance() > rawColors.primary.luminance() -> rawColors.secondary
            else -> rawColors.primary
        }.let { color ->
            if (color.luminance() < 0.25f) {
                blendComposeColor(color, Color(0xFF60A5FA), 0.58f)
            } else {
                blendComposeColor(color, Color.White, 0.20f)
            }
        }

        // Weights: 65% darkInputBackground plus 35% of a mix that is itself 75% darkSecondary and
        // 25% accent. Overall that is about 26% darkSecondary and 9% accent.
        val darkBottomNavigationColor = blendComposeColor(
            darkInputBackground,
            blendComposeColor(darkSecondary, darkAccent, 0.25f),
            0.35f,
        )
        // The raised surface adds 6% white to the navigation color, and the highlight surface adds
        // a further 10% white on top, so each step is lighter than the one before.
        val darkRaisedSurface = blendComposeColor(darkBottomNavigationColor, Color.White, 0.06f)
        // Keeps 72% of the navigation color and mixes in 28% of the accent.
        val darkAccentSurface = blendComposeColor(darkBottomNavigationColor, darkAccent, 0.28f)
        // Both text colors are fixed and do not depend on the selected dark theme.
        val darkPrimaryText = Color(0xFFF1F5F9)
        val darkSecondaryText = Color(0xFF94A3B8)
        val darkHighlightSurface = blendComposeColor(darkRaisedSurface, Color.White, 0.10f)
        val darkOnAccent = if (darkAccent.luminance() > 0.55f) Color(0xFF0F172A) else Color.White

        // Same positional order as the light branch. Here the tenth argument is a fixed color
        // rather than the secondary text color, and darkAccent fills both accent positions.
        AGViewThemePalette(
            true,
            darkInputBackground,
            darkBottomNavigationColor,
            darkRaisedSurface,
            darkAccentSurface,
            darkPrimaryText,
            darkSecondaryText,
            darkAccent,
            darkHighlightSurface,
            Color(0xFFCBD5E1),
            darkAccent,
            darkOnAccent,
        )
    }
}

/**
 * Pushes a color away from the background it will sit on. With isDark, colors under luminance 0.25
 * are mixed half with White; without it, colors above 0.40 are mixed 55% toward the fixed dark
 * tone; anything else is returned unchanged. Example: Black with isDark true becomes 0.5 in every
 * channel, and White with isDark false keeps 45% of each channel.
 */
fun getAccessibleAccentColor(color: Color, isDark: Boolean = false): Color {
    val luminance = color.luminance()
    return when {
        isDark && luminance < 0.25f -> blendComposeColor(color, Color.White, 0.50f)
        !isDark && luminance > 0.40f -> blendComposeColor(color, Color(0xFF0F172A), 0.55f)
        else -> color
    }
}

// 自动调整文本颜色以保证对比度
fun getContrastingTextColor(backgroundColor: Color): Color {
    // The cut at 0.45 uses Compose's relative luminance: White (1.0) gets the dark text, while Red
    // (about 0.21) and Black (0) get White. getThemeForThemeId applies this rule to all four
    // on-colors it recomputes.
    return if (backgroundColor.luminance() > 0.45f) {
        Color(0xFF1E293B) // 深色文本
    } else {
        Color.White // 浅色文本
    }
}
