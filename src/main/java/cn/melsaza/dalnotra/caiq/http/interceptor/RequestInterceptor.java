/*
 * An OkHttp interceptor that stamps every request with an Authorization header from
 * AppConstant.hqhy_token. It also lets a call pick its backend through a url_name header. When
 * url_name matches a known service, that header is dropped and the URL's scheme, host and port are
 * swapped for those of the matching base URL, while path and query stay. Requests without
 * url_name, or with an unknown value, keep their URL but still carry the token.
 */
package cn.melsaza.dalnotra.caiq.http.interceptor;

import android.util.Log;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {

    private String TAG = RequestInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        //获取请求
        Request request = chain.request();
        //添加鉴权头
        Request.Builder builder = request.newBuilder()
                .header("Authorization", AppConstant.hqhy_token);
        // Only the first url_name value is used, and removeHeader drops every value with that
        // name.
        List<String> headers = request.headers("url_name");
        if (null != headers && headers.size() > 0) {
            //移除
            builder.removeHeader("url_name");
            String headerValue = headers.get(0);
            HttpUrl newBaseUrl = null;
            // For example, url_name "bms" keeps the request's path and query but sends it to the
            // scheme, host and port of BMS_BASE_URL.
            if ("oms".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse(AppConstant.OMS_BASE_URL);
            } else if ("bms".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse(AppConstant.BMS_BASE_URL);
            } else if ("ums".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse(AppConstant.UMS_BASE_URL);
            } else if ("crm".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse(AppConstant.CRM_BASE_URL);
            } else if ("edu".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse(AppConstant.EDU_BASE_URL);
            } else if ("report".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse(AppConstant.REPORT_BASE_URL);
            } else if ("ccms".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse(AppConstant.CARD_BASE_URL);
            }
            // HttpUrl.parse returns null for an unparseable base URL, and that case goes to the
            // else branch in the same way as an unknown name.
            if (null != newBaseUrl && !"".equals(newBaseUrl)) {
                // Only scheme, host and port are replaced, so any path in the base URL is not
                // added to the request.
                HttpUrl newUrl = request.url()
                        .newBuilder()
                        .scheme(newBaseUrl.scheme())
                        .host(newBaseUrl.host())
                        .port(newBaseUrl.port())
                        .build();

                Log.e(TAG, "最终 : " + newUrl.toString());
                Request newRequest = builder.url(newUrl).build();
                return chain.proceed(newRequest);
            } else {
                // Built from builder, which already carries the token and drops url_name.
                Request newRequest = builder.build();
                return chain.proceed(newRequest);
            }
        } else {
            // Without url_name, the request keeps its URL and carries the Authorization header.
            return chain.proceed(builder.build());
        }
    }
}
