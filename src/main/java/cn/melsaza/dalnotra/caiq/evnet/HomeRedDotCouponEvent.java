/*
 * Bundles an event type, a coupon URL and a MessageInfo into one mutable holder; the type starts
 * at 0 and the URL starts non-null.
 */
package cn.melsaza.dalnotra.caiq.evnet;

import cn.melsaza.dalnotra.caiq.utils.dao.MessageInfo;

public class HomeRedDotCouponEvent {
    private int eventType = 0;
    private String couPonUrl = "";
    private MessageInfo messageInfo;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getCouPonUrl() {
        return couPonUrl;
    }

    public void setCouPonUrl(String couPonUrl) {
        this.couPonUrl = couPonUrl;
    }

    public MessageInfo getMessageInfo() {
        // When no MessageInfo was set, each call builds a new one that is never stored, so callers
        // never get null but edits to it are lost.
        if (messageInfo == null) {
            return new MessageInfo();
        }
        return messageInfo;
    }

    public void setMessageInfo(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    @Override
    public String toString() {
        // Prints the field itself, so an unset messageInfo shows as null here.
        return "HomeRedDotCouponEvent{" +
                "eventType=" + eventType +
                ", couPonUrl='" + couPonUrl + '\'' +
                ", messageInfo=" + messageInfo +
                '}';
    }
}
