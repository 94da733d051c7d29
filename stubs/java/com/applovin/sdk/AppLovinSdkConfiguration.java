// Stand-in for the AppLovin MAX SDK: the configuration handed to the init listener (nothing in it
// is read).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }
}
