package com.dalrilin.pay.constant;

/**
 * Same format that Payment.setAppId builds. %s is the host URL including its scheme.
 */
public class PayConfig
{
    /**
     * 支付接口
     */
    public static final String PaymentUrl = "%s/sdk_pay/create/";
}
