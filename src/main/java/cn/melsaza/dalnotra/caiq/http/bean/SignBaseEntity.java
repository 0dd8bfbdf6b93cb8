package cn.melsaza.dalnotra.caiq.http.bean;

/**
 * Response wrapper of the sign-in query: retMsg is the message text and retInfo holds the
 * payload T, as in BmsBaseEntity.
 */
public class SignBaseEntity<T> {

    public String retCode;
    public String retMsg;
    public T retInfo;

    public T getRetInfo() {
        return retInfo;
    }
}
