/*
 * Runs the payment flow end to end under Robolectric against a local order server. setUp hands a
 * bare activity to Payment through UnityPlayer and Entry.init, sets the app id and server URL, and
 * records each OnPayDone call. Tests open PayActivity with pay, choose a method with confirm, then
 * poll with awaitResult. The codes seen are 0 for success, -1 for failure and 1 for cancel.
 * PayTask.setPaidForTest sets Alipay's outcome, and installing WeChat's package in the shadow
 * package manager makes WeChat present.
 */
package com.dalrilin.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dalrilin.pay.unity.Entry;
import com.dalrilin.stub.PayOrderServer;
import com.dalrilin.test.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private PayOrderServer server;
    private Activity game;
    /**
     * Boxed, so null means no callback yet; awaitResult and the tests that expect no call rely on
     * that.
     */
    private Integer result;
    /**
     * Holds the order id, or the error message on the not-initialized path, since the listener
     * passes both in the same argument.
     */
    private String resultOrderId;

    @Before
    public void setUp() throws Exception {
        server = new PayOrderServer();
        server.start();
        server.trustAll();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before Entry.init so that Payment gets this activity, as
        // unityInitHandsTheUnityActivityToPayment checks.
        UnityPlayer.currentActivity = game;
        Entry.init();
        Payment.getInstance().setAppId("game-7", server.hostUrl());
        Payment.getInstance().setListener(new PayDoneListener() {
            @Override
            public void OnPayDone(int r, String orderId) {
                result = r;
                resultOrderId = orderId;
            }
        });
        // Every test starts with Alipay reporting unpaid; alipayPaidGivesSucceed switches it to
        // paid.
        PayTask.setPaidForTest(false);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Payment.pay must start PayActivity from the game activity; building the screen from that
     * same intent gives it whatever Payment put in the intent.
     */
    private PayActivity pay(String sign) {
        Payment.getInstance().pay("acc-1", "order-42", "goods-3", "金币", "6.00", sign);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, started).setup().get();
    }

    /**
     * The radio click comes first so the method is chosen before confirmPay is clicked.
     */
    private void confirm(PayActivity activity, int radioId) {
        activity.findViewById(radioId).performClick();
        activity.findViewById(R.id.confirmPay).performClick();
    }

    /**
     * Waits up to 500 rounds of 20 ms, about 10 seconds, for the listener. The HTTP exchange with
     * the local server is real, so each round sleeps, and idling the main looper lets a result
     * posted there run.
     */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no pay result", result);
    }

    @Test
    public void unityInitHandsTheUnityActivityToPayment() {
        assertSame(game, Payment.getInstance().getActivity());
    }

    @Test
    public void payBeforeInitReportsFailWithTheMessage() {
        // An empty app id counts as not initialized: pay reports -1 with a message and never opens
        // PayActivity.
        Payment.getInstance().setAppId("", server.hostUrl());
        Payment.getInstance().pay("acc-1", "order-42", "goods-3", "金币", "6.00", "sig");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(-1), result);
        assertEquals("请先初始化，后再使用！", resultOrderId);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void alipayPostsTheOrderAndUnpaidGivesFail() throws Exception {
        PayActivity activity = pay("sig");
        confirm(activity, R.id.radioButtonAlipay);
        awaitResult();
        // The posted order body is JSON, and each field must echo what pay and setAppId were
        // given; pay_type names the chosen method.
        JSONObject order = JSON.parseObject(server.lastOrder);
        assertEquals("game-7", order.getString("app_id"));
        assertEquals("order-42", order.getString("order_id"));
        assertEquals("goods-3", order.getString("goods_id"));
        assertEquals("acc-1", order.getString("account_id"));
        assertEquals("6.00", order.getString("price"));
        assertEquals("alipay", order.getString("pay_type"));
        assertEquals("sig", order.getString("sign"));
        assertEquals(Integer.valueOf(-1), result);
        assertEquals("order-42", resultOrderId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alipayPaidGivesSucceed() throws Exception {
        PayTask.setPaidForTest(true);
        confirm(pay("sig"), R.id.radioButtonAlipay);
        awaitResult();
        assertEquals(Integer.valueOf(0), result);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedOrderGivesFail() throws Exception {
        // An empty sign makes the server refuse the order, which reports -1 with the
        // order-creation-failed toast.
        confirm(pay(""), R.id.radioButtonAlipay);
        awaitResult();
        assertEquals(Integer.valueOf(-1), result);
        assertEquals("订单创建失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void non200AnswerOrUnreachableOrderServerGivesFail() throws Exception {
        // A path under the host that the server does not serve gives a non-200 answer.
        Payment.getInstance().setAppId("game-7", server.hostUrl() + "/gone");
        confirm(pay("sig"), R.id.radioButtonAlipay);
        awaitResult();
        assertEquals(Integer.valueOf(-1), result);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());

        // Clears the first half's result and toast so the second half cannot pass on them.
        result = null;
        ShadowToast.reset();
        Payment.getInstance().setAppId("game-7", server.hostUrl());
        // With the server stopped, the order post cannot connect, and that gives the same failure
        // toast.
        server.stop();
        PayActivity activity = pay("sig");
        confirm(activity, R.id.radioButtonAlipay);
        awaitResult();
        assertEquals(Integer.valueOf(-1), result);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatNotInstalledShowsToastAndSendsNoOrder() {
        PayActivity activity = pay("sig");
        confirm(activity, R.id.radioButtonWechat);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装微信应用", ShadowToast.getTextOfLatestToast());
        // The WeChat install check runs before any order is posted, so the server saw no order, no
        // result was reported and the screen stays open.
        assertNull(server.lastOrder);
        assertNull(result);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wechatH5LoadsMwebUrlAndRedirectReportsSuccess() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering com.tencent.mm makes the WeChat check pass, so the H5 flow runs.
        shadowOf(game.getPackageManager()).installPackage(wechat);
        PayActivity activity = pay("sig");
        confirm(activity, R.id.radioButtonWechat);
        WebView webView = null;
        // The WebView shows up only after the order answer, so each polling round searches the
        // decor view for it.
        for (int i = 0; i < 500 && webView == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            webView = findWebView(activity.getWindow().getDecorView());
            Thread.sleep(20);
        }
        assertNotNull(webView);
        // extension_info is a JSON string inside the order JSON, so it is parsed a second time to
        // reach scene_info.h5_info.
        JSONObject h5 = JSON.parseObject(JSON.parseObject(server.lastOrder).getString("extension_info"))
                .getJSONObject("scene_info").getJSONObject("h5_info");
        assertEquals("Android", h5.getString("type"));
        assertEquals(game.getPackageName(), h5.getString("package_name"));
        String url = shadowOf(webView).getLastLoadedUrl();
        // The page is the server's mweb URL with a prepay id that contains the order id, followed
        // by a redirect_url to the pay site's done page.
        assertTrue(url, url.startsWith(server.hostUrl() + "/mweb?prepay_id=wxorder-42"));
        assertTrue(url, url.endsWith("&redirect_url=http://www.paysite.example/pay_done"));
        assertEquals("http://www.paysite.example", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        // Exercises the client's URL handling directly. Further http pages load in the same view
        // with the Referer kept, and a weixin: link goes to an ACTION_VIEW intent. The redirect
        // URL ends the flow with success for the order.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String step = server.hostUrl() + "/mweb/step2";
        assertTrue(client.shouldOverrideUrlLoading(webView, step));
        assertEquals(step, shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://www.paysite.example", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        Intent wx = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wx.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", wx.getDataString());
        client.shouldOverrideUrlLoading(webView, "http://www.paysite.example/pay_done");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(0), result);
        assertEquals("order-42", resultOrderId);
    }

    /**
     * Searches the view tree depth-first for the first WebView and returns null if there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void closeAndBackReportCancelWithTheOrderId() {
        PayActivity activity = pay("sig");
        // The close button and, below, the back key both report cancel (code 1) with the order id
        // and finish the screen.
        activity.findViewById(R.id.closePay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), result);
        assertEquals("order-42", resultOrderId);
        assertTrue(activity.isFinishing());

        // Reset so that the second check sees only the back key's report.
        result = null;
        PayActivity second = pay("sig");
        second.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), result);
        assertTrue(second.isFinishing());
    }

    @Test
    public void exitSelfProcessKillsTheOwnProcess() {
        MainActivity.exitSelfProcess();
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
