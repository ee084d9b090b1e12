package com.dalrilin.pay;

/**
 * Called on the UI thread of the activity given to Payment.init.
 */
public interface PayDoneListener
{
    /**
     * 支付完成后回调接口
     * @param result 支付结果 1 取消支付；0 支付成功；-1 支付失败
     * @param orderId 订单号
     */
    void OnPayDone(int result, String orderId);
}
