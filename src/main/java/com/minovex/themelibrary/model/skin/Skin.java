/*
 * Immutable value built from one JSON object of the skins array; the getters return the parsed
 * fields.
 */
package com.minovex.themelibrary.model.skin;

import org.json.JSONObject;

/**
 * A skin of the store, as the content server lists it.
 */
public class Skin {

    private String name;
    private int likeCount;
    private String thumbnail;
    private String packageName;
    private String url;

    /**
     * The opt getters do not throw on a missing key: absent strings become empty and an absent
     * likeCount becomes 0, so a partial object still yields a Skin.
     */
    public Skin(JSONObject o) {
        name = o.optString("name");
        likeCount = o.optInt("likeCount");
        thumbnail = o.optString("thumbnail");
        packageName = o.optString("packageName");
        url = o.optString("url");
    }

    public String getName() {
        return name;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }
}
