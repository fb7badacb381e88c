/*
 * Defines the app's Compose colour constants and two factories that build Material Colors
 * palettes. The light and dark groups of values feed the default arguments of playLightColors and
 * playDarkColors. Both factories pass every argument straight through to Colors and differ only in
 * their defaults and the isLight flag. Several values alias others, for example backgroundLight,
 * surfaceLight and onPrimaryDark, so changing the source value also changes every palette built
 * from it.
 */
package com.norbelia.total.ui

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/**
 * Color(Long) reads the literal as ARGB, so a leading FF means fully opaque.
 */
val AG_COLOR_MAIN = Color(0xFF282D3B)


/**
 * Constants whose names end in a hex code hold that same RGB value at full alpha. When changing
 * one, keep the name and the value in step.
 */
val COLOR_333333 = Color(0xFF333333)
val COLOR_666666 = Color(0xFF666666)
val COLOR_3D659F = Color(0xFF3D659F)
val COLOR_E6E6E6 = Color(0xFFE6E6E6)
val COLOR_579647 = Color(0xFF579647)
val COLOR_984D31 = Color(0xFF984D31)
val COLOR_4A494A = Color(0xFF4A494A)
val COLOR_444444 = Color(0xFF444444)
val COLOR_999999 = Color(0xFF999999)
val COLOR_WHITE = Color(0xFFFFFFFF)
val COLOR_BLACK = Color(0xFF000000)
val COLOR_RED = Color(0xFFFF0000)
val COLOR_GREEN = Color(0xFF00FF00)
val COLOR_BLUE = Color(0xFF0000FF)
val COLOR_YELLOW = Color(0xFFFFFF00)
/**
 * Taken from Compose's Color.Gray rather than from a literal.
 */
val COLOR_GRAY = Color.Gray
/**
 * The alpha byte is zero, so this colour is fully transparent whatever its RGB part.
 */
val COLOR_TRANSPARENT = Color(0x00000000)
val WECHAT_BG_COLOR = Color(0xFF12E764)


val COLOR_FF9D27 = Color(0xFFFF9D27)
val COLOR_WITHDRAW_55C27D = Color(0xFF55C27D)
val COLOR_LINK_437392 = Color(0xFF437392)
val COLOR_WARNING_E6A23C = Color(0xFFE6A23C)
val COLOR_SUCCESS_67C23A = Color(0xFF67C23A)
val COLOR_DANGER_F56C6C = Color(0xFFF56C6C)
val COLOR_INFO_909399 = Color(0xFF909399)

val white = Color(0xFFFFFFFF)
/**
 * These theme values repeat the literals of COLOR_BLUE, COLOR_GREEN and COLOR_RED but are separate
 * values, so editing one set does not change the other.
 */
val deep_blue_theme = Color(0xFF0000FF)
val green_theme = Color(0xFF00FF00)
val purple_theme = Color(0xFF9932CD)
val orange_theme = Color(0xFFFFA500)
val brown_theme = Color(0xFF804000)
val red_theme = Color(0xFFFF0000)
val cyan_theme = Color(0xFF00FFFF)
val magenta_theme = Color(0xFFFF00FF)


//primary light
val pageLight = Color(0xFFF6F6F6)
val primaryLight = Color(0xFF85B4FC)
val primaryVariantLight = Color(0xFF3700B3)
val secondaryLight = Color(0xFF3F2C2C)
/**
 * backgroundLight and surfaceLight both resolve to pageLight, so changing pageLight changes the
 * light page, background and surface together.
 */
val backgroundLight = pageLight
val surfaceLight = backgroundLight
val onPrimaryLight = Color(0xFF232323)
val onSecondaryLight = Color(0xFFD8D7D7)
val onBackgroundLight = Color(0xFF232325)
val onSurfaceLight = Color(0xFF232323)

//primary dark
val pageDark = Color(0xFF121212)
val primaryDark = Color(0xFF2196F3)
val primaryVariantDark = Color(0xFF1976D2)
val secondaryDark = Color(0xFF64B5F6)
/**
 * backgroundDark repeats pageDark's literal instead of referring to it, so the two can drift apart
 * if only one is edited.
 */
val backgroundDark = Color(0xFF121212)
val surfaceDark = Color(0xFF1E1E1E)
val onPrimaryDark = white
val onSecondaryDark = Color(0xFFE0E0E0)
val onBackgroundDark = Color(0xFFEEEEEE)
val onSurfaceDark = Color(0xFFEEEEEE)

/**
 * Same value as surfaceDark but declared on its own.
 */
val color_dark_bar_color = Color(0XFF1E1E1E)
val select_theme = Color(0xFF1E88E5)
val gray_theme = Color(0xFF757575)

val coral = Color(0xFFFF6B6B)
val teaGreen = Color(0xFFDCE775)
val turquoise = Color(0xFF1DE9B6)
val sunsetOrange = Color(0xFFFF3D00)
val mauve = Color(0xFFAB47BC)
val sunRay = Color(0xFFFFD54F)
val mustard = Color(0xFFFBC02D)
val lavender = Color(0xFF7E57C2)
val salmon = Color(0xFFFF8A65)
val robinEggBlue = Color(0xFF4DD0E1)
val pastelGreen = Color(0xFFAED581)
val rose = Color(0xFFEC407A)
val goldenrod = Color(0xFFFFCA28)
val babyBlue = Color(0xFF42A5F5)
val beige = Color(0xFFBCAAA4)
val raspberry = Color(0xFFD81B60)
val aquamarine = Color(0xFF26A69A)
val bronze = Color(0xFF8D6E63)
val ashGrey = Color(0xFFB0BEC5)
val burgundy = Color(0xFFC2185B)

/**
 * Builds a dark Material palette with isLight set to false. secondaryVariant defaults to the
 * secondary argument, so overriding only secondary, for example with coral, makes secondaryVariant
 * coral as well.
 */
fun playDarkColors(
    primary: Color = primaryDark,
    primaryVariant: Color = primaryVariantDark,
    secondary: Color = secondaryDark,
    secondaryVariant: Color = secondary,
    background: Color = backgroundDark,
    surface: Color = surfaceDark,
    error: Color = Color(0xFFCF6679),
    onPrimary: Color = onPrimaryDark,
    onSecondary: Color = onSecondaryDark,
    onBackground: Color = onBackgroundDark,
    onSurface: Color = onSurfaceDark,
    onError: Color = Color.Black,
) = Colors(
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
    onError = onError,
    isLight = false
)

/**
 * Builds a light Material palette with isLight set to true. Unlike the dark factory,
 * secondaryVariant defaults to a fixed literal and does not follow secondary. The default onError
 * is white, against black in the dark palette.
 */
fun playLightColors(
    primary: Color = primaryLight,
    primaryVariant: Color = primaryVariantLight,
    secondary: Color = secondaryLight,
    secondaryVariant: Color = Color(0xFF018786),
    background: Color = backgroundLight,
    surface: Color = surfaceLight,
    error: Color = Color(0xFFB00020),
    onPrimary: Color = onPrimaryLight,
    onSecondary: Color = onSecondaryLight,
    onBackground: Color = onBackgroundLight,
    onSurface: Color = onSurfaceLight,
    onError: Color = Color.White,
) = Colors(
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
    onError = onError,
    isLight = true
)
