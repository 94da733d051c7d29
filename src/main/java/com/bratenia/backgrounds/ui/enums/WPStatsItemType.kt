/*
 * The kinds of item a stats update refers to, each with a string value.
 */
package com.bratenia.backgrounds.ui.enums

enum class WPStatsItemType(val value: String) {
    WALLPAPER("wallpaper")
}
