package com.dalrilin.pay.entity.wechat;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrilin.pay.PayActivity;
import com.dalrilin.pay.constant.PayConstant;

import java.util.HashMap;
import java.util.Map;

public class WeChatPay {
    private WeChatPay() {}

    public static WeChatPay getInstance(){
        return WeChatPayInstance.INSTANCE;
    }
    private static class WeChatPayInstance {
        private static final WeChatPay INSTANCE = new WeChatPay();
    }
    private PayActivity payActivity;
    /**
     * Referer value sent with the first load and with every link the client loads again.
     */
    private final static String Reffer = "http://www.paysite.example";
    /**
     * Page the payment site is told to return to; the client ends the flow when a link matches
     * this string exactly.
     */
    private final static String RedirectUrl = "http://www.paysite.example/pay_done";

    /**
     * Returns at once when no layout is attached, so a call after the flow has ended does nothing.
     */
    public void removeLayout()
    {
        if(linearLayout == null)
            return;
        ((ViewGroup)linearLayout.getParent()).removeView(linearLayout);
        linearLayout = null;
        webView = null;
    }
    private LinearLayout linearLayout;
    private WebView webView;
    public void pay(final String mweb_url,PayActivity payActivity)
    {
        this.payActivity = payActivity;
        // None means no outcome yet. It becomes Fail if WeChat cannot be opened, and Succeed when
        // the redirect page loads with no earlier error.
        payResult = PayConstant.PayResult.None;
        // The container and the WebView are created and attached in _pay, so that work is moved
        // onto the UI thread.
        payActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _pay(mweb_url);
            }
        });


    }
    private int payResult = PayConstant.PayResult.None;

    private void _onPayDone()
    {
        removeLayout();
        payActivity.onPayDone(payResult);
        payActivity = null;
    }
    private void _pay(final String mweb_url)
    {
        // mweb_url must already carry a query string, because only "&redirect_url=" is appended:
        // "a?b=1" becomes "a?b=1&redirect_url=" followed by RedirectUrl.
        String url = mweb_url+"&redirect_url="+RedirectUrl;

        linearLayout = new LinearLayout(payActivity.getApplicationContext());

        // 1x1 像素的不可见容器
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (1, 1);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The 1x1 container is added on top of the activity's content so the page loads without
        // being seen.
        payActivity.addContentView(linearLayout, params);

        webView = new WebView(payActivity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        linearLayout.addView(webView,params);
        webView.setWebViewClient(new WeChatH5WebViewClient());

        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", Reffer);
        webView.loadUrl(url, extraHeaders);

        // The activity window stays hidden while the page and the WeChat app run.
        payActivity.setVisible(false);


    }
    private class WeChatH5WebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error stops the load, and the flow then never reaches RedirectUrl,
            // so no result is reported for it.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("weixin://")) { //加载的url是微信唤起支付的scheme
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    payActivity.startActivity(intent);
                } catch (Exception e) {
                    // 无法唤起微信时提示
                    Toast.makeText(payActivity, "未安装微信应用",Toast.LENGTH_SHORT).show();
                    // Fail is kept when the redirect page loads later, so a failed launch is still
                    // reported as Fail.
                    payResult = PayConstant.PayResult.Fail;
                }
                return true; //没有使用webview访问url
            }else if(url.equals(RedirectUrl))
            {
            	if(payResult<=PayConstant.PayResult.None)
            	    payResult = PayConstant.PayResult.Succeed;
                _onPayDone();
            }else {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", Reffer);
                // Every other URL is reloaded here so that it also carries the Referer header, in
                // place of the WebView's own load.
                view.loadUrl(url, extraHeaders);//加载新的url
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
