/*
 * Read-only recommended item whose name, picture URL, action and asset code are all strings with
 * getters only, so any of them is null when missing from the data.
 */
package cn.melsaza.dalnotra.caiq.entity;

/**
 * A recommended item of the search page (oms v1/recommend/box).
 */
public class SearchRecommendData {
    private String name;
    /**
     * The field is spelled pictureurl3 in lower case, unlike pictureUrl3 in SearchResultData, so a
     * name-based mapper needs the lower-case key.
     */
    private String pictureurl3;
    private String action;
    private String assetCode;

    public String getName() {
        return name;
    }

    public String getPictureurl3() {
        return pictureurl3;
    }

    public String getAction() {
        return action;
    }

    public String getAssetCode() {
        return assetCode;
    }
}
