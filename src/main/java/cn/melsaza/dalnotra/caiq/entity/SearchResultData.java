/*
 * Read-only list of search hits: one listInfo list whose items carry a product name, picture URL,
 * action and product code. There are no setters, and an absent list stays null rather than empty,
 * so callers must check it before iterating.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * Search results (edu v1/seriesList!education).
 */
public class SearchResultData {
    private List<ListInfoBean> listInfo;

    public List<ListInfoBean> getListInfo() {
        return listInfo;
    }

    /**
     * Same fields as SpecialData.ListInfoBean except eduTags, but a distinct type, so one cannot
     * be assigned to the other.
     */
    public static class ListInfoBean {
        private String productName;
        private String pictureUrl3;
        private String action;
        private String productCode;

        public String getProductName() {
            return productName;
        }

        public String getPictureUrl3() {
            return pictureUrl3;
        }

        public String getAction() {
            return action;
        }

        public String getProductCode() {
            return productCode;
        }
    }
}
