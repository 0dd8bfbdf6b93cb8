/*
 * Hands the keyword of a clicked search-history entry to the implementer.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface ClickSearchHistoryItemListener {
    void onClickHistoryItem(String keyword);
}
