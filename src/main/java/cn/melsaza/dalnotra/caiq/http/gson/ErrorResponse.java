package cn.melsaza.dalnotra.caiq.http.gson;

/**
 * A failed reply: the result code and the server's message text.
 */
public class ErrorResponse extends Response {

    private String retMsg;

    public String getRetMsg() {
        return retMsg;
    }
}
