/*
 * Maps any Throwable from the network stack to an ApiException that carries a string code and a
 * Chinese message for display. An HttpException keeps its HTTP status as the code, a
 * ServerException keeps the server's code and message, and parse, connect, timeout and
 * unknown-host failures get codes from ERROR. Anything else becomes ERROR.UNKNOWN. HttpResultFunc
 * calls it so that RxJava subscribers receive an ApiException in place of the raw throwable.
 */
package cn.melsaza.dalnotra.caiq.http.exception;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionEngine {

    /**
     * 对应HTTP的状态码
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    public static ApiException handleException(Throwable e) {
        ApiException ex;
        // Checked first, because Retrofit raises HttpException for responses whose status is
        // outside 2xx.
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            ex = new ApiException(e, String.valueOf(httpException.code()));
            // All listed statuses fall through to the default, so every HTTP status shares one
            // message and only the code string differs, for example "404" against "503".
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.setErrorMsg("网络出现异常");
                    break;
            }
            return ex;
        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            ex = new ApiException(resultException, resultException.getErrorCode());
            ex.setErrorMsg(resultException.getErrorMsg());
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Gson, org.json and java.text parse failures all map to code "1001".
            ex = new ApiException(e, String.valueOf(ERROR.PARSE_ERROR));
            ex.setErrorMsg("解析错误");            //均视为解析错误
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new ApiException(e, String.valueOf(ERROR.NETWORD_ERROR));
            ex.setErrorMsg("连接失败");  //均视为网络错误
            return ex;
        } else if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e, String.valueOf(ERROR.TIME_OUT_ERROR));
            ex.setErrorMsg("连接超时");  //均视为网络错误
            return ex;
        } else if (e instanceof UnknownHostException) {
            ex = new ApiException(e, String.valueOf(ERROR.HOST_DIS_CONNECT));
            ex.setErrorMsg("域名访问失败");  //均视为网络错误
            return ex;
        } else {
            ex = new ApiException(e, String.valueOf(ERROR.UNKNOWN));
            ex.setErrorMsg("未知错误");          //未知错误
            return ex;
        }
    }
}
