/*
 * Read-only list of recommended products. Each product has a name, a picture URL, a product code
 * and course tags.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * Products recommended beside a detail page (edu commodityList!getRecommendList).
 */
public class DetailRecommendData {
    private List<ListInfoBean> listInfo;

    public List<ListInfoBean> getListInfo() {
        return listInfo;
    }

    public static class ListInfoBean {
        private String productName;
        private String pictureUrl3;
        private String productCode;
        /**
         * The nested tag type only extends SpecialData.EduTagBean and adds no members, so each tag
         * carries just what that parent class declares.
         */
        private List<EduTagBean> eduTags;

        public String getProductName() {
            return productName;
        }

        public String getPictureUrl3() {
            return pictureUrl3;
        }

        public String getProductCode() {
            return productCode;
        }

        public List<EduTagBean> getEduTags() {
            return eduTags;
        }

        /**
         * A course tag: icon URL and label.
         */
        public static class EduTagBean extends SpecialData.EduTagBean {
        }
    }
}
