// Stand-in for WeChat's OAuth API (api.weixin.qq.com, a sign-in service, not rebuilt): the two
// GET paths the SDK calls through okhttputils, over HTTPS on loopback with a certificate for
// api.weixin.qq.com made at start.
//   /sns/oauth2/access_token?appid&secret&code&grant_type=authorization_code
//   /sns/oauth2/refresh_token?appid&refresh_token&grant_type=refresh_token
// Both answer {"access_token":"at-X","expires_in":7200,"refresh_token":"rt-X","openid":"openid-X",
// "scope":"snsapi_userinfo"}, X being the code given, or the X of a refresh token "rt-X". Errors
// are answered with status 200 and {"errcode":..,"errmsg":..} as WeChat does: 40013 wrong appid,
// 40125 wrong secret, 40029 no code, 40030 an unknown refresh token (one not of the form "rt-X"),
// 40163 another grant_type.
// The SDK's URLs carry no port (443); client() returns an OkHttpClient for OkHttpUtils.initClient
// whose Dns sends api.weixin.qq.com to 127.0.0.1, whose interceptor swaps the port for this
// server's (host, path and query stay the code's), and which trusts this server's certificate.
package com.jay.sdk.hm.stub;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class WeChatOAuthServer extends Dispatcher {
    public static final String HOST = "api.weixin.qq.com";

    private final MockWebServer server = new MockWebServer();
    private final String appId;
    private final String secret;
    private HandshakeCertificates clientCertificates;
    /** Path and query of every request received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public WeChatOAuthServer(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    public void start() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(HOST).build();
        clientCertificates = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                .sslSocketFactory(), false);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** A client that reaches this server for https://api.weixin.qq.com/... (port 443). */
    public OkHttpClient client() {
        final int port = server.getPort();
        return new OkHttpClient.Builder()
                .dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                        if (!HOST.equals(hostname)) {
                            throw new UnknownHostException(hostname);
                        }
                        return Collections.singletonList(InetAddress.getByName("127.0.0.1"));
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        return chain.proceed(request.newBuilder()
                                .url(request.url().newBuilder().port(port).build()).build());
                    }
                })
                .sslSocketFactory(clientCertificates.sslSocketFactory(), clientCertificates.trustManager())
                .build();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        requests.add(request.getPath());
        JSONObject answer;
        if (!"GET".equals(request.getMethod())) {
            return new MockResponse().setResponseCode(405);
        } else if (!appId.equals(url.queryParameter("appid"))) {
            answer = error(40013, "invalid appid");
        } else if ("/sns/oauth2/access_token".equals(url.encodedPath())) {
            String code = url.queryParameter("code");
            if (!secret.equals(url.queryParameter("secret"))) {
                answer = error(40125, "invalid appsecret");
            } else if (!"authorization_code".equals(url.queryParameter("grant_type"))) {
                answer = error(40163, "invalid grant_type");
            } else if (code == null || code.isEmpty()) {
                answer = error(40029, "invalid code");
            } else {
                // Any non-empty code is accepted, and the same code works any number of times,
                // while an OAuth authorization code is issued by the service and valid for a
                // single use.
                answer = tokens(code);
            }
        } else if ("/sns/oauth2/refresh_token".equals(url.encodedPath())) {
            String refresh = url.queryParameter("refresh_token");
            if (!"refresh_token".equals(url.queryParameter("grant_type"))) {
                answer = error(40163, "invalid grant_type");
            } else if (refresh == null || !refresh.startsWith("rt-") || refresh.length() == 3) {
                answer = error(40030, "invalid refresh_token");
            } else {
                // Any refresh token of the form rt-X is honoured, whether or not it was ever
                // issued here, while the real service accepts only refresh tokens it issued.
                answer = tokens(refresh.substring(3));
            }
        } else {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toJSONString());
    }

    private static JSONObject tokens(String id) {
        JSONObject out = new JSONObject();
        out.put("access_token", "at-" + id);
        out.put("expires_in", 7200);
        out.put("refresh_token", "rt-" + id);
        out.put("openid", "openid-" + id);
        out.put("scope", "snsapi_userinfo");
        return out;
    }

    private static JSONObject error(int code, String message) {
        JSONObject out = new JSONObject();
        out.put("errcode", code);
        out.put("errmsg", message);
        return out;
    }
}
