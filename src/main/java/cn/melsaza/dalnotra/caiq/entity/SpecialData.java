/*
 * Read-only package detail: a list of products, the package's own tags and a description string.
 * EduTagBean is used both for the package and for each product, so one tag type serves both
 * levels. Nothing here has setters, and lists stay null when absent.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * A course package with its products (edu packageInfo!getPackageInfoByCode).
 */
public class SpecialData {
    private List<ListInfoBean> listInfo;
    /**
     * Package-level tags, held separately from each product's eduTags.
     */
    private List<EduTagBean> eduTags;
    private String packageDescription;

    public List<ListInfoBean> getListInfo() {
        return listInfo;
    }

    public List<EduTagBean> getEduTags() {
        return eduTags;
    }

    public String getPackageDescription() {
        return packageDescription;
    }

    public static class ListInfoBean {
        private String productName;
        private String pictureUrl3;
        private String action;
        private String productCode;
        /**
         * Per-product tags; this list can be null for a product even when the package has tags.
         */
        private List<EduTagBean> eduTags;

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

        public List<EduTagBean> getEduTags() {
            return eduTags;
        }
    }

    /**
     * A course tag: icon URL and label.
     */
    public static class EduTagBean {
        /**
         * Both fields are plain strings, with no URL check on pic.
         */
        private String pic;
        private String showname;

        public String getPic() {
            return pic;
        }

        public String getShowname() {
            return showname;
        }
    }
}
