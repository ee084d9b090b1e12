package com.jay.sdk.hm;

/**
 * 只关心登录结果的回调
 */
public interface IHmCallBackOnes {

    /**
     * 登录或试玩成功
     * @param userInfo 登录凭证
     */
    void loginSuccess(String userInfo);
}
