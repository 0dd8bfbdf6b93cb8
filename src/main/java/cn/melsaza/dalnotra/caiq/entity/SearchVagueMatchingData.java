/*
 * Read-only list of suggested keywords; each item holds one key string, and listInfo is null when
 * absent.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * Keyword suggestions (edu tips!getListInfo).
 */
public class SearchVagueMatchingData {
    private List<ListInfoBean> listInfo;

    public List<ListInfoBean> getListInfo() {
        return listInfo;
    }

    /**
     * Wraps a single string, so showing the suggestions means mapping each item through getKey.
     */
    public static class ListInfoBean {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
