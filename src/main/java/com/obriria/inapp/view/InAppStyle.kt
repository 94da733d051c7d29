/*
 * NATIVE's ordinal is 0 but its id is 1, so the attribute value matches id, not ordinal.
 */
package com.obriria.inapp.view

/**
 * The templates an InAppNativeAdView accepts; `id` is the value of its template attribute.
 */
enum class InAppStyle(val id: Int) {
    NATIVE(1),
    INSTAGRAM(2)
}
