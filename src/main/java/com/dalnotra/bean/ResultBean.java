package com.dalnotra.bean;

/**
 * Reply of the report server.
 */
public class ResultBean {
    private String retCode;
    /** heartbeat period in seconds */
    private int heartTime;
    /** server time in seconds since 1970 */
    private long serverTimestamp;

    public String getRetCode() {
        return retCode;
    }

    public int getHeartTime() {
        return heartTime;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }
}
