package com.dalrilin.pay.constant;

/**
 * The format Payment.setAppId builds the payment URL with. %s is the host URL including its
 * scheme.
 */
public class PayConfig
{
    /**
     * 支付接口
     */
    public static final String PaymentUrl = "%s/sdk_pay/create/";
}
