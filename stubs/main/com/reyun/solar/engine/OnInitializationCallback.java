// Stand-in for SolarEngine SDK's OnInitializationCallback (not served by any registry here).
package com.reyun.solar.engine;

public interface OnInitializationCallback {
    void onInitializationCompleted(int code);
}
