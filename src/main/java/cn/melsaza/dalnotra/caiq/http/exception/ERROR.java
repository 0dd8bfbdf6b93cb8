/*
 * Integer codes that ExceptionEngine turns into strings on ApiException for failures that happen
 * on the device rather than on the server.
 */
package cn.melsaza.dalnotra.caiq.http.exception;

/**
 * The codes run from 1000 to 1006 and are stored as strings once wrapped, so PARSE_ERROR reaches
 * callers as "1001".
 */
public class ERROR {

    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;

    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1001;

    /**
     * 网络错误
     */
    public static final int NETWORD_ERROR = 1002;

    /**
     * 协议错误
     */
    public static final int HTTP_ERROR = 1003;

    /**
     * 连接超时
     */
    public static final int TIME_OUT_ERROR = 1004;

    /**
     * 网络未连接
     */
    public static final int NET_DIS_CONNECT = 1005;

    /**
     * 域名不可连接
     */
    public static final int HOST_DIS_CONNECT = 1006;
}
