/*
 * Three-level model of the home page. It holds a list of RemdListBean, each holding recommendation
 * rows (RemmendListBean), each row holding content items. A row's size and style come from the
 * server, while its type is set later through setType or the two-argument constructor. That
 * constructor builds a title row with only a name. Content items carry a poster, a display name,
 * an action, an asset code, an open URL and tags.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * Home page recommendation rows (oms recommend5/info).
 */
public class HomeRecommendData {
    private List<RemdListBean> remdList;

    public List<RemdListBean> getRemdList() {
        return remdList;
    }

    public static class RemdListBean {
        private List<RemmendListBean> remmendList;

        public List<RemmendListBean> getRemmendList() {
            return remmendList;
        }

        /**
         * A recommendation row. type is not sent by the server: HomeRecommendModel sets it,
         * and the adapters use it as the view type (1 is a title row).
         */
        public static class RemmendListBean {
            private String name;
            /**
             * Used as given. Width and height stay 0 when the reply omits them.
             */
            private int width;
            private int height;
            private int styleType;
            /**
             * Not part of the reply, so it stays 0 until setType or the title constructor sets it.
             */
            private int type;
            private List<ContentListBean> contentList;

            /**
             * Declaring the two-argument constructor removes Java's implicit no-argument one. This
             * constructor keeps new RemmendListBean() available.
             */
            public RemmendListBean() {
            }

            /**
             * A title row showing the given name.
             */
            public RemmendListBean(int type, String name) {
                // A title row built here has a null contentList and 0 for width, height and
                // styleType.
                this.type = type;
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public int getStyleType() {
                return styleType;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public List<ContentListBean> getContentList() {
                return contentList;
            }

            public static class ContentListBean {
                private String posterUrl;
                private String showName;
                private String action;
                private String assetCode;
                private String openUrl;
                /**
                 * Like the tags in DetailRecommendData, this nested type adds nothing to
                 * SpecialData.EduTagBean.
                 */
                private List<EduTagBean> eduTags;

                public String getPosterUrl() {
                    return posterUrl;
                }

                public String getShowName() {
                    return showName;
                }

                public String getAction() {
                    return action;
                }

                public String getAssetCode() {
                    return assetCode;
                }

                public String getOpenUrl() {
                    return openUrl;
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
    }
}
