/*
 * Which screens setAsWallpaper targets: home, lock or both together.
 */
package com.bratenia.backgrounds.ui.enums

enum class SetWallpaperMode {
    HOME_SCREEN, LOCK_SCREEN, BOTH_SCREEN
}
