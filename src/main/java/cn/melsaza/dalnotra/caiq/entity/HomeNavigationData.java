/*
 * Models navigation data for the home floating window: an id, a service combo code and a
 * navigation code, plus a list of NavigationItemBean entries. Each entry describes how one item is
 * shown (name, icon URLs, show type, sequence) and where it leads (package name, action, service
 * type and category codes). Every member is a plain field behind a getter and setter with no
 * checks, so any string or list may be null, and the int and boolean fields read as 0 and false
 * when not set. The outer toString prints every field, including the list.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * 首页悬浮窗导航数据
 */
public class HomeNavigationData {

    private String id;
    private String serviceComboCode;
    private String navigationCode;
    /**
     * The getter returns this same list, not a copy, so changes made through it are seen here; it
     * is null until set.
     */
    private List<NavigationItemBean> navigationItem;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceComboCode() {
        return serviceComboCode;
    }

    public void setServiceComboCode(String serviceComboCode) {
        this.serviceComboCode = serviceComboCode;
    }

    public String getNavigationCode() {
        return navigationCode;
    }

    public void setNavigationCode(String navigationCode) {
        this.navigationCode = navigationCode;
    }

    public List<NavigationItemBean> getNavigationItem() {
        return navigationItem;
    }

    public void setNavigationItem(List<NavigationItemBean> navigationItem) {
        this.navigationItem = navigationItem;
    }

    /**
     * NavigationItemBean does not override toString, so each list element prints in Object's
     * default class-name-and-hash-code form rather than its fields; a null list prints as "null".
     */
    @Override
    public String toString() {
        return "HomeNavigationData{" +
                "id='" + id + '\'' +
                ", serviceComboCode='" + serviceComboCode + '\'' +
                ", navigationCode='" + navigationCode + '\'' +
                ", navigationItem=" + navigationItem +
                '}';
    }

    /**
     * Represents one navigation entry; it only stores values and applies no defaults or
     * validation.
     */
    public static class NavigationItemBean {

        private String code;
        private String name;
        private String packageName;
        private String action;
        private String serviceType;
        private String recommendCode;
        private String categoryCode;
        private String categoryTreeCode;
        private String iconUrl;
        private String iconFocusUrl;
        /**
         * Plain flags kept beside the two icon URLs; nothing in this class ties their values to
         * whether the URLs are set.
         */
        private boolean iconUrlTag;
        private boolean iconFocusUrlTag;
        private String showType;
        /**
         * Reads as 0 when never set, which cannot be told apart from an explicit 0.
         */
        private int sequence;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the int as stored; nothing in this class sorts the item list by this value.
         */
        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getRecommendCode() {
            return recommendCode;
        }

        public void setRecommendCode(String recommendCode) {
            this.recommendCode = recommendCode;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public void setCategoryCode(String categoryCode) {
            this.categoryCode = categoryCode;
        }

        public String getCategoryTreeCode() {
            return categoryTreeCode;
        }

        public void setCategoryTreeCode(String categoryTreeCode) {
            this.categoryTreeCode = categoryTreeCode;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getIconFocusUrl() {
            return iconFocusUrl;
        }

        public void setIconFocusUrl(String iconFocusUrl) {
            this.iconFocusUrl = iconFocusUrl;
        }

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public boolean getIconUrlTag() {
            return iconUrlTag;
        }

        public void setIconUrlTag(boolean iconUrlTag) {
            this.iconUrlTag = iconUrlTag;
        }

        public boolean getIconFocusUrlTag() {
            return iconFocusUrlTag;
        }

        public void setIconFocusUrlTag(boolean iconFocusUrlTag) {
            this.iconFocusUrlTag = iconFocusUrlTag;
        }
    }
}
