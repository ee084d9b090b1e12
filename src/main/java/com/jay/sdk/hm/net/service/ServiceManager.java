/*
 * Builds one shared Retrofit instance over OkHttp and hands out service proxies from it. The
 * constructor sets 30-second timeouts and roots every request at Config.baseUrl plus
 * Config.apiVersion. It adds RxJava call adapting and Gson conversion, and an interceptor that
 * signs each request with an HMAC over method, date and path. The base URL is read once when the
 * instance is built, while Config.secretAcccessKeyID is read again on each request.
 */
package com.jay.sdk.hm.net.service;

import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.ConfigManager;
import com.jay.sdk.hm.utils.CommonUtil;
import com.jay.sdk.hm.utils.DateUtil;
import com.jay.sdk.hm.utils.HMLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceManager {
    /**
     * volatile, so a thread that sees a non-null inst also sees its fully built retrofit.
     */
    private static volatile ServiceManager inst;
    private Retrofit retrofit;

    public ServiceManager() {
        // 定制OkHttp
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);


        // 定制Retrofit
        ConfigManager.getInstance().getConfig();
        String baseUrl = Config.baseUrl;
        ConfigManager.getInstance().getConfig();
        // Retrofit rejects a base URL that does not end in "/", and the trailing slash makes
        // endpoint paths resolve under apiVersion.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl + Config.apiVersion + "/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());


        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request org = chain.request();

                Request.Builder reqBuilder = org.newBuilder();

                // One timestamp feeds both the signed text and the Date header, so the two always
                // match.
                String dateTime = DateUtil.getGMTDate();
                String requestPath = org.url().uri().getPath();
                // Example: a GET of /a/b?x=1 at date D signs "GET\nD\n/a/b", since getPath drops
                // the query.
                String stringToSign = org.method() + "\n" + dateTime + "\n" + requestPath;
                String authorization = "";
                String signature = CommonUtil.encryptionHMAC(stringToSign);
                ConfigManager.getInstance().getConfig();
                // Header value has the form HMS <key id>:<signature>.
                authorization = "HMS " + Config.secretAcccessKeyID + ":" + signature;

                //设置公共请求头
                reqBuilder.header("Date", dateTime);
                // header() replaces any existing value of the same name, so these override headers
                // set on individual calls.
                reqBuilder.header("Content-Type", "application/json");
                reqBuilder.header("Authorization", authorization);

                // Carries the original method and body over unchanged.
                reqBuilder.method(org.method(), org.body());
                return chain.proceed(reqBuilder.build());

            }
        });
        // log full request and response bodies only when logging is enabled
        if (HMLog.logFlag) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Added after the signing interceptor, so the logged request shows the Date and
            // Authorization headers.
            httpClientBuilder.addInterceptor(loggingInterceptor);
        }
        OkHttpClient okHttpClient = httpClientBuilder.build();
        retrofit = builder.client(okHttpClient).build();
    }


    /**
     * Same double-checked creation as APIUtil; the first call runs the constructor, which reads
     * Config.
     */
    public static ServiceManager getInstance() {
        if (inst == null)
            synchronized (ServiceManager.class) {
                if (inst == null) {
                    inst = new ServiceManager();
                }
            }
        return inst;
    }

    /**
     * Every service created here shares the one client, signing interceptor and base URL.
     */
    public <T> T createService(Class<T> clazz) {
        return retrofit.create(clazz);
    }
}
