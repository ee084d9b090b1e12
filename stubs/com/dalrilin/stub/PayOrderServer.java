// Stand-in for the payment order server (a game's server, not rebuilt) that
// Payment.setAppId(appId, hostUrl) points at: POST {hostUrl}/sdk_pay/create/ over HTTPS on
// loopback, answered from the request's JSON body. Its certificate is made at start, and
// trustAll() makes HttpsURLConnection trust it.
package com.dalrilin.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class PayOrderServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private HandshakeCertificates clientCertificates;
    /** The body of the last order posted, for a run to show. */
    public volatile String lastOrder;

    public void start() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        String host = InetAddress.getByName("localhost").getCanonicalHostName();
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName(host)
                .addSubjectAlternativeName("localhost")
                .build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        clientCertificates = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate())
                .build();
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** Makes HttpsURLConnection trust this server's certificate. */
    public void trustAll() {
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCertificates.sslSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> "127.0.0.1".equals(hostname) || "localhost".equals(hostname));
    }

    /** The host URL to hand to Payment.setAppId: scheme, host and port, no trailing slash. */
    public String hostUrl() {
        return "https://127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (!"POST".equals(request.getMethod()) || !"/sdk_pay/create/".equals(request.getPath())) {
            return new MockResponse().setResponseCode(404);
        }
        String body = request.getBody().readUtf8();
        lastOrder = body;
        JSONObject order;
        try {
            order = JSON.parseObject(body);
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400);
        }
        JSONObject answer = new JSONObject();
        if (order == null || isEmpty(order, "app_id") || isEmpty(order, "order_id") || isEmpty(order, "sign")) {
            answer.put("error_code", 1001);
            answer.put("error_msg", "missing app_id, order_id or sign");
            return new MockResponse().setBody(answer.toJSONString());
        }
        String orderId = order.getString("order_id");
        JSONObject other = new JSONObject();
        if ("alipay".equals(order.getString("pay_type"))) {
            other.put("result", "app_id=" + order.getString("app_id") + "&out_trade_no=" + orderId
                    + "&total_amount=" + order.getString("price") + "&subject=" + order.getString("title"));
        } else if ("wechat_h5".equals(order.getString("pay_type"))) {
            other.put("mweb_url", hostUrl() + "/mweb?prepay_id=wx" + orderId + "&package=" + order.getString("price"));
        } else {
            answer.put("error_code", 1002);
            answer.put("error_msg", "unknown pay_type");
            return new MockResponse().setBody(answer.toJSONString());
        }
        answer.put("error_code", 0);
        answer.put("order_id", orderId);
        answer.put("other_data", other);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toJSONString());
    }

    private static boolean isEmpty(JSONObject order, String key) {
        String value = order.getString(key);
        return value == null || value.isEmpty();
    }
}
