/*
 * Sends one HTTP request on a new background thread and hands the outcome back on the given
 * activity's UI thread. Callers set the URL, method, headers, body and callback through the
 * setters, then call doRequest, and sendRequest reads all of those fields, so each must be set
 * first. On Android 4.4 and below the connection is given a TLS socket factory wrapped in
 * NoSSLv3SocketFactory. A 200 reply's body goes to onResponse, while any other status or an I/O
 * failure shows a toast and calls onConnectFailure.
 */
package com.dalrilin.connection;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import com.dalrilin.utils.IOStream;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpRequest
{
    private String method;
    private String urlStr;
    private Map<String, String> header;
    private String    bodyData;
    private HttpRequestCallback callback;

    public void setUrl(String url)
    {
        urlStr = url;
    }

    public void setHeader(Map<String, String> header)
    {
        // Copies the map, so later changes to the caller's map do not reach this request.
        this.header = new HashMap<>(header);
    }

    public void setBodyData(String data)
    {
        bodyData = data;
    }

    public void setMethod(String method)
    {
        this.method = method;
    }

    public void setCallback(HttpRequestCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Returns at once and starts a new thread for each call. The callback runs later on this
     * activity's UI thread, and the fields are read from the worker thread, so they should not
     * change after this call.
     */
    public void doRequest(final Activity activity)
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                sendRequest(activity);
            }
        });
        thread.start();
    }

    /**
     * Prefers TLSv1.2 and falls back to TLSv1 when the provider lacks it. If TLSv1 is also
     * missing, the exception propagates to sendRequest.
     */
    private static SSLContext getTlsContext() throws NoSuchAlgorithmException
    {
        try
        {
            return SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e)
        {
            return SSLContext.getInstance("TLSv1");
        }
    }

    private void sendRequest(final Activity activity)
    {
        try
        {
            URL url = new URL(urlStr);
            HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt <= Build.VERSION_CODES.KITKAT) // 4.4(19) 及以下需要配置SSL
            {
                SSLContext sslContext = getTlsContext();
                // Null key managers, trust managers and random source make SSLContext use the
                // platform defaults.
                sslContext.init(null, null, null);
                SSLSocketFactory noSSLv3Factory = new NoSSLv3SocketFactory(sslContext.getSocketFactory());
                conn.setSSLSocketFactory(noSSLv3Factory);
            }
            // 设置http头信息
            for (Map.Entry<String, String> entry : header.entrySet())
            {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // 设置请求参数
            conn.setRequestMethod(method); // 请求方式
            // With redirects off, a 3xx reply comes back as its own status code and so reaches
            // onConnectFailure.
            conn.setInstanceFollowRedirects(false); // 禁用自动重定向
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            // 建立连接
            conn.connect();

            // 发送请求参数
            IOStream.writeToOutputStream(bodyData, conn.getOutputStream(), "UTF-8");

            // 返回请求结果
            final int responseCode = conn.getResponseCode();
            // Only exactly 200 counts as success. A 201 or 204, for example, leaves response null
            // and is reported as a failure with that code.
            final String response = (responseCode == HttpURLConnection.HTTP_OK) ? IOStream.readFromInputStream(conn.getInputStream(), "UTF-8") : null;

            // 将返回结果反馈到主线程
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // A null response here always means a non-200 status, because I/O errors never
                    // reach this runnable.
                    if (response != null)
                        callback.onResponse(response);
                    else
                    {
                        Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
                        callback.onConnectFailure(responseCode);
                    }
                }
            });
        } catch (MalformedURLException e)
        {
            // This and the TLS setup failures below end the request without calling either
            // callback method.
            e.printStackTrace();
        } catch (IOException e)
        {
            // No connection, or it broke off: reported like a failed status, with no status (-1).
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
                    callback.onConnectFailure(-1);
                }
            });
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        } catch (KeyManagementException e)
        {
            e.printStackTrace();
        }

    }
}
