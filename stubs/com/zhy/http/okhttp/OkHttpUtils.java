// Stand-in for okhttputils' OkHttpUtils: OkHttpUtils.get().url(u).addParams(k, v).build()
// .execute(callback) makes a GET of u with the params added as query parameters, through OkHttp
// (asynchronously, on the client set by initClient, or a default OkHttpClient), and delivers the
// outcome to the StringCallback on the main thread. A non-2xx status goes to onError with an
// IOException. A test may call initClient with a client that sends a host to a loopback server.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtils {
    private static volatile OkHttpClient client;

    /** Sets the client every later request goes through. */
    public static void initClient(OkHttpClient okHttpClient) {
        // Each call replaces the client, even after requests have gone out; in okhttputils,
        // initClient takes effect only while no instance exists yet, and it returns the
        // OkHttpUtils instance.
        client = okHttpClient;
    }

    private static OkHttpClient client() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder addParams(String key, String val) {
            params.put(key, val);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url, params);
        }
    }

    public static class RequestCall {
        private static final int ID = 0;
        private static final Handler MAIN = new Handler(Looper.getMainLooper());
        private final String url;
        private final Map<String, String> params;

        RequestCall(String url, Map<String, String> params) {
            this.url = url;
            this.params = new LinkedHashMap<>(params);
        }

        public void execute(final StringCallback callback) {
            HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
            if (parsed == null) {
                // A null or unparseable URL reaches onError here; okhttputils throws
                // IllegalArgumentException to the caller instead.
                deliverError(callback, null, new IllegalArgumentException("unusable url: " + url));
                return;
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            Request request = new Request.Builder().url(urlBuilder.build()).get().build();
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(callback, call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful()) {
                            deliverError(callback, call,
                                    new IOException("request failed, response code " + response.code()));
                            return;
                        }
                        final String text = body == null ? "" : body.string();
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(text, ID);
                            }
                        });
                    } catch (IOException e) {
                        deliverError(callback, call, e);
                    }
                }
            });
        }

        private static void deliverError(final StringCallback callback, final Call call, final Exception e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, ID);
                }
            });
        }
    }
}
