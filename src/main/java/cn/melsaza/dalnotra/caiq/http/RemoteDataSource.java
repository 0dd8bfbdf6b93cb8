/*
 * Builds the app's one shared Retrofit service and keeps it in a lazily created singleton. The
 * private constructor runs initRetrofit once: it builds an OkHttp client with timeouts, a request
 * interceptor, body logging, a TLS socket factory and a hostname check, then creates the
 * RetrofitService proxy that Apiservice returns. Certificate trust comes from the platform
 * default, and hostnames are limited to those of the AppConstant base URLs.
 */
package cn.melsaza.dalnotra.caiq.http;

import android.util.Log;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.http.gson.ResponseConverterFactory;
import cn.melsaza.dalnotra.caiq.http.interceptor.RequestInterceptor;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RemoteDataSource {

    private Retrofit retrofit;

    private static RemoteDataSource remoteDataSource = null;
    private RetrofitService retrofitService;

    private RemoteDataSource() {
        initRetrofit();
    }

    public static RemoteDataSource getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from each building an instance.
        if (remoteDataSource == null) {
            synchronized (RemoteDataSource.class) {
                if (remoteDataSource == null) {
                    remoteDataSource = new RemoteDataSource();
                }
            }
        }
        return remoteDataSource;
    }

    public static String cerNames[] = {
            "3067389__dfedu.cp70.ott.cibntv.net.pem",
            "report.ott.dalnotra.cn.crt"
    };

    private void initRetrofit() {

        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Output goes to logcat under the tag cibn; at BODY level that includes headers
                // and full bodies.
                Log.d("cibn", "message : " + message);
            }
        });
        loggingInterceptor.setLevel(level);

        // Interceptors run in the order added, so logging sees the request after any change
        // RequestInterceptor makes. Each timeout is 15 * 1000 ms, that is 15 seconds.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(15 * 1000, TimeUnit.MILLISECONDS).addInterceptor(new RequestInterceptor())
                .addInterceptor(loggingInterceptor).sslSocketFactory(createSSLSocketFactory(), new MyX509TrustManager())
                .hostnameVerifier(new MyHostnameVerifier());

        OkHttpClient build = builder.build();

        // Relative service paths resolve against the OMS base URL; the RxJava2 adapter lets
        // service methods return Rx types.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConstant.OMS_BASE_URL)
                .client(build)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ResponseConverterFactory.create()).build();

        // Built once here; every Apiservice call returns this same proxy.
        retrofitService = retrofit.create(RetrofitService.class);
    }

    /**
     * Accepts a connection only when the peer host name equals the host of one of seven configured
     * base URLs.
     */
    public class MyHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return isHostOf(AppConstant.OMS_BASE_URL, s) || isHostOf(AppConstant.UMS_BASE_URL, s)
                    || isHostOf(AppConstant.EDU_BASE_URL, s) || isHostOf(AppConstant.BMS_BASE_URL, s)
                    || isHostOf(AppConstant.CRM_BASE_URL, s) || isHostOf(AppConstant.REPORT_BASE_URL, s)
                    || isHostOf(AppConstant.CARD_BASE_URL, s);
        }

        /** True when s is exactly the host of the given base URL. */
        private boolean isHostOf(String baseUrl, String s) {
            // A base URL that HttpUrl cannot parse gives null and counts as no match; the
            // comparison is exact, so a subdomain of a listed host fails.
            HttpUrl url = HttpUrl.parse(baseUrl);
            return url != null && url.host().equals(s);
        }
    }

    /**
     * 获取api接口对象
     */
    public RetrofitService Apiservice() {
        return retrofitService;
    }

    /**
     * Trusts what the platform trusts: the system's certificates, or those of the
     * javax.net.ssl.trustStore setting.
     */
    public static class MyX509TrustManager implements X509TrustManager {

        /** Loaded once: the SSL context and OkHttp each hold an instance of this class. */
        private static final X509TrustManager platform = platformTrustManager();

        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            platform.checkClientTrusted(chain, authType);
        }

        /**
         * Forwards to the platform manager, which throws CertificateException for a chain it
         * rejects.
         */
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            platform.checkServerTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return platform.getAcceptedIssuers();
        }

        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use its default trust source; the first
                // manager returned is cast as the X.509 one.
                factory.init((KeyStore) null);
                return (X509TrustManager) factory.getTrustManagers()[0];
            } catch (GeneralSecurityException e) {
                // Thrown while the static platform field is initialized, so the first use of this
                // class fails with ExceptionInInitializerError.
                throw new IllegalStateException(e);
            }
        }
    }

    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is sent; server chains are checked by a
            // MyX509TrustManager.
            sc.init(null, new TrustManager[]{new MyX509TrustManager()}, new SecureRandom());

            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }

        // Any exception during setup leaves this null, and initRetrofit passes that null straight
        // to the OkHttp builder.
        return sSLSocketFactory;
    }

}
