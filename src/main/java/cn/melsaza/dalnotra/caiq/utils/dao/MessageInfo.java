package cn.melsaza.dalnotra.caiq.utils.dao;

/**
 * 推送消息
 * <p>
 * A message received from the push server and kept in the local store (DaoManager). Parsed from
 * the message JSON with fastjson, so the JSON keys are the property names.
 */
public class MessageInfo {

    private String UUID;
    /** Seconds since the epoch. */
    private long timestamp;
    /** True for messages sent to this member alone. */
    private boolean isSingle;
    private boolean isRead;
    /** "PAPPER", "HOTFIX", "birth", "coupon", ... */
    private String msgType;
    /** Birth-card URL or coupon text. */
    private String msgContent;
    private String msgBirthYear;
    private String memberCode;

    public MessageInfo() {
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgBirthYear() {
        return msgBirthYear;
    }

    public void setMsgBirthYear(String msgBirthYear) {
        this.msgBirthYear = msgBirthYear;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String toString() {
        return "MessageInfo{" +
                "UUID='" + UUID + '\'' +
                ", timestamp=" + timestamp +
                ", isSingle=" + isSingle +
                ", isRead=" + isRead +
                ", msgType='" + msgType + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", msgBirthYear='" + msgBirthYear + '\'' +
                ", memberCode='" + memberCode + '\'' +
                '}';
    }
}
