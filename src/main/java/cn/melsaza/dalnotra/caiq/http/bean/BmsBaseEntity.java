package cn.melsaza.dalnotra.caiq.http.bean;

/**
 * Response wrapper of the BMS/CRM services. Unlike BaseEntity, retMsg is the message text and
 * retInfo holds the payload T.
 */
public class BmsBaseEntity<T> {

    public String retCode;
    public String retMsg;
    public T retInfo;

    public T getRetInfo() {
        return retInfo;
    }
}
