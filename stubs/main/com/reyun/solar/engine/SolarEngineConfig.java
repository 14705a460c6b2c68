// Stand-in for SolarEngine SDK's SolarEngineConfig (not served by any registry here): holds settings.
package com.reyun.solar.engine;

public class SolarEngineConfig {
    boolean adPersonalizationEnabled;
    boolean adUserDataEnabled;
    boolean gdprArea;
    boolean debugModel;
    boolean logEnabled;
    private OnAttributionListener attributionListener;

    public void setOnAttributionListener(OnAttributionListener listener) {
        attributionListener = listener;
    }

    public OnAttributionListener getOnAttributionListener() {
        return attributionListener;
    }

    @Override
    public String toString() {
        return "adPersonalization=" + adPersonalizationEnabled + " adUserData=" + adUserDataEnabled
                + " gdprArea=" + gdprArea + " debug=" + debugModel + " log=" + logEnabled;
    }

    public static class Builder {
        private final SolarEngineConfig config = new SolarEngineConfig();

        public Builder adPersonalizationEnabled(boolean enabled) {
            config.adPersonalizationEnabled = enabled;
            return this;
        }

        public Builder adUserDataEnabled(boolean enabled) {
            config.adUserDataEnabled = enabled;
            return this;
        }

        public Builder isGDPRArea(boolean gdprArea) {
            config.gdprArea = gdprArea;
            return this;
        }

        public Builder isDebugModel(boolean debug) {
            config.debugModel = debug;
            return this;
        }

        public Builder logEnabled() {
            config.logEnabled = true;
            return this;
        }

        public SolarEngineConfig build() {
            return config;
        }
    }
}
