/*
 * Process-wide singleton that links the host app to the payment screen. The expected order is
 * init(activity), setAppId(appId, hostUrl) and setListener, then pay. pay reports Fail when the
 * app id or URL is empty, and otherwise packs its arguments into a PayInfo and starts PayActivity.
 * PayActivity reports back through onPayDone, which hands the result to the listener on the init
 * activity's UI thread.
 */
package com.dalrilin.pay;

import android.app.Activity;
import android.content.Intent;

import com.dalrilin.pay.constant.PayConfig;
import com.dalrilin.pay.constant.PayConstant;
import com.dalrilin.pay.data.PayInfo;

public class Payment
{

    private static final String TAG = "Payment";
    protected Activity activity;
    protected PayDoneListener payDoneListener;
    protected String appId = "";
    protected String paymentUrl = "";

    /**
     * The instance is created when getInstance first loads this holder class. JVM class
     * initialization makes that happen only once, even across threads.
     */
    private static class PaymentInstance
    {
        private static final Payment INSTANCE = new Payment();
    }
    public static Payment getInstance()
    {
        return PaymentInstance.INSTANCE;
    }

    public void init(Activity activity)
    {
        this.activity = activity;
    }

    public Activity getActivity()
    {
        return activity;
    }

    /**
     * 设置游戏编号
     * @param appId 游戏编号
     * @param hostUrl 主机链接(包括协议类型)
     */
    public void setAppId(String appId, String hostUrl)
    {
        this.appId = appId;
        paymentUrl = String.format(PayConfig.PaymentUrl, hostUrl);
    }

    public String getAppId()
    {
        return this.appId;
    }

    public String getPaymentUrl() { return this.paymentUrl; }

    /**
     * 设置支付完成回调，使用回调接口反馈支付结果
     * @param listener 支付完成回调
     */
    public void setListener(PayDoneListener listener)
    {
        this.payDoneListener = listener;
    }

    /**
     * 支付接口
     * @param accountId 用户id
     * @param orderId 订单号
     * @param goodsId 商品id
     * @param title 商品标题
     * @param price 商品价格
     * @param sign 签名信息
     */
    public void pay(String accountId, String orderId, String goodsId, String title, String price, String sign)
    {
        // On failure the listener receives the message text in the orderId argument, not an order
        // number.
        if (appId == "" || appId.isEmpty())
        {
            onPayDone(PayConstant.PayResult.Fail, "请先初始化，后再使用！");
            return;
        }
        if (paymentUrl == "" || paymentUrl.isEmpty())
        {
            onPayDone(PayConstant.PayResult.Fail, "请先初始化，后再使用！");
            return;
        }
        PayInfo payInfo = new PayInfo();
        payInfo.accountId = accountId;
        payInfo.orderId = orderId;
        payInfo.goodsId = goodsId;
        payInfo.title = title;
        payInfo.price = price;
        payInfo.sign = sign;

        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("pay_info", payInfo);
        // extension is left null here, and PayActivity fills it in when WeChat is chosen.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Needs both init and setListener to have run. When called on the UI thread, runOnUiThread
     * runs the listener immediately; otherwise it is queued.
     */
    public void onPayDone(final int result, final String orderId)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                payDoneListener.OnPayDone(result, orderId);
            }
        });
    }
}
