// Stand-in for Alipay's PayTask (a payment service, not rebuilt). payV2 returns the Map that
// PayResult reads. It answers unpaid (resultStatus "6001", user cancelled) unless a test's own
// call to setPaidForTest(true) has set it paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once with no payment screen, unlike Alipay's payV2, which runs the payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
