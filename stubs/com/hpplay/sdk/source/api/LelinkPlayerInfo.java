/*
 * Stand-in for the casting SDK's LelinkPlayerInfo (com.hpplay.sdk.source.api), which is not
 * available here: what to play on which TV.
 */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {

    private String url;
    private int type;
    private LelinkServiceInfo lelinkServiceInfo;
    private int startPosition;

    public void setUrl(String url) {
        this.url = url;
    }

    String getUrl() {
        return url;
    }

    /** The kind of media; the stand-in TV plays every kind the same way. */
    public void setType(int type) {
        this.type = type;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo lelinkServiceInfo) {
        this.lelinkServiceInfo = lelinkServiceInfo;
    }

    LelinkServiceInfo getLelinkServiceInfo() {
        return lelinkServiceInfo;
    }

    /** Where to start, in seconds. */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    int getStartPosition() {
        return startPosition;
    }
}
