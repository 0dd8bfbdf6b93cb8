/*
 * Declares, as one Retrofit interface, the HTTP calls the app makes for device setup, login and
 * member data, the course catalogue and search, favourites and play history, orders, pricing and
 * payment, coupons, certificates, exams and card activation. Each method maps to one relative path
 * and returns an RxJava Observable of a response wrapper (BaseEntity, BmsBaseEntity or
 * SignBaseEntity) that holds the typed entity for that call. Every method also carries a static
 * url_name header whose value (oms, ums, crm, bms, edu or ccms) matches the service prefix of its
 * path. Arguments become URL query parameters, an Authorization header, a request body or
 * multipart parts. The interface keeps no state and imposes no order between calls, so codes
 * returned by one call reach another only through the caller.
 */
package cn.melsaza.dalnotra.caiq.http;

import cn.melsaza.dalnotra.caiq.entity.ActivateData;
import cn.melsaza.dalnotra.caiq.entity.AliAuthData;
import cn.melsaza.dalnotra.caiq.entity.AnswerInfoData;
import cn.melsaza.dalnotra.caiq.entity.CertListData;
import cn.melsaza.dalnotra.caiq.entity.CertStatusData;
import cn.melsaza.dalnotra.caiq.entity.ChildCategoryData;
import cn.melsaza.dalnotra.caiq.entity.CouponData;
import cn.melsaza.dalnotra.caiq.entity.DetailCollectStateData;
import cn.melsaza.dalnotra.caiq.entity.DetailData;
import cn.melsaza.dalnotra.caiq.entity.DetailRecommendData;
import cn.melsaza.dalnotra.caiq.entity.HomeNavigationData;
import cn.melsaza.dalnotra.caiq.entity.HomeRecommendData;
import cn.melsaza.dalnotra.caiq.entity.InitData;
import cn.melsaza.dalnotra.caiq.entity.IsRecivedBirthdayCouponData;
import cn.melsaza.dalnotra.caiq.entity.ListCateGoryData;
import cn.melsaza.dalnotra.caiq.entity.ListData;
import cn.melsaza.dalnotra.caiq.entity.LoginData;
import cn.melsaza.dalnotra.caiq.entity.MyCollectionData;
import cn.melsaza.dalnotra.caiq.entity.MyCourse;
import cn.melsaza.dalnotra.caiq.entity.MyOrderData;
import cn.melsaza.dalnotra.caiq.entity.MyStudyData;
import cn.melsaza.dalnotra.caiq.entity.MyVipData;
import cn.melsaza.dalnotra.caiq.entity.OrderCreateOrderData;
import cn.melsaza.dalnotra.caiq.entity.OrderDetailData;
import cn.melsaza.dalnotra.caiq.entity.OrderImgsData;
import cn.melsaza.dalnotra.caiq.entity.OrderListData;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.entity.PayResultData;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.entity.SearchRecommendData;
import cn.melsaza.dalnotra.caiq.entity.SearchResultData;
import cn.melsaza.dalnotra.caiq.entity.SearchVagueMatchingData;
import cn.melsaza.dalnotra.caiq.entity.ServerData;
import cn.melsaza.dalnotra.caiq.entity.SigninData;
import cn.melsaza.dalnotra.caiq.entity.SpecialData;
import cn.melsaza.dalnotra.caiq.entity.TestResultData;
import cn.melsaza.dalnotra.caiq.entity.TestSubjectData;
import cn.melsaza.dalnotra.caiq.entity.UpgradeData;
import cn.melsaza.dalnotra.caiq.entity.UserInfoData;
import cn.melsaza.dalnotra.caiq.entity.UserInformationData;
import cn.melsaza.dalnotra.caiq.entity.UserOrdersData;
import cn.melsaza.dalnotra.caiq.entity.VerificationData;
import cn.melsaza.dalnotra.caiq.entity.VipClassRecommenData;
import cn.melsaza.dalnotra.caiq.entity.WechatPrePayOrderData;
import cn.melsaza.dalnotra.caiq.http.bean.BaseEntity;
import cn.melsaza.dalnotra.caiq.http.bean.BmsBaseEntity;
import cn.melsaza.dalnotra.caiq.http.bean.SignBaseEntity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface RetrofitService {


    /**
     * user模块,bms模块
     */
    String umsPath = "ums_api/";
    /**
     * umsPath and bmsPath are interface fields, so they are implicitly public static final
     * constants. Annotation values may only hold constants, and that is what lets a path such as
     * umsPath + "member/phone/login" compile. Changing bmsPath moves every path built from it, but
     * not the bms calls that spell out "bms_api/" literally, such as getQueryCourseOrderInfo and
     * queryMemberOrderInfo. It also leaves the oms, crm, edu and ccms paths alone, because those
     * are written out in full. Both values end in a slash, so concatenation yields a path like
     * "bms_api/member/getOrderList"; without the slash the two segments would run together.
     */
    String bmsPath = "bms_api/";

    /**
     * 初始化
     *
     * @param mac               mac
     * @param externalUserCode  externalUserCode
     * @param serviceComboCode  serviceComboCode
     * @param agentCode         agentCode
     * @param extraInformation  extraInformation
     * @return
     */
    @Headers({"url_name:oms"})
    @GET("oms_api/device!deviceInit")
    Observable<BaseEntity<InitData>> deviceInit(@Query("mac") String mac,
                                                @Query("externalUserCode") String externalUserCode,
                                                @Query("agentCode") String agentCode,
                                                @Query("comboCode") String serviceComboCode,
                                                @Query("extraInformation") String extraInformation);


    /**
     * 设备鉴权
     *
     * @param mac               mac
     * @param externalUserCode  externalUserCode
     * @param serviceComboCode  serviceComboCode
     * @param agentCode         agentCode
     * @param extraInformation  extraInformation
     * @return()
     */
    @Headers({"url_name:oms"})
    @GET("oms_api/device!deviceAuth?")
    Observable<BaseEntity<String>> deviceAuth(@Query("mac") String mac,
                                              @Query("externalUserCode") String externalUserCode,
                                              @Query("agentCode") String agentCode,
                                              @Query("comboCode") String serviceComboCode,
                                              @Query("extraInformation") String extraInformation);

    /**
     * 获取im服务器地址
     *
     * @param userCode          userCode
     * @param serviceComboCode  serviceComboCode
     * @param extraInformation  extraInformation
     * @return()
     */
    @Headers({"url_name:oms"})
    @GET("oms_api/device!imServer")
    Observable<BaseEntity<ServerData>> getImServerInfo(@Query("userCode") String userCode,
                                                       @Query("comboCode") String serviceComboCode,
                                                       @Query("extraInformation") String extraInformation);

    @Headers({"url_name:oms"})
    @GET("oms_api/device!version")
    Observable<BaseEntity<String>> deviceVersion(@Query("mac") String mac,
                                                 @Query("serviceComboCode") String serviceComboCode,
                                                 @Query("type") int type,
                                                 @Query("apkName") String apkName,
                                                 @Query("version") int version,
                                                 @Query("apkMD5") String apkMD5);

    /**
     * 设备升级信息
     *
     * @param mac              mac
     * @param serviceComboCode serviceComboCode
     * @return
     */
    @Headers({"url_name:oms"})
    @GET("oms_api/v1/device!deviceUpgrade")
    Observable<BaseEntity<UpgradeData>> deviceUpgrade(@Query("mac") String mac,
                                                      @Query("comboCode") String serviceComboCode);

    /**
     * getInfo
     * @param mac
     * @return
     */
    @Headers({"url_name:ums"})
    @GET(umsPath + "member/phone/getAuthInfo")
    Observable<BaseEntity<AliAuthData>> getAliAuthInfo(@Query("mac") String mac);

    /**
     * 阿里登录
     *
     * @param agentCode        agentCode
     * @param serviceComboCode serviceComboCode
     * @param serviceGroupCode serviceGroupCode
     * @param mac              mac
     * @param auth_code        auth_code
     * @param user_id          user_id
     * @param time             time
     * @param areaCode         areaCode
     * @return return 返回json数据
     */
    @Headers({"url_name:ums"})
    @GET(umsPath + "member/phone/aliLogin")
    Observable<BaseEntity<LoginData>> aliLogin(@Query("agentVendorCode") String agentCode,
                                               @Query("serviceComboCode") String serviceComboCode,
                                               @Query("serviceGroupCode") String serviceGroupCode,
                                               @Query("deviceCode") String deviceCode,
                                               @Query("mac") String mac,
                                               @Query("auth_code") String auth_code,
                                               @Query("user_id") String user_id,
                                               @Query("registeTime") String time,
                                               @Query("areaCode") String areaCode);

    /**
     * 获取手机验证码
     *
     * @param agentVendorCode
     * @param serviceComboCode
     * @param serviceGroupCode
     * @param phoneNum
     * @param mac
     * @param time
     * @param areaCode 百年区域代码
     * @return
     */
    @Headers({"url_name:ums"})
    @GET(umsPath + "member/phone/login")
    Observable<BaseEntity<String>> getVerifyCode(@Query("agentVendorCode") String agentVendorCode,
                                                 @Query("serviceComboCode") String serviceComboCode,
                                                 @Query("serviceGroupCode") String serviceGroupCode,
                                                 @Query("phoneNum") String phoneNum,
                                                 @Query("mac") String mac,
                                                 @Query("registeTime") String time,
                                                 @Query("areaCode") String areaCode,
                                                 @Query("deviceCode") String deviceCode,
                                                 @Query("businessLine") String businessLine);


    /**
     * 获取手机验证码
     *
     * @param agentVendorCode
     * @param serviceComboCode
     * @param serviceGroupCode
     * @param memberCode
     * @param phoneNum
     * @param mac
     * @param time
     * @param areaCode
     * @param businessLine
     * @return
     */
    @Headers({"url_name:ums"})
    @GET(umsPath + "member/getPhoneVerifyCode")
    Observable<BaseEntity<String>> getPhoneVerifyCode(@Header("Authorization") String bearer,
                                                      @Query("memberCode") String memberCode,
                                                      @Query("agentVendorCode") String agentVendorCode,
                                                      @Query("serviceComboCode") String serviceComboCode,
                                                      @Query("serviceGroupCode") String serviceGroupCode,
                                                      @Query("phoneNum") String phoneNum,
                                                      @Query("mac") String mac,
                                                      @Query("registeTime") String time,
                                                      @Query("areaCode") String areaCode,
                                                      @Query("source") String source,
                                                      @Query("businessLine") String businessLine);

    /**
     * crm_api/member/birthdayCoupon/
     *
     * @return
     */
    @Headers({"url_name:crm"})
    @POST("crm_api/member/birthdayCoupon")
    Observable<BaseEntity<String>> getBirthCoupon(@Header("Authorization") String bearer);

    /**
     * 手机登录
     *
     * @param agentVendorCode
     * @param serviceComboCode
     * @param serviceGroupCode
     * @param phoneNum
     * @param verifyCode
     * @param mac
     * @param time
     * @param businessLine
     * @return
     */
    @Headers({"url_name:ums"})
    @GET(umsPath + "member/phone/verify")
    Observable<BaseEntity<LoginData>> fromPhoneLogin(@Query("agentVendorCode") String agentVendorCode,
                                                     @Query("serviceComboCode") String serviceComboCode,
                                                     @Query("serviceGroupCode") String serviceGroupCode,
                                                     @Query("phoneNum") String phoneNum,
                                                     @Query("verifyCode") String verifyCode,
                                                     @Query("mac") String mac,
                                                     @Query("registeTime") String time,
                                                     @Query("businessLine") String businessLine);

    /**
     * 三方登录
     *
     * @param agentVendorCode
     * @param serviceComboCode
     * @param serviceGroupCode
     * @param areaCode
     * @param deviceCode
     * @param mac
     * @param sex
     * @param registeType         阿里 OA本地登录 默认传0 微信 QQ登录 (传登录类型 2:qq,3微信)
     * @param time
     * @param externalId
     * @param showName
     * @param showPicture
     * @return
     */
    @Headers({"url_name:ums"})
    @GET(umsPath + "member/phone/weChatLogin")
    Observable<BaseEntity<LoginData>> threeLogin(@Query("agentVendorCode") String agentVendorCode,
                                                 @Query("serviceComboCode") String serviceComboCode,
                                                 @Query("serviceGroupCode") String serviceGroupCode,
                                                 @Query("areaCode") String areaCode,
                                                 @Query("deviceCode") String deviceCode,
                                                 @Query("mac") String mac,
                                                 @Query("sex") int sex,
                                                 @Query("registeType") int registeType,
                                                 @Query("registeTime") String time,
                                                 @Query("externalId") String externalId,
                                                 @Query("showName") String showName,
                                                 @Query("showPicture") String showPicture);

    /**
     * 用户签到
     *
     * @return
     */
    @Headers({"url_name:ums"})
    @GET(umsPath + "member/phone/sign")
    Observable<BaseEntity<String>> sign();
    /**
     * 查询签到信息
     *
     * @return
     */
    @Headers({"url_name:ums"})
    @GET(umsPath + "member/phone/sign/query")
    Observable<SignBaseEntity<SigninData>> signinQuery();


    /**
     * 退出登录
     *
     * @param mac              mac
     * @param time     time
     * @param externalUserId   externalUserId
     * @param deviceCode       deviceCode
     * @return 返回json数据
     */
    @Headers({"url_name:ums"})
    @GET(umsPath + "member/tv/logout")
    Observable<BaseEntity<String>> logout(@Query("mac") String mac,
                                          @Query("registeTime") String time,
                                          @Query("externalUserId") String externalUserId,
                                          @Query("deviceCode") String deviceCode);

    /**
     * userInformation
     *
     * @param memberCode
     * @param agentVendorCode
     * @param serviceComboCode
     * @param serviceGroupCode
     * @param areaCode
     * @return
     */
    @Headers({"url_name:ums"})
    @GET(umsPath + "member/queryMemberInfo")
    Observable<BaseEntity<UserInformationData>> queryMemberInfo(@Query("memberCode") String memberCode,
                                                                @Query("agentVendorCode") String agentVendorCode,
                                                                @Query("serviceComboCode") String serviceComboCode,
                                                                @Query("serviceGroupCode") String serviceGroupCode,
                                                                @Query("areaCode") String areaCode);


    /**
     * @param memberCode
     * @param phoneNum
     * @param agentVendorCode
     * @param serviceComboCode
     * @param serviceGroupCode
     * @param areaCode
     * @param verifyCode
     * @param mac
     * @param time
     * @param source
     * @param businessLine
     * @return
     */
    @Headers({"url_name:ums"})
    @GET(umsPath + "member/modifyBindPhoneNum")
    Observable<BaseEntity<String>> modifyBindPhoneNum(@Header("Authorization") String bearer,
                                                      @Query("memberCode") String memberCode,
                                                      @Query("phoneNum") String phoneNum,
                                                      @Query("agentVendorCode") String agentVendorCode,
                                                      @Query("serviceComboCode") String serviceComboCode,
                                                      @Query("serviceGroupCode") String serviceGroupCode,
                                                      @Query("areaCode") String areaCode,
                                                      @Query("verifyCode") String verifyCode,
                                                      @Query("mac") String mac,
                                                      @Query("registeTime") String time,
                                                      @Query("source") String source,
                                                      @Query("businessLine") String businessLine);


    @Headers({"url_name:crm"})
    @POST("crm_api/member/queryMemberVipRecordByMemberCode")
    Observable<BmsBaseEntity<MyVipData>> getQueryMemberVip();

    @Headers({"url_name:crm"})
    @POST("crm_api/member/queryMemberStudyInfoList")
    Observable<BmsBaseEntity<MyStudyData>> getQueryMemberStudyInfoList(@Query("pageLimit") int pageLimit,
                                                                       @Query("pageNum") int pageNum,
                                                                       @Query("favPageNum") int favPageNum);


    /**
     * The only argument goes in the body. Retrofit writes the given RequestBody with the content
     * type and bytes the caller chose when building it, so the caller owns the serialisation. The
     * path spells out "bms_api/" instead of using bmsPath, so it would not follow a change to that
     * constant. The response is a BmsBaseEntity whose data is a List of MyCourse rather than a
     * single object, so callers iterate over the elements instead of reading one entity.
     */
    @Headers({"url_name:bms"})
    @POST("bms_api/ccms/member/queryCourseOrderInfo")
    Observable<BmsBaseEntity<List<MyCourse>>> getQueryCourseOrderInfo(@Body RequestBody alipayBody);

    @GET(umsPath + "member/getPlayHistoryInfoByMember")
    @Headers("url_name:ums")
    Observable<BaseEntity<PlayHistorysData>> getPlayHistoryInfoByMember(@Header("Authorization") String bearer,
                                                                        @Query("memberCode") String memberCode,
                                                                        @Query("userCode") String userCode,
                                                                        @Query("areaCode") String areaCode,
                                                                        @Query("queryType") int queryType,
                                                                        @Query("serviceComboCode") String serviceComboCode,
                                                                        @Query("serviceGroupCode") String serviceGroupCode,
                                                                        @Query("pageLimit") int pageLimit,
                                                                        @Query("pageNum") int pageNum,
                                                                        @Query("seriesCode") String seriesCode);


    /**
     * Stores one play-history entry using a GET, so every field is URL-encoded into the query
     * string, including titles and both picture URLs, and long values make the URL long. Retrofit
     * turns non-String arguments into text with toString before encoding; for example, coursePoint
     * 3, learnProgress 0.5f and source 1 appear as coursePoint=3&learnProgress=0.5&source=1. Those
     * three are primitives and are always sent, whereas a null playPoint, volumnCount or other
     * String is omitted. The memberCode, userCode, areaCode, serviceComboCode and serviceGroupCode
     * keys match those used by getPlayHistoryInfoByMember and the two delete calls below.
     */
    @GET(umsPath + "member/setPlayHistoryInfoByMember")
    @Headers("url_name:ums")
    Observable<BaseEntity<String>> addPlayHistoryInfoByMember(@Header("Authorization") String bearer,
                                                              @Query("memberCode") String memberCode,
                                                              @Query("userCode") String userCode,
                                                              @Query("deviceCode") String deviceCode,
                                                              @Query("serviceComboCode") String serviceComboCode,
                                                              @Query("serviceGroupCode") String serviceGroupCode,
                                                              @Query("areaCode") String areaCode,
                                                              @Query("mac") String mac,
                                                              @Query("seriesName") String seriesName,
                                                              @Query("seriesCode") String seriesCode,
                                                              @Query("programCode") String programCode,
                                                              @Query("programName") String programName,
                                                              @Query("productCode") String productCode,
                                                              @Query("playPoint") String playPoint,
                                                              @Query("coursePoint") int coursePoint,
                                                              @Query("learnProgress") float learnProgress,
                                                              @Query("pictureUrl") String pictureUrl,
                                                              @Query("pictureUrl1") String pictureUrl1,
                                                              @Query("source") int source,
                                                              @Query("volumnCount") String volumnCount);


    /**
     * Removes selected history entries. The series to drop go in a single seriesCodes String, so
     * when several are removed the caller must join them into that one value in the form the
     * server accepts, and Retrofit encodes it as one parameter. Unlike the read and write calls
     * above, this method takes no Authorization argument. The other five keys repeat those of
     * getPlayHistoryInfoByMember, so the same member and service codes identify the history being
     * changed. A null seriesCodes is left out of the query rather than sent as an empty value.
     */
    @GET(umsPath + "member/deletePlayHistoryInfo")
    @Headers("url_name:ums")
    Observable<BaseEntity<String>> deletePlayHistoryInfo(@Query("memberCode") String memberCode,
                                                         @Query("userCode") String userCode,
                                                         @Query("areaCode") String areaCode,
                                                         @Query("seriesCodes") String seriesCodes,
                                                         @Query("serviceComboCode") String serviceComboCode,
                                                         @Query("serviceGroupCode") String serviceGroupCode);


    /**
     * Uses the same keys as deletePlayHistoryInfo except seriesCodes, so the request names no
     * individual series, only the member, user, area and service codes. As with the single delete,
     * no Authorization header is passed. A null argument drops its key from the URL instead of
     * failing on the device; passing a null memberCode, for instance, still sends the request,
     * just without that key.
     */
    @GET(umsPath + "member/deleteAllPlayHistoryInfo")
    @Headers("url_name:ums")
    Observable<BaseEntity<String>> deleteAllPlayHistoryInfo(@Query("memberCode") String memberCode,
                                                            @Query("userCode") String userCode,
                                                            @Query("areaCode") String areaCode,
                                                            @Query("serviceComboCode") String serviceComboCode,
                                                            @Query("serviceGroupCode") String serviceGroupCode);


    /**
     * Pages through the member's favourites on the crm service; the path keeps its own spelling,
     * and the server matches it exactly, so it must not be corrected in one place only. pageLimit
     * and pageNum are ints and are always sent, while memberCode and serviceComboCode are omitted
     * when null. requestDetailCollect and setCollectDelete write to the same crm favourites using
     * the same memberCode and serviceComboCode key names. The result comes in a BmsBaseEntity
     * rather than a BaseEntity, so it is read through a different wrapper type.
     */
    @Headers({"url_name:crm"})//收藏过的课程
    @GET("crm_api/member/getFaovouriteInfoByMember")
    Observable<BmsBaseEntity<MyCollectionData>> getFaovouriteInfoByMember(@Query("memberCode") String memberCode,
                                                                          @Query("pageLimit") int pageLimit,
                                                                          @Query("pageNum") int pageNum,
                                                                          @Query("serviceComboCode") String serviceComboCode);


    /**
     * Fetches category images from the edu service, keyed by service group, category and package.
     * Each of the three Strings is omitted when null, so the query carries only the codes the
     * caller supplies. For example, serviceGroupCode "g", a null categoryCode and packageCode "p"
     * produce ?serviceGroupCode=g&packageCode=p. The server returns the images inside an
     * OrderImgsData entity.
     */
    @GET("edu_api/category!getCatImages")
    @Headers("url_name:edu")
    Observable<BaseEntity<OrderImgsData>> getOrderImgs(@Query("serviceGroupCode") String serviceGroupCode,
                                                       @Query("categoryCode") String categoryCode, @Query("packageCode") String packageCode);

    /**
     * Returns the top-level category list for one service group, wrapped as
     * BaseEntity<List<ListCateGoryData>>. This is the only argument, so a null value sends the
     * request with no query string at all. getChildCategory below takes a categoryCode under the
     * same key name used by getOrderImgs.
     */
    @GET("edu_api/category!getCategoryList")
    @Headers("url_name:edu")
    Observable<BaseEntity<List<ListCateGoryData>>> getCategory(@Query("serviceGroupCode") String serviceGroupCode);

    /**
     * Asks the edu service for the child categories of one categoryCode within a service group.
     * Both keys are omitted when null. The response data is a List of ChildCategoryData rather
     * than a single object.
     */
    @GET("edu_api/category!getChildCategory")
    @Headers("url_name:edu")
    Observable<BaseEntity<List<ChildCategoryData>>> getChildCategory(
            @Query("serviceGroupCode") String serviceGroupCode,
            @Query("categoryCode") String categoryCode);


    /**
     * Asks the bms service to create a free order from nothing but an orderCode. No member, price
     * or service code is sent with it, and the result wrapper carries only a String. The path is
     * built from bmsPath, so it moves with that constant.
     */
    @GET(bmsPath + "member/createFreeOrder")
    @Headers("url_name:bms")
    Observable<BaseEntity<String>> createFreeOrder(@Query("orderCode") String orderCode);


    /**
     * 创建预订单
     *
     * @param productCode
     * @param memberCode
     * @param agentVendorCode
     * @param serviceComboCode
     * @param serviceGroupCode
     * @param vendorPolicyCode
     * @param price
     * @param source
     * @param seriesCode
     * @param requestTime
     * @param couponCode
     * @param couponDictionaryCode
     * @param code
     * @return
     */
    @GET(bmsPath + "member/createPreOrder")
    @Headers("url_name:bms")
    Observable<BaseEntity<OrderCreateOrderData>> createPreOrder(@Query("productCode") String productCode,
                                                                @Query("memberCode") String memberCode,
                                                                @Query("agentVendorCode") String agentVendorCode,
                                                                @Query("serviceComboCode") String serviceComboCode,
                                                                @Query("serviceGroupCode") String serviceGroupCode,
                                                                @Query("vendorPolicyCode") String vendorPolicyCode,
                                                                @Query("price") String price,
                                                                @Query("source") String source,
                                                                @Query("seriesCode") String seriesCode,
                                                                @Query("requestTime") String requestTime,
                                                                @Query("couponCode") String couponCode,
                                                                @Query("couponDictionaryCode") String couponDictionaryCode,
                                                                @Query("code") String code);


    /**
     * Calls the same member/deletePreOrderByCode path with the same two keys as
     * deletePreOrderByCode below, so the two method names produce identical requests and
     * responses. Each has its own annotation, though, so changing the path on one of them leaves
     * the other still calling the old one.
     */
    @GET(bmsPath + "member/deletePreOrderByCode")
    @Headers("url_name:bms")
    Observable<BaseEntity<String>> getCancleOrder(@Query("memberCode") String memberCode,
                                                  @Query("preOrderCode") String preOrderCode);


    /**
     * Deletes a pre-order by its code for a member, with both values sent in the query and either
     * omitted when null. The preOrderCode key name is the same one used by
     * requestCreatePrePayOrder, requestQueryPayResult and requestLooperPayResult further down. The
     * response carries only a String.
     */
    @GET(bmsPath + "member/deletePreOrderByCode")
    @Headers("url_name:bms")
    Observable<BaseEntity<String>> deletePreOrderByCode(@Query("memberCode") String memberCode,
                                                        @Query("preOrderCode") String preOrderCode);

    /**
     * 获取我的订单列表
     *
     * @param memberCode
     * @param AgentCode
     * @param serviceComboCode
     * @param serviceGroupCode
     * @param orderType
     * @param pageLimit
     * @param pageNumber
     * @param orderSource
     * @return
     */
    @GET(bmsPath + "member/getOrderList")
    @Headers("url_name:bms")
    Observable<BaseEntity<OrderListData>> getOrderList(@Query("memberCode") String memberCode,
                                                       @Query("agentVendorCode") String AgentCode,
                                                       @Query("serviceComboCode") String serviceComboCode,
                                                       @Query("serviceGroupCode") String serviceGroupCode,
                                                       @Query("orderType") int orderType,
                                                       @Query("pageLimit") int pageLimit,
                                                       @Query("pageNum") int pageNumber,
                                                       @Query("source") int orderSource);

    /**
     * 获取我的订单列表
     *
     * @param memberCode        memberCode
     * @param AgentCode         AgentCode
     * @param serviceComboCode  serviceComboCode
     * @param serviceGroupCode  serviceGroupCode
     * @param orderType         orderType
     * @param pageLimit         pageLimit
     * @param pageNumber        pageNumber
     * @param source            source
     * @return
     */
    @GET(bmsPath + "member/getOrderList")
    @Headers("url_name:bms")
    Observable<BaseEntity<UserOrdersData>> getUserAllOrder(@Query("memberCode") String memberCode,
                                                           @Query("agentVendorCode") String AgentCode,
                                                           @Query("serviceComboCode") String serviceComboCode,
                                                           @Query("serviceGroupCode") String serviceGroupCode,
                                                           @Query("orderType") int orderType,
                                                           @Query("pageLimit") int pageLimit,
                                                           @Query("pageNum") int pageNumber,
                                                           @Query("source") int source);


    /**
     * Fetches the detail of one order. The parameter named AgentCode is sent under the key
     * agentVendorCode, as it is in getOrderList and getUserAllOrder. orderStatus is an int, so it
     * is always included; for example, passing 0 still sends orderStatus=0. getOrderList and
     * getUserAllOrder above send identical keys to the same path but parse the response into
     * different entity types, OrderListData and UserOrdersData.
     */
    @GET(bmsPath + "member/getOrderDetail")
    @Headers("url_name:bms")
    Observable<BaseEntity<OrderDetailData>> getOrderDetail(@Query("memberCode") String memberCode,
                                                           @Query("orderCode") String orderCode,
                                                           @Query("agentVendorCode") String AgentCode,
                                                           @Query("serviceComboCode") String serviceComboCode,
                                                           @Query("serviceGroupCode") String serviceGroupCode,
                                                           @Query("orderStatus") int orderStatus);


    /**
     * 获取全部产品价格
     *
     * @param serviceGroupCode
     * @param serviceComboCode
     * @return
     */
    @GET(bmsPath + "price!getAllAssetPrices")
    @Headers("url_name:bms")
    Observable<BmsBaseEntity<OrderPricesData>> getAllAssetPrices(@Query("serviceGroupCode") String serviceGroupCode,
                                                                 @Query("serviceComboCode") String serviceComboCode);

    /**
     * 收藏状态的获取
     *
     * @param memberCode
     * @return
     */
    @GET("crm_api/member/getProductIsFavourite")
    @Headers("url_name:crm")
    Observable<BmsBaseEntity<DetailCollectStateData>> requestDetailCollectState(
            @Query("memberCode") String memberCode,
            @Query("productCode") String productCode);


    /**
     * 课程详情页接口
     *
     * @param cache
     * @param domainCodes
     * @param serviceGroupCode
     * @param userCode
     * @param productCode
     * @return
     */
    @GET("edu_api/seriesInfo!getSeriesInfoByCode")
    @Headers("url_name:edu")
    Observable<BaseEntity<DetailData>> requestDetailData(
            @Query("cache") String cache,
            @Query("domainCodes") String domainCodes,
            @Query("serviceGroupCode") String serviceGroupCode,
            @Query("userCode") String userCode,
            @Query("productCode") String productCode,
            @Query("extraInformation") String extraInformation);


    /**
     * 详情页推荐
     *
     * @param userCode
     * @param serviceGroupCode
     * @param packageCode
     * @param productCode
     * @param commodiytType
     * @param recommendType
     * @param pageLimit
     * @param pageNum
     * @param extraInformation
     * @return
     */
    @GET("edu_api/commodityList!getRecommendList")
    @Headers("url_name:edu")
    Observable<BaseEntity<DetailRecommendData>> requestDetailRecommendData(
            @Query("userCode") String userCode,
            @Query("serviceGroupCode") String serviceGroupCode,
            @Query("packageCode") String packageCode,
            @Query("productCode") String productCode,
            @Query("commodityType") String commodiytType,
            @Query("recommendType") String recommendType,
            @Query("pageLimit") int pageLimit,
            @Query("pageNum") int pageNum,
            @Query("extraInformation") String extraInformation);


    /**
     * 获取是否领取了生日礼物
     *
     * @return
     */
    @Headers({"url_name:crm"})
    @POST("crm_api/member/getIsRecivedBirthdayCoupon")
    Observable<BmsBaseEntity<IsRecivedBirthdayCouponData>> getIsRecivedBirthdayCoupon();

    /**
     * VIP课程推荐
     *
     * @param serviceGroupCode
     * @param limit
     * @return
     */
    @GET("edu_api/recommend!getVIPSeriesInfo")
    @Headers("url_name:edu")
    Observable<BaseEntity<VipClassRecommenData>> getVIPSeriesInfo(@Query("serviceGroupCode") String serviceGroupCode,
                                                                  @Query("limit") int limit);

    /**
     * 创建发票信息
     *
     * @return
     */
    @POST(bmsPath + "member/createInvoiceInfo")
    @Headers("url_name:bms")
    Observable<BaseEntity<String>> getCreateInvoiceInfo(@Query("orderCode") String orderCode,
                                                        @Query("memberCode") String memberCode,
                                                        @Query("type") int type,
                                                        @Query("titleType") int titleType,
                                                        @Query("invoiceTitle") String invoiceTitle,
                                                        @Query("entityName") String entityName,
                                                        @Query("taxpayerNumber") String taxpayerNumber,
                                                        @Query("registerAddress") String registerAddress,
                                                        @Query("registerPhoneNum") String registerPhoneNum,
                                                        @Query("depositBank") String depositBank,
                                                        @Query("bankAccount") String bankAccount,
                                                        @Query("receiveName") String receiveName,
                                                        @Query("receivePhoneNum") String receivePhoneNum,
                                                        @Query("receiveAddress") String receiveAddress);

    /**
     * 批量删除收藏
     *
     * @param memberCode
     * @param productCodes
     * @param serviceComboCode
     * @return
     */
    @GET("crm_api/member/batchDelFavouriteByMember")
    @Headers("url_name:crm")
    Observable<BaseEntity<String>> setCollectDelete(@Query("memberCode") String memberCode,
                                                    @Query("productCodes") String productCodes,
                                                    @Query("serviceComboCode") String serviceComboCode);

    /**
     * @param userCode
     * @param serviceGroupCode
     * @return
     */
    @GET(umsPath + "user!setDelFavouriteInfoByUser")
    @Headers("url_name:ums")
    Observable<BaseEntity<String>> setCollectDeleteAll(@Query("userCode") String userCode,
                                                       @Query("serviceGroupCode") String serviceGroupCode,
                                                       @Query("serviceComboCode") String serviceComboCode,
                                                       @Query("assetType") int assetType);

    /**
     * 详情页收藏
     *
     * @param memberCode       memberCode
     * @param serviceComboCode serviceComboCode
     * @param productCode      productCode
     * @param pictureUrl       pictureUrl
     * @param pictureUrl1      pictureUrl1
     * @param productName      productName
     * @param assetType        assetType
     * @param operFlag         1：收藏 2：取消收藏
     * @param source           1：手机，2：电视
     * @return
     */
    @GET("crm_api/member/setFavouriteInfoByMember")
    @Headers("url_name:crm")
    Observable<BaseEntity<String>> requestDetailCollect(@Query("memberCode") String memberCode,
                                                        @Query("serviceComboCode") String serviceComboCode,
                                                        @Query("productCode") String productCode,
                                                        @Query("pictureUrl") String pictureUrl,
                                                        @Query("pictureUrl1") String pictureUrl1,
                                                        @Query("productName") String productName,
                                                        @Query("assetType") int assetType,
                                                        @Query("operFlag") int operFlag,
                                                        @Query("source") int source,
                                                        @Query("serviceGroupCode") String serviceGroupCode,
                                                        @Query("contentType") String contentType,
                                                        @Query("itemCode") String itemCode);


    /**
     * 首页导航接口
     *
     * @param serviceComboCode
     * @param extraInformation
     * @return
     */
    @GET("oms_api/serviceGroup!getNavigationInfo")
    @Headers("url_name:oms")
    Observable<BaseEntity<HomeNavigationData>> getHomeNavigationInfo(@Query("serviceComboCode") String serviceComboCode,
                                                                     @Query("extraInformation") String extraInformation);

    /**
     * 首页推荐接口
     *
     * @param serviceComboCode
     * @param navItemCode
     * @param extraInformation
     * @return
     */
    @GET("oms_api/recommend5/info")
    @Headers("url_name:oms")
    Observable<BaseEntity<HomeRecommendData>> getHomeRecommendInfo(@Query("comboCode") String serviceComboCode,
                                                                   @Query("navItemCode") String navItemCode,
                                                                   @Query("extraInformation") String extraInformation);


    /**
     * 学生信息查询接口
     *
     * @return
     */
    @Headers({"url_name:crm"})
    @GET("crm_api/member/studentInfo")
    Observable<BmsBaseEntity<UserInfoData>> getStudentInfo(@Query("source") String source);


    /**
     * 学生信息设置接口
     *
     * @return
     */
    @Headers({"url_name:crm"})
    @POST("crm_api/member/studentInfo")
    Observable<BaseEntity<String>> setStudentInfo(@Body RequestBody requestBody);

    /**
     * 反馈信息
     *
     * @return
     */
    @Headers({"url_name:ums"})
    @POST(umsPath + "member/setSuggestionByMember")
    Observable<BaseEntity<String>> feedBack(@Body RequestBody fileRequestBody,
                                            @Header("Authorization") String bearer);


    /**
     * 联想接口
     *
     * @param serviceGroupCode
     * @param pinyin
     * @return
     */
    @GET("edu_api/tips!getListInfo")
    @Headers("url_name:edu")
    Observable<BaseEntity<SearchVagueMatchingData>> getVagueMatching(@Query("sgCode") String serviceGroupCode,
                                                                     @Query("pinyin") String pinyin,
                                                                     @Query("limit") int limit);


    /**
     * 搜索结果
     *
     * @param serviceGroupCode serviceGroupCode
     * @param userCode         userCode
     * @param memberCode       memberCode
     * @param topics           topics
     * @param values           values
     * @param mustKey          mustKey
     * @param pageLimit        pageLimit
     * @param pageNum          pageNum
     * @return
     */
    @GET("edu_api/v1/seriesList!education?")
    @Headers("url_name:edu")
    Observable<BaseEntity<SearchResultData>> getSearchResult(@Query("serviceGroupCode") String serviceGroupCode,
                                                             @Query("userCode") String userCode,
                                                             @Query("memberCode") String memberCode,
                                                             @Query("topics") String topics,
                                                             @Query("values") String values,
                                                             @Query("mustKey") String mustKey,
                                                             @Query("pageLimit") int pageLimit,
                                                             @Query("pageNum") int pageNum);

    /**
     * 搜索结果热词接口
     *
     * @param serviceComboCode serviceComboCode
     * @param boxType        1：热搜2：儿童锁热门搜索词3：大家正在看
     * @return
     */
    @GET("oms_api/v1/recommend/box")
    @Headers("url_name:oms")
    Observable<BaseEntity<List<SearchRecommendData>>> getRecommend(@Query("comboCode") String serviceComboCode,
                                                                   @Query("boxType") int boxType);


    /**
     * 活动，产品包-原来的专辑
     *
     * @param serviceGroupCode
     * @param packageCode
     * @param pageLimit
     * @param pageNum
     * @param extraInformation
     * @return
     */
    @GET("edu_api/packageInfo!getPackageInfoByCode")
    @Headers("url_name:edu")
    Observable<BaseEntity<SpecialData>> getSpecialData(@Query("serviceGroupCode") String serviceGroupCode,
                                                       @Query("packageCode") String packageCode,
                                                       @Query("pageLimit") int pageLimit,
                                                       @Query("pageNum") int pageNum,
                                                       @Query("extraInformation") String extraInformation);


    /**
     * 元气VIP页面数据
     *
     * @param serviceComboCode
     * @param serviceGroupCode
     * @param productCode
     * @param authCode
     * @return
     */
    @GET(bmsPath + "price!getProductPricing")
    @Headers("url_name:bms")
    Observable<BmsBaseEntity<OrderPricesData>> getOrderPricesData(@Query("serviceComboCode") String serviceComboCode,
                                                                  @Query("serviceGroupCode") String serviceGroupCode,
                                                                  @Query("productCode") String productCode,
                                                                  @Query("authCode") String authCode,
                                                                  @Query("memberCode") String memberCode,
                                                                  @Query("hasAuth") String hasAuth);

    /**
     * 创建预支付订单
     *
     * @param preOrderCode
     * @param ip
     * @param payType
     * @param requestTime
     * @return
     */
    @GET(bmsPath + "member/createPrePayOrder")
    @Headers("url_name:bms")
    Observable<BaseEntity<WechatPrePayOrderData>> requestCreatePrePayOrder(@Query("preOrderCode") String preOrderCode,
                                                                           @Query("ip") String ip,
                                                                           @Query("payType") int payType,
                                                                           @Query("requestTime") String requestTime);


    /**
     * @param packageCode
     * @param serviceGroupCode
     * @param serviceComboCode
     * @param memberCode
     * @param hasAuth
     * @return
     */
    @GET(bmsPath + "price/getPkgPricing")
    @Headers("url_name:bms")
    Observable<BmsBaseEntity<OrderPricesData>> getPkgPricing(@Query("packageCode") String packageCode,
                                                             @Query("serviceGroupCode") String serviceGroupCode,
                                                             @Query("serviceComboCode") String serviceComboCode,
                                                             @Query("memberCode") String memberCode,
                                                             @Query("hasAuth") String hasAuth);


    /**
     * 查询支付结果
     *
     * @param memberCode
     * @param preOrderCode
     * @return
     */
    @GET(bmsPath + "member/getPayResult")
    @Headers("url_name:bms")
    Observable<BaseEntity<PayResultData>> requestQueryPayResult(@Query("memberCode") String memberCode,
                                                                @Query("preOrderCode") String preOrderCode,
                                                                @Query("queryType") int queryType);

    /**
     * 轮询支付结果
     *
     * @param memberCode
     * @param preOrderCode
     * @return
     */
    @GET(bmsPath + "member/getPayResultCycle")
    @Headers("url_name:bms")
    Observable<BaseEntity<PayResultData>> requestLooperPayResult(@Query("memberCode") String memberCode,
                                                                 @Query("preOrderCode") String preOrderCode);


    /**
     * 上传证书
     *
     * @param parts
     * @return
     */
    @Headers({"url_name:crm"})
    @Multipart
    @POST("crm_api/cert/upload")
    Observable<BaseEntity<String>> uploadCertificate(@Part List<MultipartBody.Part> parts);

    /**
     * CertList
     *
     * @param memberCode
     * @return
     */
    @Headers({"url_name:crm"})
    @POST("crm_api/cert/getCertList")
    Observable<BmsBaseEntity<CertListData>> requestGetCertList(@Query("memberCode") String memberCode);

    /**
     * 证书获取状态
     *
     * @param memberCode
     * @param assetCode
     * @return
     */
    @Headers({"url_name:crm"})
    @POST("crm_api/cert/certStatus")
    Observable<BmsBaseEntity<CertStatusData>> requestCertStatus(@Query("memberCode") String memberCode,
                                                                @Query("assetCode") String assetCode);

    /**
     * Asks the bms service to create a confirmed order from an orderCode and an
     * externalTransactionId. Because this is a GET, both values travel in the URL query; a null
     * externalTransactionId is dropped rather than sent empty. The result wrapper carries only a
     * String.
     */
    @GET(bmsPath + "member/createConfirmOrder")
    @Headers("url_name:bms")
    Observable<BaseEntity<String>> requestCreateConfirmOrder(@Query("orderCode") String orderCode,
                                                             @Query("externalTransactionId") String externalTransactionId);


    /**
     * 考试科目
     *
     * @param assetCode
     * @param assetType
     * @param serviceGroupCode
     * @param memberCode
     * @param examinCode
     * @param answerId
     * @return
     */
    @GET("edu_api/examintion/getInfo")
    @Headers("url_name:edu")
    Observable<BaseEntity<List<TestSubjectData>>> getTestSubject(@Query("assetCode") String assetCode,
                                                                 @Query("assetType") String assetType,
                                                                 @Query("SGCode") String serviceGroupCode,
                                                                 @Query("memberCode") String memberCode,
                                                                 @Query("examinCode") String examinCode,
                                                                 @Query("answerId") String answerId);


    /***
     * getCoupon
     * @return
     */
    @Headers({"url_name:crm"})
    @GET("crm_api/member/coupon")
    Observable<BmsBaseEntity<CouponData>> getCoupon(@Query("type") String type,
                                                    @Query("pageNum") int pageNum,
                                                    @Query("pageSize") int pageSize);

    /**
     * getCoupon
     *
     * @param type
     * @param price
     * @param pageNum
     * @param pageSize
     * @return
     */
    @Headers({"url_name:crm"})
    @GET("crm_api/member/coupon")
    Observable<BmsBaseEntity<CouponData>> getCoupon(@Query("type") String type,
                                                    @Query("price") int price,
                                                    @Query("pageNum") int pageNum,
                                                    @Query("pageSize") int pageSize);

    /**
     * requestAllOrderInfo
     *
     * @return
     */
    @Headers({"url_name:bms"})
    @GET("bms_api/member/queryMemberOrderInfo")
    Observable<BmsBaseEntity<MyOrderData>> queryMemberOrderInfo();

    /**
     * Asks the crm service for a link for the given platform value. The response is a
     * BmsBaseEntity whose data is a plain String rather than an entity type, so the result is read
     * as text. A null platform sends the request without that key.
     */
    @Headers({"url_name:crm"})//VIP权益跳转URL
    @GET("crm_api/crm/vipRightsUrl")
    Observable<BmsBaseEntity<String>> getVipRightsUrl(@Query("platform") String platform);

    /***
     * getActivate
     * @return
     */
    @GET("ccms_api/api/card/activate")
    @Headers("url_name:ccms")
    Observable<BaseEntity<List<ActivateData>>> getActivate(@Query("code") String code,
                                                           @Query("activateCode") String activateCode,
                                                           @Query("memberCode") String memberCode,
                                                           @Query("serviceComboCode") String serviceComboCode,
                                                           @Query("serviceGroupCode") String serviceGroupCode,
                                                           @Query("commodityCode") String commodityCode,
                                                           @Query("policyCode") String policyCode,
                                                           @Query("paramSign") String paramSign);

    /**
     * getVerification
     * @return
     */
    @GET("ccms_api/api/card/verification")
    @Headers("url_name:ccms")
    Observable<BaseEntity<VerificationData>> getVerification(@Query("code") String code,
                                                             @Query("activateCode") String activateCode,
                                                             @Query("serviceComboCode") String serviceComboCode,
                                                             @Query("paramSign") String paramSign);

    /**
     * getAnswerInfo
     * @return
     */
    @GET("edu_api/answer/getAnswerInfo")
    @Headers("url_name:edu")
    Observable<BaseEntity<AnswerInfoData>> requestgetAnswerInfo(@Query("SGCode") String serviceGroupCode,
                                                                @Query("assetCode") String assetCode,
                                                                @Query("assetType") int assetType,
                                                                @Query("memberCode") String memberCode);

    /***
     *
     * @param body
     * @return
     */
    @Headers({"url_name:edu"})
    @POST("edu_api/answer/insertAnswer")
    Observable<BaseEntity<TestResultData>> getCommitTestResult(@Body RequestBody body);

    /**
     * Paging uses the key pageNumber here, not pageNum as in the other paged calls. Both paging
     * values are Strings, so passing null leaves that key out of the request.
     */
    @GET("edu_api/category!getCategoryTreeSeries")
    @Headers("url_name:edu")
    Observable<BaseEntity<ListData>> getListData(@Query("serviceGroupCode") String serviceGroupCode,
                                                        @Query("categoryCode") String categoryCode,
                                                        @Query("pageNumber") String pageNumber,
                                                        @Query("pageLimit") String pageLimit);

}
