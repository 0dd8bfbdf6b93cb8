package cn.melsaza.dalnotra.caiq.http.exception;

/**
 * An error reported by the server (a retCode other than "00000000"), or a reply the app cannot
 * use. ExceptionEngine turns it into an ApiException with the same code and message.
 */
public class ServerException extends RuntimeException {

    private String errorCode;
    private String errorMsg;

    public ServerException(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
