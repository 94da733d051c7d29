/*
 * Stats counters, each carrying its lowercase name as a string value.
 */
package com.bratenia.backgrounds.ui.enums

enum class WPStatsIncrementType(val value: String) {
    VIEWS("views"), DOWNLOADS("downloads")
}
