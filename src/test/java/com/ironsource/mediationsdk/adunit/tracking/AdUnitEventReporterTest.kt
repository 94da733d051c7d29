/*
 * Checks how AdUnitEventReporter records events for an ad unit: an event is recorded only if the
 * unit's table maps it to a numeric id, and the data the caller passes is merged over the map the
 * supplier lambda returns. Each recorder's events list is cleared before use so single() sees only
 * what this test recorded.
 */
package com.ironsource.mediationsdk.adunit.tracking

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.tracking.AdUnitEventReporter.AdSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.ironsource.mediationsdk.events.e_2 as InterstitialRecorder
import com.ironsource.mediationsdk.events.i as RewardedRecorder

@RunWith(RobolectricTestRunner::class)
class AdUnitEventReporterTest {

    @Test
    fun reportEventRecordsTheMappedCodeWithMergedDataAndDropsUnmappedEvents() {
        val recorded = InterstitialRecorder.d().events.apply { clear() }
        val reporter = AdUnitEventReporter(IronSource.AD_UNIT.INTERSTITIAL, AdSource.MEDIATION) { hashMapOf("a" to "1", "b" to "x") }
        // Caller data wins on a clash, so a becomes 2 while b keeps x from the supplier; the
        // timestamp passed is stored as given.
        reporter.reportEvent(b_2.LOAD_AD, hashMapOf("a" to "2"), 42L)
        reporter.reportEvent(b_2.SESSION_CAPPED, null, 43L) // a provider-only code
        reporter.reportEvent(b_2.AD_REWARDED, null, 44L) // not in the interstitial table
        val event = recorded.single()
        assertEquals(2001, event.eventId)
        assertEquals(42L, event.timestamp)
        assertEquals("2", event.data.getString("a"))
        assertEquals("x", event.data.getString("b"))

        val rewarded = RewardedRecorder.d().events.apply { clear() }
        // A null supplier and null data give an empty data object.
        AdUnitEventReporter(IronSource.AD_UNIT.REWARDED_VIDEO, AdSource.PROVIDER, null).reportEvent(b_2.AD_REWARDED, null, 45L)
        assertEquals(1010, rewarded.single().eventId)
        assertEquals(0, rewarded.single().data.length())
    }
}
