/*
 * Requests skins?page=N through read(); the caller does the page numbering, and SkinStoreFragment
 * starts it at 0.
 */
package com.minovex.themelibrary.common.manager;

import com.minovex.http.manager.AbsDataManager;

/**
 * Reads one page of the skin list: {"skins": [...], "hasMore": true|false}.
 */
public class SkinListManager extends AbsDataManager {

    public void readPage(int page, OnDataListener listener) {
        read("skins?page=" + page, listener);
    }
}
