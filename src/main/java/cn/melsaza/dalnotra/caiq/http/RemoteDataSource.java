package cn.melsaza.dalnotra.caiq.http;

import android.util.Log;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.http.gson.ResponseConverterFactory;
import cn.melsaza.dalnotra.caiq.http.interceptor.RequestInterceptor;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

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
                Log.d("cibn", "message : " + message);
            }
        });
        loggingInterceptor.setLevel(level);

        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(15 * 1000, TimeUnit.MILLISECONDS).addInterceptor(new RequestInterceptor())
                .addInterceptor(loggingInterceptor).sslSocketFactory(createSSLSocketFactory(), new MyX509TrustManager())
                .hostnameVerifier(new MyHostnameVerifier());

        OkHttpClient build = builder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl(AppConstant.OMS_BASE_URL)
                .client(build)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ResponseConverterFactory.create()).build();

        retrofitService = retrofit.create(RetrofitService.class);
    }

    public class MyHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return AppConstant.OMS_BASE_URL.contains(s) || AppConstant.UMS_BASE_URL.contains(s)
                    || AppConstant.EDU_BASE_URL.contains(s) || AppConstant.BMS_BASE_URL.contains(s)
                    || AppConstant.CRM_BASE_URL.contains(s) || AppConstant.REPORT_BASE_URL.contains(s)
                    || AppConstant.CARD_BASE_URL.contains(s);
        }
    }

    /**
     * 获取api接口对象
     */
    public RetrofitService Apiservice() {
        return retrofitService;
    }

    public static class MyX509TrustManager implements X509TrustManager {

        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
        }

        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new MyX509TrustManager()}, new SecureRandom());

            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }

        return sSLSocketFactory;
    }

}
