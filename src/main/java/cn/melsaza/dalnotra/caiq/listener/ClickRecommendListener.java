/*
 * Reports a clicked recommendation with its id, type and name strings.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface ClickRecommendListener {
    void onClickItem(String id, String type, String name);
}
