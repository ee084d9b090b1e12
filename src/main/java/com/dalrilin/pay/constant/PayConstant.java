package com.dalrilin.pay.constant;

public class PayConstant
{
    /**
     * Sent to the server as pay_type and matched again in PayActivity._onCreateOrderDone.
     */
    public static class PayType
    {
        /**
         * 支付宝移动支付
         */
        public static final String Alipay = "alipay";
        /**
         * 微信H5支付（移动端）
         */
        public static final String Wechat = "wechat_h5";
    }

    /**
     * Result codes passed to PayDoneListener.OnPayDone. None never reaches the listener:
     * WeChatPay uses it only for a result not known yet.
     */
    public static class PayResult
    {
        /**
         * 取消支付
         */
        public static final int Cancel = 1;
        /**
         * 支付成功
         */
        public static final int Succeed = 0;
        /**
         * 支付失败
         */
        public static final int Fail = -1;
        /**
         * 未产生支付操作
         */
        public static final int None = -2;
    }
}
