package cn.melsaza.dalnotra.caiq.http.gson;

/**
 * The part of every reply that GsonResponseBodyConverter reads first: the result code.
 */
public class Response {

    private String retCode;

    public String getRetCode() {
        return retCode;
    }
}
