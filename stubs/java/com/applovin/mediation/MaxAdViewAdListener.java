// Stand-in for the AppLovin MAX SDK: banner (MaxAdView) events.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
}
