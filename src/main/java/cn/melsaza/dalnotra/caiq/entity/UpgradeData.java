/*
 * Read-only list of upgrade packages. Each package carries a type, version sequence and name,
 * urgency flag, download location, MD5 checksum and description. No setters exist, so values come
 * only from reflective filling, and listInfo is null when absent.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * Available upgrades (oms v1/device!deviceUpgrade).
 */
public class UpgradeData {
    private List<ListInfoBean> listInfo;

    public List<ListInfoBean> getListInfo() {
        return listInfo;
    }

    /**
     * An upgrade package; type 3 is this app, urgentStatus 1 forces the upgrade.
     */
    public static class ListInfoBean {
        private int type;
        /**
         * A String, so ordering by it is textual unless parsed: "9" sorts after "10" as text.
         */
        private String versionSeq;
        private int urgentStatus;
        /**
         * A plain string, with no URL check done here.
         */
        private String packageLocation;
        /**
         * Stored as given with no length or case check, so a comparison with a computed digest
         * should ignore case if the two may differ.
         */
        private String md5;
        private String versionName;
        private String description;

        public int getType() {
            return type;
        }

        public String getVersionSeq() {
            return versionSeq;
        }

        public int getUrgentStatus() {
            return urgentStatus;
        }

        public String getPackageLocation() {
            return packageLocation;
        }

        public String getMd5() {
            return md5;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDescription() {
            return description;
        }
    }
}
