// Stand-in for the IronSource SDK: receives the value a service task computed.
package com.ironsource.sdk.service;

public interface d_2 {
    void a(String value);
}
