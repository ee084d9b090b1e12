/*
 * Shows the payment-method choice for the PayInfo that Payment.pay passes under "pay_info".
 * Confirm builds a JSON order body and POSTs it to Payment's payment URL. The server's order_id
 * and other_data then go to AliPay or WeChatPay. Closing, back, request failures and a nonzero
 * error_code all end in onPayDone, which finishes this screen and reports the result with the
 * client's order id through Payment to its listener.
 */
package com.dalrilin.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrilin.connection.HttpRequest;
import com.dalrilin.connection.HttpRequestCallback;
import com.dalrilin.pay.constant.PayConstant;
import com.dalrilin.pay.data.PayInfo;
import com.dalrilin.pay.entity.alipay.AliPay;
import com.dalrilin.pay.entity.wechat.WeChatPay;
import com.dalrilin.utils.SystemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayActivity extends AppCompatActivity
{
    private PayInfo _payInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_choose);

        Intent intent = getIntent();
        // Every later step reads _payInfo, so the activity must be started with this extra
        // present.
        _payInfo = intent.getParcelableExtra("pay_info");
    }

    public void onClosePay(View view)
    {
        onPayDone(PayConstant.PayResult.Cancel);
    }

    /**
     * Maps the checked radio button to a pay type. With nothing checked the id is -1, the default
     * case returns, and no request is sent. Alipay leaves _payInfo.extension as it was, which is
     * null from Payment.pay unless an earlier WeChat confirm set it.
     */
    public void onConfirmClicked(View v)
    {
        RadioGroup rg = (RadioGroup)findViewById(R.id.payTypeGroup);
        String payType = "";

        switch (rg.getCheckedRadioButtonId())
        {
            case R.id.radioButtonAlipay: {
                payType = PayConstant.PayType.Alipay;
                break;
            }
            case R.id.radioButtonWechat: {
                // Stops before any request when the WeChat app is not installed, so the screen
                // stays open for another choice.
                if (!isWeixinAvilible(this))
                {
                    Toast.makeText(this, "未安装微信应用", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject rootObj = new JSONObject();
                JSONObject sceneObj = new JSONObject();
                // App name and package are taken from the activity given to Payment.init, not from
                // this screen.
                Activity activity = Payment.getInstance().getActivity();
                JSONObject h5InfoObj = new JSONObject();
                h5InfoObj.put("type", "Android");
                h5InfoObj.put("app_name", SystemInfo.getAppName(activity));
                h5InfoObj.put("package_name", SystemInfo.getPackageName(activity));
                sceneObj.put("h5_info", h5InfoObj);
                rootObj.put("scene_info", sceneObj);

                // Stores JSON shaped like
                // {"scene_info":{"h5_info":{"type":"Android","app_name":…,"package_name":…}}} as
                // the order's extension.
                _payInfo.extension = rootObj.toJSONString();
                payType = PayConstant.PayType.Wechat;
                break;
            }
            default:
                return;
        }

        _createPayOrder(payType);
    }

    /**
     * Scans every installed package for the WeChat package name and returns false when the list is
     * null.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Finishes the screen, then reports the result. The order id sent is the one the client
     * supplied, not the server's order_id.
     */
    public void onPayDone(int result)
    {
        finish();

        Payment payment = Payment.getInstance();
        payment.onPayDone(result, _payInfo.orderId);
    }

    /**
     * Serializes the order and the chosen pay type into the request body. With fastjson's default
     * settings, null fields such as an unset extension_info are left out of the output.
     */
    private String _genPaymentBody(PayInfo payInfo, String payType)
    {
        String appId = Payment.getInstance().getAppId();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_id", appId);
        jsonObject.put("title", payInfo.title);
        jsonObject.put("order_id", payInfo.orderId);
        jsonObject.put("goods_id", payInfo.goodsId);
        jsonObject.put("account_id", payInfo.accountId);
        jsonObject.put("price", payInfo.price);
        jsonObject.put("pay_type", payType);
        jsonObject.put("extension_info", payInfo.extension);
        jsonObject.put("sign", payInfo.sign);

        return jsonObject.toJSONString();
    }

    /**
     * Builds a new HttpRequest for each confirm. Both callback methods run on this activity's UI
     * thread because the request is started with this.
     */
    private void _createPayOrder(final String payType)
    {
        HttpRequest request = new HttpRequest();

        request.setUrl(Payment.getInstance().getPaymentUrl());

        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json;charset=utf-8");
        request.setHeader(header);

        request.setMethod("POST");

        request.setBodyData(_genPaymentBody(_payInfo, payType));

        HttpRequestCallback callback = new HttpRequestCallback() {
            @Override
            public void onResponse(String response)
            {
                // Only a 200 reply body arrives here, and it is then checked for a server-side
                // error.
                _onCreateOrderDone(response, payType);
            }

            @Override
            public void onConnectFailure(int responseCode)
            {
                // Any non-200 status, or no answer at all, is reported as Fail with this screen's
                // order id.
                onPayDone(PayConstant.PayResult.Fail);
            }
        };
        request.setCallback(callback);

        request.doRequest(this);
    }

    /**
     * fastjson's getIntValue returns 0 for a missing key, so a reply without error_code is treated
     * as success. Only the two pay types set by onConfirmClicked can reach the switch. Alipay gets
     * the server's order_id and the "result" string, while WeChat gets only the mweb_url.
     */
    private void _onCreateOrderDone(String response, String payType)
    {
        JSONObject rootObj = JSON.parseObject(response);
        int errNum = rootObj.getIntValue("error_code");
        if (errNum != 0)
        {
            Toast.makeText(PayActivity.this, "订单创建失败", Toast.LENGTH_SHORT).show();
            onPayDone(PayConstant.PayResult.Fail);
            return;
        }

        String orderId = rootObj.getString("order_id");
        JSONObject otherData = rootObj.getJSONObject("other_data");
        switch(payType)
        {
            case PayConstant.PayType.Alipay:
            {
                String info = otherData.getString("result");
                AliPay.getInstance().Pay(info, orderId, PayActivity.this);
                break;
            }
            case PayConstant.PayType.Wechat:
            {
                String url = otherData.getString("mweb_url");
                WeChatPay.getInstance().pay(url, PayActivity.this);
                break;
            }
        }
    }

    /**
     * The back key counts as Cancel. super is not called, because onPayDone finishes the screen
     * itself.
     */
    @Override
    public void onBackPressed()
    {
        onPayDone(PayConstant.PayResult.Cancel);
    }
}
