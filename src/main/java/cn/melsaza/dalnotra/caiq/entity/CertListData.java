/*
 * Read-only wrapper around the certificate list. Each ListBean holds a classification name, an
 * asset name and an exam code.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * The member's certificates (crm cert/getCertList).
 */
public class CertListData {
    /**
     * Stays null when the reply has no list. getList returns it as is.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String firstClassifiName;
        private String assetName;
        private String examCode;

        public String getFirstClassifiName() {
            return firstClassifiName;
        }

        public String getAssetName() {
            return assetName;
        }

        public String getExamCode() {
            return examCode;
        }
    }
}
