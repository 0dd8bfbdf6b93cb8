/*
 * Holds one report as plain fields for JSON: report-level values set through setters, and a list
 * of ReportNode events. Callers build a node with newNode, fill it through its setters and add it
 * to the list returned by getNodes themselves. Each node keeps its event type from construction
 * and sets only the fields that its event needs.
 */
package com.dalnotra.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data report sent to the report server as JSON (Gson): the device and session fields, and the
 * event nodes of this send. Times are in seconds.
 */
public class ReportMsg {
    private String userCode;
    private String screenId;
    private String version;
    private String sgCode;
    private String scCode;
    private String agCode;
    private String activeSession;
    private String externalUser;
    private String mac;
    private String ip;
    private long timestamp;
    /**
     * onTime is boxed, unlike timestamp and actLen. Gson by default leaves null fields out, so
     * onTime is omitted until it is set, while the primitive longs are always written, as 0 when
     * never set.
     */
    private Long onTime;
    private long actLen;
    /**
     * Starts empty, so a report with no events serializes an empty array rather than null.
     */
    private List<ReportNode> nodes = new ArrayList<ReportNode>();

    /**
     * Creates a node for the given event type ("HEART", "PON", "CLICK", "POFF", "ACT", "ERR").
     * The node is not added to this report.
     */
    public ReportNode newNode(String type) {
        return new ReportNode(type);
    }

    public List<ReportNode> getNodes() {
        // Returns the list itself, not a copy, so adding a node here adds it to the report.
        return nodes;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSgCode(String sgCode) {
        this.sgCode = sgCode;
    }

    public void setScCode(String scCode) {
        this.scCode = scCode;
    }

    public void setAgCode(String agCode) {
        this.agCode = agCode;
    }

    public void setActiveSession(String activeSession) {
        this.activeSession = activeSession;
    }

    public void setExternalUser(String externalUser) {
        this.externalUser = externalUser;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setOnTime(Long onTime) {
        this.onTime = onTime;
    }

    public void setActLen(long actLen) {
        this.actLen = actLen;
    }

    /**
     * One event of the report.
     */
    public static class ReportNode {
        /**
         * Set only by the constructor; there is no setter, so a node's type is fixed.
         */
        private String type;
        private String clickType;
        private String programCode;
        private String seriesCode;
        private String orderCode;
        /**
         * Number fields here are boxed, so with Gson's default null handling a node writes only
         * the fields its event type set.
         */
        private Long total;
        private String vodSession;
        private Long playStartTime;
        private Long miniScreenPlayLen;
        private Long playLen;
        private Long pauseLen;
        private String assetCode;
        private String recommendAction;
        private Integer recommendRow;
        private Integer recommendCol;
        private Long processBar;
        private String actName;
        private String actItem;
        private String actAssert;
        private String requestURI;
        private String errDesc;

        public ReportNode(String type) {
            this.type = type;
        }

        public void setClickType(String clickType) {
            this.clickType = clickType;
        }

        public void setProgramCode(String programCode) {
            this.programCode = programCode;
        }

        public void setSeriesCode(String seriesCode) {
            this.seriesCode = seriesCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public void setTotal(Long total) {
            this.total = total;
        }

        public void setVodSession(String vodSession) {
            this.vodSession = vodSession;
        }

        public void setPlayStartTime(Long playStartTime) {
            this.playStartTime = playStartTime;
        }

        public void setMiniScreenPlayLen(Long miniScreenPlayLen) {
            this.miniScreenPlayLen = miniScreenPlayLen;
        }

        public void setPlayLen(Long playLen) {
            this.playLen = playLen;
        }

        public void setPauseLen(Long pauseLen) {
            this.pauseLen = pauseLen;
        }

        public void setAssetCode(String assetCode) {
            this.assetCode = assetCode;
        }

        public void setRecommendAction(String recommendAction) {
            this.recommendAction = recommendAction;
        }

        /**
         * Takes an int and boxes it, so once called the row is always written, even when it is 0;
         * setRecommendCol does the same.
         */
        public void setRecommendRow(int recommendRow) {
            this.recommendRow = recommendRow;
        }

        public void setRecommendCol(int recommendCol) {
            this.recommendCol = recommendCol;
        }

        public void setProcessBar(Long processBar) {
            this.processBar = processBar;
        }

        public void setActName(String actName) {
            this.actName = actName;
        }

        public void setActItem(String actItem) {
            this.actItem = actItem;
        }

        public void setActAssert(String actAssert) {
            this.actAssert = actAssert;
        }

        public void setRequestURI(String requestURI) {
            this.requestURI = requestURI;
        }

        public void setErrDesc(String errDesc) {
            this.errDesc = errDesc;
        }
    }
}
