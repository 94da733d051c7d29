package styleable

import com.bratenia.backgrounds.R

/**
 * Attribute ids for obtainStyledAttributes, in the index order the views read them. The ids must
 * ascend, so the attr names in attrs.xml sort in this order.
 */
object Attrs {

    val inAppRecommended = intArrayOf(
        R.attr.iarAnimated,
        R.attr.iarAnimationColor,
        R.attr.iarCardBackgroundColor,
        R.attr.iarCornerRadius,
        R.attr.iarPreventCornerOverlap,
        R.attr.iarShadowElevation,
        R.attr.iarUseCompatPadding
    )

    val inAppNativeAdView = intArrayOf(
        R.attr.ianAnimated,
        R.attr.ianBackgroundColor,
        R.attr.ianTemplate
    )
}
