/*
 * Stand-in for the casting SDK's IBrowseListener (com.hpplay.sdk.source.browse.api), which is not
 * available here.
 */
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {

    /** resultCode tells how the search went; list holds the TVs found so far. */
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
