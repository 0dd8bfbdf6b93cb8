/*
 * Carries a type string and a close flag in one mutable object; the constructor sets both at once
 * and the setters can replace either later.
 */
package cn.melsaza.dalnotra.caiq.evnet;

public class CradKeySuccessEvent {
    private String type;
    private boolean isClose;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public CradKeySuccessEvent(String type, boolean isClose) {
        this.type = type;
        this.isClose = isClose;
    }
}
