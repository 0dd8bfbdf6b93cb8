package cn.melsaza.dalnotra.caiq.constant;

/**
 * 全局常量与运行时状态
 * <p>
 * Server addresses, request-name tags and the session state that screens, models and services
 * share. Session fields are restored from SharedPreferences by DalnotraApp at start-up and
 * refreshed by the screens that load or clear them.
 */
public class AppConstant {

    /* ---------------- 服务器地址 ---------------- */

    /**
     * One server answers every service. Tests point it elsewhere with -Ddalnotra.server=URL; the
     * value must end with "/".
     */
    public static String SERVER_URL = System.getProperty("dalnotra.server", "https://localhost:8443/");

    /** Retrofit base URL and host for url_name "oms". */
    public static String OMS_BASE_URL = SERVER_URL;
    public static String BMS_BASE_URL = SERVER_URL;
    public static String UMS_BASE_URL = SERVER_URL;
    public static String CRM_BASE_URL = SERVER_URL;
    public static String EDU_BASE_URL = SERVER_URL;
    /** Host for url_name "ccms" (card keys). */
    public static String CARD_BASE_URL = SERVER_URL;
    /** Full https endpoint that DataReport posts device reports to. */
    public static String REPORT_BASE_URL = SERVER_URL + "v4/device/report";
    /** Prefix of every play URL (PlayUrlUtil): the media files are served under SERVER_URL/media/. */
    public static String ALIYUNAddress = SERVER_URL + "media/";

    /* ---------------- 第三方服务 ---------------- */

    /** WeChat open platform app id (placeholder). */
    public static final String WX_APPID = "YOUR_WX_APPID";
    /** Lelink cast SDK app id and secret (placeholders). */
    public static final String LE_APPID = "YOUR_LE_APPID";
    public static final String LE_APPSECRET = "YOUR_LE_APPSECRET";

    /* ---------------- 请求结果 ---------------- */

    /** Server success code; joined to a request name it marks "request succeeded, no data". */
    public static final String REQUEST_SUCCESS_CODE = "00000000";
    public static final String REQUEST_SUCCESS_MESSAGE = "暂无数据";
    /** Error code for a reply whose data can't be used; follows the local codes in http.exception.ERROR. */
    public static final String DEAL_DATA_ERROR = "1007";

    /* ---------------- 请求名称 (ApiException.errorName) ---------------- */

    public static final String GUIDE_REQUEST_UPGRADE = "GUIDE_REQUEST_UPGRADE";
    public static final String GUIDE_REQUEST_AUTH = "GUIDE_REQUEST_AUTH";

    public static final String LOGIN_REQUEST_PHONE_VRIFYCODE = "LOGIN_REQUEST_PHONE_VRIFYCODE";
    public static final String LOGIN_REQUEST_PHONE_LOGIN = "LOGIN_REQUEST_PHONE_LOGIN";
    public static final String LOGIN_REQUEST_WX_LOGIN = "LOGIN_REQUEST_WX_LOGIN";
    public static final String LOGIN_REQUEST_ALI_AUTHINFO = "LOGIN_REQUEST_ALI_AUTHINFO";
    public static final String LOGIN_REQUEST_ALI_LOGIN = "LOGIN_REQUEST_ALI_LOGIN";

    public static final String DETAIL_REQUEST_DATA = "DETAIL_REQUEST_DATA";
    public static final String DETAIL_RECOMMEND = "DETAIL_RECOMMEND";
    public static final String DETAIL_REQUEST_IS_FAVORITE = "DETAIL_REQUEST_IS_FAVORITE";
    public static final String DETAIL_REQUEST_COLLECT = "DETAIL_REQUEST_COLLECT";
    public static final String DETAIL_EXAMSTATE = "DETAIL_EXAMSTATE";
    public static final String DETAIL_CERTSTATUS = "DETAIL_CERTSTATUS";
    public static final String DEAIL_REQUEST_CREATE_PAY_ORDER = "DEAIL_REQUEST_CREATE_PAY_ORDER";

    public static final String ORDER_REQUEST_PRODUCT = "ORDER_REQUEST_PRODUCT";
    public static final String ORDER_REQUEST_ALL_PRICE = "ORDER_REQUEST_ALL_PRICE";
    public static final String ORDER_REQUEST_COUPON = "ORDER_REQUEST_COUPON";
    public static final String ORDER_REQUEST_CREATE_ORDER = "ORDER_REQUEST_CREATE_ORDER";
    public static final String ORDER_REQUEST_ZERO = "ORDER_REQUEST_ZERO";
    public static final String ORDER_TRANSFER = "ORDER_TRANSFER";
    public static final String ORDER_TRANSFER_SEVEN = "ORDER_TRANSFER_SEVEN";
    public static final String REQUEST_ORDER_DETAIL = "REQUEST_ORDER_DETAIL";
    public static final String REQUEST_CANCLE_ORDER = "REQUEST_CANCLE_ORDER";
    public static final String REQUEST_QUERY_PAY_RESULT = "REQUEST_QUERY_PAY_RESULT";

    public static final String PERSONAL_REQUEST_ORDER_DETAIL = "PERSONAL_REQUEST_ORDER_DETAIL";
    public static final String PERSONAL_REQUEST_DELETE_ORDER = "PERSONAL_REQUEST_DELETE_ORDER";
    public static final String PERSONAL_REQUEST_FEEDBACK = "PERSONAL_REQUEST_FEEDBACK";
    public static final String PERSONAL_REQUEST_MODIFY_PHONE = "PERSONAL_REQUEST_MODIFY_PHONE";

    public static final String SEARCH_REQUEST_RECOMMEND = "SEARCH_REQUEST_RECOMMEND";
    public static final String SEARCH_REQUEST_RESULT = "SEARCH_REQUEST_RESULT";
    public static final String SEARCH_REQUEST_VAGUE_MATCHING = "SEARCH_REQUEST_VAGUE_MATCHING";

    public static final String SETTING_REQUEST_COUPON = "SETTING_REQUEST_COUPON";
    public static final String SPECIAL_REQUEST_DATA = "SPECIAL_REQUEST_DATA";

    public static final String STUDY_REQUEST_NOTFINLISH = "STUDY_REQUEST_NOTFINLISH";
    public static final String STUDY_REQUEST_DELETE = "STUDY_REQUEST_DELETE";
    public static final String STUDY_CERTIFICATE = "STUDY_CERTIFICATE";

    public static final String CERTIFICATION_WRITE = "CERTIFICATION_WRITE";
    public static final String TEST_INFO = "TEST_INFO";
    public static final String TEST_COMMIT = "TEST_COMMIT";

    /* ---------------- 设备与应用 (DalnotraApp) ---------------- */

    /** Set by MacUtil; externalUserCode is the same value. */
    public static String macAddress = "";
    public static String externalUserCode = "";
    /** IPv4 address of the device, "" when none. */
    public static String phoneIP = "";
    public static String versionName = "";
    public static int versionCode = 0;
    /** Patch level shown next to versionName in reports; no patch is applied by this app. */
    public static String recentlyPatchVersion = "0";
    /** Screen density (DisplayMetrics.density). */
    public static float density = 1f;
    /** Status bar height in px. */
    public static int statusBarHeight = 0;
    /** Directory and file name of the downloaded upgrade APK. */
    public static String sdcardPath = "";
    public static String downApkPath = "";
    /** Code sent as deviceCode; "" until something sets it. */
    public static String deviceCode = "";
    /** Region codes; "" until something sets them. */
    public static String areaCode = "";
    public static String cityCode = "";
    public static String city = "";

    /** 0 no network, 1 mobile, 2 Wi-Fi (NetStateChangeReceiver). */
    public static int netState = 0;
    /** Wi-Fi SSID. */
    public static String netName = "";

    /** True while no activity of the app is in the foreground. */
    public static boolean isFirstIn = false;
    /** Milliseconds counted by AAAService since the app went to the background or was last resumed. */
    public static long backgroundTime = 0L;

    /* ---------------- 服务端下发 (GuideActivity.initSuccess) ---------------- */

    public static String comboCode = "";
    public static String userCode = "";
    public static String domainCode = "";
    public static String agentCode = "";
    public static String serviceGroupCode = "";
    /** Server time in ms, advanced by AAAService once a minute. */
    public static long serverTime = 0L;
    /** Built at GuideActivity.goNextPage and sent with many requests. */
    public static String extraInformation = "";

    /* ---------------- 登录用户 (saved with YkSPUtil under "hqhy_*") ---------------- */

    public static String hqhy_token = "";
    public static String hqhy_memberCode = "";
    public static String hqhy_exteranlId = "";
    /** Login source (LoginData.getSource). */
    public static String hqhy_way = "";
    public static String hqhy_nickName = "";
    public static String hqhy_userShowPicture = "";
    public static String hqhy_userName = "";
    public static String hqhy_userPhone = "";
    public static String hqhy_birthday = "";
    /** "1" or "2". */
    public static String hqhy_userSex = "";
    /** True when the birthday was already changed this year. */
    public static boolean hqhy_birthdayIs = false;

    /* ---------------- 页面状态 ---------------- */

    public static boolean isVIPFlag = false;
    public static boolean isOrderFlag = false;
    public static boolean isWXPay = false;
    public static int isCurrentFavorite = 0;
}
