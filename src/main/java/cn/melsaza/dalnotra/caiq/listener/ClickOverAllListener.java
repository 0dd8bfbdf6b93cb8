/*
 * Reports a clicked item by its id, its layerId and an int series.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface ClickOverAllListener {
    void clickItem(String id,String layerId,int series);
}
