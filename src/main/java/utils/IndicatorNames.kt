/*
 * Holds a fixed array of eight indicator names as plain strings, indexed 0 to 7 in the order
 * listed.
 */
package utils

/**
 * Names of the loading indicators AVLoadingIndicatorView draws.
 */
object IndicatorNames {

    val indicators = arrayOf(
        "BallPulseIndicator",
        "BallBeatIndicator",
        "BallScaleIndicator",
        "BallSpinFadeLoaderIndicator",
        "LineScaleIndicator",
        "LineSpinFadeLoaderIndicator",
        "BallClipRotateIndicator",
        "SquareSpinIndicator"
    )
}
