/*
 * Requests config/timeline through read() and passes the raw body to the caller's listener, which
 * parses it.
 */
package com.minovex.themelibrary.common.manager;

import com.minovex.http.manager.AbsDataManager;

/**
 * Reads the timeline config (remote switches such as installMainDialog.show).
 */
public class TimelineConfigManager extends AbsDataManager {

    public void readConfig(OnDataListener listener) {
        read("config/timeline", listener);
    }
}
