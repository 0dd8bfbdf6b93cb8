package cn.melsaza.dalnotra.caiq.http.exception;

/**
 * The error handed to the views: a code, a display message and the name of the request that
 * failed. The name is "" until a presenter sets it, which the views read as "no request".
 */
public class ApiException extends Exception {

    private String errorCode;
    private String errorMsg;
    private String errorName = "";

    public ApiException(Throwable throwable, String errorCode) {
        super(throwable);
        this.errorCode = errorCode;
    }

    public ApiException(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ApiException(String errorCode, String errorMsg, String errorName) {
        this(errorCode, errorMsg);
        this.errorName = errorName;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }
}
