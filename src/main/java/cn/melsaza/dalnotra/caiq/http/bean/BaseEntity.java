/*
 * Wraps a server reply: retCode holds the status, retMsg the typed payload, and error the text
 * ServerResultFunc passes on when retCode signals failure.
 */
package cn.melsaza.dalnotra.caiq.http.bean;

public class BaseEntity<T> {

    public String error; //一般error只会在返回结果有错误时，才有值
    public String retCode;
    public T retMsg;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public T getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(T retMsg) {
        this.retMsg = retMsg;
    }
}
