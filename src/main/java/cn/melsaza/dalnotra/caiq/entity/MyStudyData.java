/*
 * Read-only page of study records: a page number plus a list of MemberStudyInfoListBean items,
 * each describing one asset. Neither class has setters, so values come only from reflective
 * filling. An absent list stays null rather than empty, so callers must check it before iterating.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * The member's study records (crm member/queryMemberStudyInfoList).
 */
public class MyStudyData {
    /**
     * Defaults to 0 when the data omits it.
     */
    private int favPageNum;
    private List<MemberStudyInfoListBean> memberStudyInfoList;

    public int getFavPageNum() {
        return favPageNum;
    }

    public List<MemberStudyInfoListBean> getMemberStudyInfoList() {
        return memberStudyInfoList;
    }

    /**
     * One studied asset; assetType 0 or 1 is also the list view type.
     */
    public static class MemberStudyInfoListBean {
        private String assetName;
        private String assetCode;
        /**
         * Because it doubles as the list view type, only values the list's adapter handles should
         * arrive here.
         */
        private int assetType;
        /**
         * Kept as the raw String, with no parsing or format check here.
         */
        private String expireTime;
        private String studyIcon;
        /**
         * The two picture URLs are kept separately; nothing here picks between them or falls back
         * from one to the other.
         */
        private String pictureUrl1;
        private String pictureUrl2;

        public String getAssetName() {
            return assetName;
        }

        public String getAssetCode() {
            return assetCode;
        }

        public int getAssetType() {
            return assetType;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getStudyIcon() {
            return studyIcon;
        }

        public String getPictureUrl1() {
            return pictureUrl1;
        }

        public String getPictureUrl2() {
            return pictureUrl2;
        }
    }
}
