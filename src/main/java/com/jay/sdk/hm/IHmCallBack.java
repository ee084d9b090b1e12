/*
 * Each account operation reports through a success method and a matching failure method, with
 * errInfo carrying the message; a few events, such as sign-out and switching account, have only
 * one method.
 */
package com.jay.sdk.hm;

/**
 * 全部结果回调。HmManager.setLisnerStatic 把 HmCallback 的各个事件转给它
 * (NotbeOnDestory 除外)。
 */
public interface IHmCallBack {

    void loginSuccess(String userInfo);

    void loginFailed(String errInfo);

    void fastLoginSuccess(String userInfo);

    void fastLoginFailed(String errInfo);

    void registerSuccess(String userInfo);

    void registerFailed(String errInfo);

    void quickRegisterSuccess(String userInfo);

    void quickRegisterFailed(String errInfo);

    void bindEmailSuccess();

    void bindEmailFailed(String errInfo);

    void bindAccountSuccess(String userInfo);

    /**
     * BindContorl passes the server's refusal message here when a bind is rejected.
     */
    void bindAccountFailed(String errInfo);

    void modifyPasswordSuccess();

    void modifyPasswordFailed(String errInfo);

    void retrievePasswordSuccess();

    void retrievePasswordFailed(String errInfo);

    /**
     * BindContorl calls this after a third-party bind, passing the access_token from the answer.
     */
    void BindUserAccount(String userInfo);

    void switchUserAccount(String userInfo);

    void signOutNowPlayer();

    void autherVerificaSuccess();

    void autherVerificaFailed();
}
