package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * The member's play history (ums member/getPlayHistoryInfoByMember).
 */
public class PlayHistorysData {
    private List<PlayHitstorysBean> playHitstorys;

    public List<PlayHitstorysBean> getPlayHitstorys() {
        return playHitstorys;
    }

    /**
     * A play record. type and titleCount are set locally: type 1 is a title row and is also
     * the view type; titleCount is carried by the header entry.
     */
    public static class PlayHitstorysBean {
        private String seriesName;
        private String seriesCode;
        private String productCode;
        private String pictureUrl1;
        private String updateTime;
        private String playPoint;
        private String learnProgress;
        private int coursePoint;
        private int volumnCount;
        private int type;
        private int titleCount;
        private boolean check;

        public PlayHitstorysBean() {
        }

        /**
         * A title row showing the given text.
         */
        public PlayHitstorysBean(String seriesName, int type) {
            this.seriesName = seriesName;
            this.type = type;
        }

        /**
         * The header entry that carries the number of title rows.
         */
        public PlayHitstorysBean(int titleCount) {
            this.titleCount = titleCount;
        }

        public String getSeriesName() {
            return seriesName;
        }

        public String getSeriesCode() {
            return seriesCode;
        }

        public String getProductCode() {
            return productCode;
        }

        public String getPictureUrl1() {
            return pictureUrl1;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getPlayPoint() {
            return playPoint;
        }

        public String getLearnProgress() {
            return learnProgress;
        }

        public int getCoursePoint() {
            return coursePoint;
        }

        public int getVolumnCount() {
            return volumnCount;
        }

        public int getType() {
            return type;
        }

        public int getTitleCount() {
            return titleCount;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
