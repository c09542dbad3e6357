/*
 * Fetches config/init and copies its splashAdWaitTime into the shared AdsConfig instance; a failed
 * read leaves the config as it was.
 */
package com.minovex.http.manager;

import com.minovex.ads.config.AdsConfig;

import org.json.JSONObject;

/**
 * Reads the init config; its splashAdWaitTime sets the splash wait of later launches.
 */
public class InitConfigManager extends AbsDataManager {

    private static final InitConfigManager sInstance = new InitConfigManager();

    public static InitConfigManager getInstance() {
        return sInstance;
    }

    public void readInitConfig() {
        read("config/init", new OnDataListener() {
            @Override
            public void onDataSuccess(String data) {
                try {
                    AdsConfig config = AdsConfig.getInstance();
                    // optInt falls back to the current value, so a missing or non-numeric
                    // splashAdWaitTime keeps it, and {"splashAdWaitTime":5000} makes it 5000. JSON
                    // that does not parse throws here and is only logged.
                    config.splashAdWaitTime = new JSONObject(data).optInt("splashAdWaitTime", config.splashAdWaitTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataCancel(String data) {

            }

            @Override
            public void onDataFailed(String data) {

            }
        });
    }
}
