/*
 * Adapter for IHmCallBackOnes in which every event method has an empty body, so a subclass
 * overrides only the events it wants. HmManager keeps such an object in its static s_callback and
 * hands it to the login screens. It also builds anonymous subclasses that forward events to
 * IHmCallBack or IHmCallBackOnes listeners.
 */
package com.jay.sdk.hm;

/**
 *
 * 用基类去实现接口
 * 用户可以去实现想要回来的
 */
public abstract class HmCallback implements IHmCallBackOnes {

    /**
     * 登录或试玩的成功信息回调
     * @param userInfo
     */
    @Override
    public void loginSuccess(String userInfo) {

    }

    /**
     * 登录或试玩失败
     * @param errInfo
     */
    public void loginFailed(String errInfo) {

    }

    /**
     * Failure methods other than autherVerificaFailed get error text, and an event a subclass does
     * not override does nothing.
     */
    public void fastLoginSuccess(String userInfo) {

    }

    public void fastLoginFailed(String errInfo) {

    }

    /**
     * 注册成功回调
     * @param userInfo
     */
    public void registerSuccess(String userInfo) {

    }

    /**
     * 注册失败回调
     * @param errInfo
     */
    public void registerFailed(String errInfo) {

    }

    public void quickRegisterSuccess(String userInfo) {

    }

    public void quickRegisterFailed(String errInfo) {

    }

    public void bindEmailSuccess() {

    }

    public void bindEmailFailed(String errInfo) {

    }

    public void bindAccountSuccess(String userInfo) {

    }

    public void bindAccountFailed(String errInfo) {

    }

    public void modifyPasswordSuccess() {

    }

    public void modifyPasswordFailed(String errInfo) {

    }

    public void retrievePasswordSuccess() {

    }

    public void retrievePasswordFailed(String errInfo) {

    }

    public void BindUserAccount(String userInfo) {

    }

    public void switchUserAccount(String userInfo) {

    }

    public void signOutNowPlayer() {

    }

    public void autherVerificaSuccess() {

    }

    public void autherVerificaFailed() {

    }

    /**
     * 当控件被销毁时候没有被调用
     */
    public void NotbeOnDestory() {

    }
}
