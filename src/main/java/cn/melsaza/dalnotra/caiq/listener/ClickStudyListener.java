/*
 * Refreshes a delete control with the chosen count and the list of play-history entries.
 */
package cn.melsaza.dalnotra.caiq.listener;

import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;

import java.util.List;

public interface ClickStudyListener {

    void refreshDeleteTv(int chooseCountInt, List<PlayHistorysData.PlayHitstorysBean> favoriteList);
}
