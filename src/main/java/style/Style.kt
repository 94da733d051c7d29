package style

/**
 * Styles for an InAppRecommended; InAppRecommended.setStyles does not accept them yet.
 */
class Style
