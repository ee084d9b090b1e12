/*
 * Starts an Alipay app payment on a worker thread and reports the outcome to a PayActivity. Pay
 * stores the order id and activity in the shared singleton, runs PayTask.payV2 on a new thread,
 * and posts the result map to mHandler. handleMessage turns the result status into a toast and a
 * PayConstant result, passes that to the activity's onPayDone, then drops the activity reference.
 * Because the activity is held in one field, a second Pay before the first result arrives replaces
 * the activity that will be told the outcome.
 */
package com.dalrilin.pay.entity.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalrilin.pay.PayActivity;
import com.dalrilin.pay.constant.PayConstant;

import java.util.Map;

public class AliPay {

    /**
     * Message codes for mHandler: SDK_PAY_FLAG is the one Pay posts, and handleMessage also has a
     * branch for SDK_AUTH_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private static final String TIP_PAY_FAILED = "支付失败";
    private static final String TIP_PAY_SUCCESS = "支付成功";
    private static final String RESULT_SUCCESS = "9000";

    private static class AliPayInstance {
        private final static AliPay INSTANCE = new AliPay();
    }

    /**
     * Lazy holder: the instance, and mHandler with it, is built on the first getInstance call.
     */
    public static AliPay getInstance()
    {
        return AliPayInstance.INSTANCE;
    }

    String OrderId;
    PayActivity _payActivity;

    public void Pay(final String orderInfo,String orderId,PayActivity activity) {
        OrderId = orderId;
        _payActivity = activity;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 waits for the payment to finish, so the call runs on this thread and hands
                // its result map to mHandler instead of returning it to Pay.
                PayTask alipay = new PayTask(_payActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * A Handler built without a Looper binds to the thread that created the singleton, so
     * handleMessage, the toasts and onPayDone all run on that thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, RESULT_SUCCESS)) {
                        Toast.makeText(_payActivity,TIP_PAY_SUCCESS,Toast.LENGTH_SHORT).show();
                        // Succeed is reported only for status "9000"; any other status, including
                        // a missing one, is reported as Fail.
                        onPayDone(PayConstant.PayResult.Succeed);
                    } else {
                        Toast.makeText(_payActivity,TIP_PAY_FAILED,Toast.LENGTH_SHORT).show();
                        onPayDone(PayConstant.PayResult.Fail);
                    }
                    // Cleared only after onPayDone, because onPayDone reads _payActivity.
                    _payActivity = null;
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, RESULT_SUCCESS) && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(_payActivity, TIP_PAY_SUCCESS+ authResult, Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(_payActivity, TIP_PAY_SUCCESS+ authResult, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Forwards to the stored activity, so Pay must have set _payActivity before this runs.
     */
    public void onPayDone(int result)
    {
        _payActivity.onPayDone(result);
    }
}
