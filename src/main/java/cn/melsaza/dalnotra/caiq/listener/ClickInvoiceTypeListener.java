/*
 * Reports a chosen item by its id together with its payFor and height values.
 */
package cn.melsaza.dalnotra.caiq.listener;

public interface ClickInvoiceTypeListener {

    void clickItem(String id,int payFor,int height);
}
