/*
 * Singleton entry point to the Hm account screens and to the account data stored on the device. A
 * listener is first installed in the static s_callback, either directly or wrapped in an
 * HmCallback subclass. Each starter then picks its own callback or falls back to s_callback and
 * calls showUI. showUI copies that callback into the static mCallback fields of the login
 * activity, its controller and the fragments, then launches LoginActivity with a module name. The
 * query and logout methods read or delete data through UserStore, using the application context
 * the singleton keeps.
 */
package com.jay.sdk.hm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.control.LoginActivityContorl;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.ui.OnlyAutherFragment;
import com.jay.sdk.hm.ui.RegBindAllFragment;
import com.jay.sdk.hm.ui.RegBindFragment;
import com.jay.sdk.hm.ui.RegisterAllFragment;
import com.jay.sdk.hm.ui.RegisterAutherFragment;
import com.jay.sdk.hm.ui.UserInfoFragment;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.UserStore;

/**
 * Hm 入口
 */
public class HmManager {
    /**
     * Application context taken in the constructor; the UserStore calls and the LoginActivity
     * launch both use it.
     */
    private Context mContext;
    /**
     * Shared by all callers and replaced by every setter; the starters fall back to it when they
     * are given a null callback.
     */
    public static HmCallback s_callback;

    /**
     * Open guards for the login, info and binding starters that take a callback: each is raised
     * from 0 to 1 on first use and this class never lowers it, so those starters open their screen
     * once until other code resets the value.
     */
    public static int showUI_Login = 0;
    public static int user_Infor = 0;
    public static int user_binder = 0;
    /**
     * Stores the callback as it is; null clears s_callback.
     */
    public void setLisnerStatic(HmCallback callback) {
        Log.i("41HmCallback,HmCallback", "HmCallback ++++ "+callback);
        HmManager.s_callback = callback;
    }
    /**
     * Wraps the listener so each event method forwards to the method of the same name on it, while
     * NotbeOnDestory is not forwarded and keeps the empty base body. A null listener is still
     * wrapped, so the first event then throws NullPointerException.
     */
    public void setLisnerStatic(final IHmCallBack listener) {
        Log.i("47HmCallback,HmCallback", "HmCallback ++++ "+listener);
        HmManager.s_callback = new HmCallback() {
            @Override
            public void loginSuccess(String userInfo) {
                listener.loginSuccess(userInfo);
            }

            @Override
            public void loginFailed(String errInfo) {
                listener.loginFailed(errInfo);
            }

            @Override
            public void fastLoginSuccess(String userInfo) {
                listener.fastLoginSuccess(userInfo);
            }

            @Override
            public void fastLoginFailed(String errInfo) {
                listener.fastLoginFailed(errInfo);
            }

            @Override
            public void registerSuccess(String userInfo) {
                listener.registerSuccess(userInfo);
            }

            @Override
            public void registerFailed(String errInfo) {
                listener.registerFailed(errInfo);
            }

            @Override
            public void quickRegisterSuccess(String userInfo) {
                listener.quickRegisterSuccess(userInfo);
            }

            @Override
            public void quickRegisterFailed(String errInfo) {
                listener.quickRegisterFailed(errInfo);
            }

            @Override
            public void bindEmailSuccess() {
                listener.bindEmailSuccess();
            }

            @Override
            public void bindEmailFailed(String errInfo) {
                listener.bindEmailFailed(errInfo);
            }

            @Override
            public void bindAccountSuccess(String userInfo) {
                listener.bindAccountSuccess(userInfo);
            }

            @Override
            public void bindAccountFailed(String errInfo) {
                listener.bindAccountFailed(errInfo);
            }

            @Override
            public void modifyPasswordSuccess() {
                listener.modifyPasswordSuccess();
            }

            @Override
            public void modifyPasswordFailed(String errInfo) {
                listener.modifyPasswordFailed(errInfo);
            }

            @Override
            public void retrievePasswordSuccess() {
                listener.retrievePasswordSuccess();
            }

            @Override
            public void retrievePasswordFailed(String errInfo) {
                listener.retrievePasswordFailed(errInfo);
            }

            @Override
            public void BindUserAccount(String userInfo) {
                listener.BindUserAccount(userInfo);
            }

            @Override
            public void switchUserAccount(String userInfo) {
                listener.switchUserAccount(userInfo);
            }

            @Override
            public void signOutNowPlayer() {
                listener.signOutNowPlayer();
            }

            @Override
            public void autherVerificaSuccess() {
                listener.autherVerificaSuccess();
            }

            @Override
            public void autherVerificaFailed() {
                listener.autherVerificaFailed();
            }
        };
    }
    /**
     * Builds the same wrapper as setLisnerStatic(IHmCallBack), but installs it only while
     * s_callback is still null; if a callback is already set, this call keeps it and ignores
     * listener.
     */
    public void setLisnerStatic_Sync(final IHmCallBack listener) {
        Log.i("47HmCallback,HmCallback", "HmCallback ++++ "+listener);
        if(HmManager.s_callback == null)
        {
            synchronized (HmCallback.class)
            {
                HmManager.s_callback = new HmCallback() {
                    @Override
                    public void loginSuccess(String userInfo) {
                        listener.loginSuccess(userInfo);
                    }

                    @Override
                    public void loginFailed(String errInfo) {
                        listener.loginFailed(errInfo);
                    }

                    @Override
                    public void fastLoginSuccess(String userInfo) {
                        listener.fastLoginSuccess(userInfo);
                    }

                    @Override
                    public void fastLoginFailed(String errInfo) {
                        listener.fastLoginFailed(errInfo);
                    }

                    @Override
                    public void registerSuccess(String userInfo) {
                        listener.registerSuccess(userInfo);
                    }

                    @Override
                    public void registerFailed(String errInfo) {
                        listener.registerFailed(errInfo);
                    }

                    @Override
                    public void quickRegisterSuccess(String userInfo) {
                        listener.quickRegisterSuccess(userInfo);
                    }

                    @Override
                    public void quickRegisterFailed(String errInfo) {
                        listener.quickRegisterFailed(errInfo);
                    }

                    @Override
                    public void bindEmailSuccess() {
                        listener.bindEmailSuccess();
                    }

                    @Override
                    public void bindEmailFailed(String errInfo) {
                        listener.bindEmailFailed(errInfo);
                    }

                    @Override
                    public void bindAccountSuccess(String userInfo) {
                        listener.bindAccountSuccess(userInfo);
                    }

                    @Override
                    public void bindAccountFailed(String errInfo) {
                        listener.bindAccountFailed(errInfo);
                    }

                    @Override
                    public void modifyPasswordSuccess() {
                        listener.modifyPasswordSuccess();
                    }

                    @Override
                    public void modifyPasswordFailed(String errInfo) {
                        listener.modifyPasswordFailed(errInfo);
                    }

                    @Override
                    public void retrievePasswordSuccess() {
                        listener.retrievePasswordSuccess();
                    }

                    @Override
                    public void retrievePasswordFailed(String errInfo) {
                        listener.retrievePasswordFailed(errInfo);
                    }

                    @Override
                    public void BindUserAccount(String userInfo) {
                        listener.BindUserAccount(userInfo);
                    }

                    @Override
                    public void switchUserAccount(String userInfo) {
                        listener.switchUserAccount(userInfo);
                    }

                    @Override
                    public void signOutNowPlayer() {
                        listener.signOutNowPlayer();
                    }

                    @Override
                    public void autherVerificaSuccess() {
                        listener.autherVerificaSuccess();
                    }

                    @Override
                    public void autherVerificaFailed() {
                        listener.autherVerificaFailed();
                    }
                };
            }
        }
    }
    /**
     * Only loginSuccess reaches the listener; every other event falls through to the empty
     * HmCallback body.
     */
    public void setLisnerStatic(final IHmCallBackOnes listener) {
        Log.i("53HmCallback,HmCallback", "HmCallback ++++ "+listener);
        HmManager.s_callback = new HmCallback() {
            @Override
            public void loginSuccess(String userInfo) {
                listener.loginSuccess(userInfo);
            }


        };
    }
    /**
     * Installs the loginSuccess-only wrapper just when s_callback is null, following the same rule
     * as the other _Sync setter.
     */
    public void setLisnerStatic_Sync(final IHmCallBackOnes listener) {
        Log.i("53HmCallback,HmCallback", "HmCallback ++++ "+listener);
        if(HmManager.s_callback == null)
        {
            synchronized (HmCallback.class)
            {
                HmManager.s_callback = new HmCallback() {
                    @Override
                    public void loginSuccess(String userInfo) {
                        listener.loginSuccess(userInfo);
                    }



                };
            }
        }
    }
    /**
     * The argument must be an HmCallback or null; any other object makes the cast throw
     * ClassCastException, and s_callback then keeps its old value.
     */
    public void setLisnerStatic(Object listener) {
        Log.i("59HmCallback,HmCallback", "HmCallback ++++ "+listener);
        s_callback = (HmCallback) listener;
    }
    /**
     * Same effect as setLisnerStatic(HmCallback).
     */
    public void setListener(HmCallback callback) {
        Log.i("65HmCallback,HmCallback", "HmCallback ++++ "+callback);
        HmManager.s_callback = callback;
    }

    public void setListener(IHmCallBack back){
        Log.i("IHmCallBack,IHmCallBack", "IHmCallBack ++++ "+back);
        // An HmCallback subclass (or null) is used as it is; a plain IHmCallBack implementation is
        // wrapped the way setLisnerStatic(IHmCallBack) wraps one.
        if (back != null && !(back instanceof HmCallback)) setLisnerStatic(back);
        else HmManager.s_callback = (HmCallback) back;
    }
    /**
     * Same cast rule as setLisnerStatic(Object): only an HmCallback or null is accepted.
     */
    public void setListener(Object back){
        Log.i("IHmCallBack,IHmCallBack", "IHmCallBack ++++ "+back);
        HmManager.s_callback = (HmCallback) back;
    }

    private HmManager(Context context) {
        if (context == null) throw new NullPointerException("context == null");
        // Keeping only the application context means the singleton holds no Activity, even when an
        // Activity is passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * volatile so that a thread which sees a non-null mInstance outside the lock also sees it
     * fully built.
     */
    private static volatile HmManager mInstance;

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument. Creating the instance switches HMLog output off, and enableLog can turn it back
     * on.
     */
    public static HmManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (HmManager.class) {
                if (mInstance == null) {
                    mInstance = new HmManager(context);
                    HMLog.logFlag = false;
                }
            }
        }
        return mInstance;
    }
    /**
     * 获取用户信息
     *
     * @return
     */
    public String getUserInfo() {
        return UserStore.getUserInfo(mContext);
    }

    /**
     * 获取用户登录凭证
     *
     * @return
     */
    public String getToken() {
        return UserStore.getAllToken(mContext);
    }

    /**
     * 是否启用日志输出 true为开启
     *
     * @param enable
     * @return void
     */
    public void enableLog(boolean enable) {
        HMLog.logFlag = enable;
    }
    /**
     * 打开登录界面  结果回调接口你需要
     * <p/>
     * 登录成功：IHmCallBack#loginSuccess
     * <p/>
     * 登录失败：IHmCallBack#loginFailed
     * 试玩成功：IHmCallBack#loginSuccess 包含试玩的用户名和token
     *
     * @return void
     */
    public void startLogin() {
        // No open guard here: each call launches the login screen with whatever s_callback holds
        // at that moment, null included.
        showUI("login", s_callback);
    }
    /**
     * 打开登录界面  结果回调接口你需要
     *
     * 登录成功：IHmCallBack#loginSuccess
     *
     * 登录失败：IHmCallBack#loginFailed
     * 试玩成功：IHmCallBack#loginSuccess 包含试玩的用户名和token
     *
     * @return void
     */
    public void startLogin(HmCallback callback)
    {
        // Opens only while showUI_Login is 0. A null callback falls back to s_callback, so after
        // setListener(x) and then startLogin(null) the screen gets x.
        if(showUI_Login==0)
        {
            showUI_Login++;
            // The argument wins when it is non-null; otherwise the installed s_callback is used,
            // and it is passed on as null if none was installed.
            showUI("login", callback==null?s_callback:callback);
        }
    }
    /**
     * 打开登录界面  结果回调接口你需要
     *
     * 登录成功：IHmCallBack#loginSuccess
     *
     * 登录失败：IHmCallBack#loginFailed
     * 试玩成功：IHmCallBack#loginSuccess 包含试玩的用户名和token
     *
     * @return void
     */
    public void startLogin_Object(Object callback)
    {
        if(showUI_Login==0)
        {
            // The guard is raised before the cast below, so an argument that is not an HmCallback
            // throws ClassCastException yet still leaves the guard at 1 with the screen unopened.
            showUI_Login++;
            showUI("login", (HmCallback) (callback==null?s_callback:callback));
        }
    }
    /**
     * 打开用户信息界面
     *
     * 用户登出: IHmCallBack#signOutNowPlayer // 业务需要在这里收回token 用户要求退出登录
     *
     * 绑定完成：IHmCallBack#BindUserAccount
     * @return void
     */
    public void userInfo(HmCallback callback)
    {
        // Same once-only rule as startLogin(HmCallback), using user_Infor and the "info" module.
        if(user_Infor == 0)
        {
            user_Infor++;
            showUI("info", callback==null?s_callback:callback);
        }
    }
    /**
     * 打开用户信息界面
     *
     * 用户登出: IHmCallBack#signOutNowPlayer // 业务需要在这里收回token 用户要求退出登录
     *
     * 绑定完成：IHmCallBack#BindUserAccount
     * @return void
     */
    public void userInfo_Object(Object callback)
    {
        if(user_Infor == 0)
        {
            // As in startLogin_Object, the guard is raised before the cast can fail.
            user_Infor++;
            showUI("info", (HmCallback) (callback==null?s_callback:callback));
        }
    }
    /**
     * 绑定账号
     *
     *
     * 绑定完成：IHmCallBack#BindUserAccount
     * @return void
     */
    public void userBind(HmCallback callback)
    {
        // Once-only binding screen, guarded by user_binder; a null callback falls back to
        // s_callback.
        if(user_binder == 0)
        {
            user_binder++;
            showUI("binding", callback==null?s_callback:callback);
        }
    }
    /**
     * 绑定账号
     *
     *
     * 绑定完成：IHmCallBack#BindUserAccount
     * @return void
     */
    public void userBind_Object(Object callback)
    {
        if(user_binder == 0)
        {
            // Cast rule as in startLogin_Object: the guard is already 1 if the cast fails.
            user_binder++;
            showUI("binding", (HmCallback)(callback==null?s_callback:callback));
        }
    }
    /**
     * 打开绑定界面
     *
     *
     * 绑定完成：IHmCallBack#BindUserAccount
     * @return void
     */
    public void userBind() {
        // Unguarded form: opens the binding screen on every call, using s_callback.
        showUI("binding", s_callback);
    }

    /**
     * 打开用户信息界面
     *
     * 用户登出: IHmCallBack#signOutNowPlayer // 业务需要在这里收回token 用户要求退出登录
     *
     * 绑定完成：IHmCallBack#BindUserAccount
     * @return void
     */
    public void userInfo() {

        // Unguarded form of userInfo; repeated calls launch the info screen again.
        showUI("info", s_callback);
    }

    /**
     * 判断本地是否保存了用户账号
     *
     * @return
     */
    public boolean userInfoAc() {
        // A null and an empty stored account both give false.
        String userAcccount = UserStore.getAUserAccount(mContext);
        return !TextUtils.isEmpty(userAcccount);
    }

    public void authentica(HmCallback callback)
    {
        // The auther screen has no guard in either form; a null callback falls back to s_callback.
        showUI("auther", callback==null?s_callback:callback);
    }

    public void authentica()
    {
        showUI("auther", s_callback);
    }

    /**
     * 网游业务接口 //
     * 业务使用此接口判断用户是否实名认证
     * true: 已认证
     * false: 没有认证
     *
     * @return
     */
    public boolean isAutherVerifica() {
        return UserStore.getAutherState(mContext);
    }
    /**
     * sdk内部提供接口 //
     * 业务使用此接口判断用户是否绑定账号
     * true: 已绑定
     * false: 没有绑定
     *
     * @return
     */
    public boolean isBindState() {
        return UserStore.getBindState(mContext);
    }

    /**
     * 获取用户的登录方式
     *
     * @return
     */
    public int getLoginType() {
        return UserStore.getLoginType(mContext);
    }

    /**
     * sdk内部提供接口 //
     * 删除游客所有信息
     *
     * @return
     */
    public void DeleteQuickUser() {
        UserStore.deleteQuickUserInfo(mContext);
    }

    /**
     * 网游业务接口 //
     * 登出全部清空
     *
     * @return
     */
    public void OutLogin() {
        // Each delete is its own UserStore call, so an exception in one leaves the later ones
        // undone.
        UserStore.deleteToken(mContext);
        UserStore.deleteAPwd(mContext);
        UserStore.deletOtherLogin(mContext);
        UserStore.deleteUserInfo(mContext);
    }

    /**
     * All nine mCallback fields set here are static, so the callback from the latest showUI call
     * is the one every screen class sees until the next call.
     */
    private void showUI(String module, HmCallback callback) {
        // Written on every launch before the screens start, with the same value 2 whatever the
        // module.
        BaseFragment.nowIsDilog = 2;
        LoginActivityContorl.mCallback = callback;
        LoginActivity.mCallback = callback;
        LoginFragment.mCallback = callback;
        RegBindFragment.mCallback = callback;
        RegisterAllFragment.mCallback = callback;
        RegBindAllFragment.mCallback = callback;
        UserInfoFragment.mCallback = callback;
        RegisterAutherFragment.mCallback = callback;
        OnlyAutherFragment.mCallback = callback;
        Intent intent = new Intent(mContext, LoginActivity.class);
        // mContext is an application context, not an Activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The value passed here is "login", "info", "binding" or "auther", chosen by the public
        // starter that called showUI.
        intent.putExtra("module", module);
        mContext.startActivity(intent);
    }
}
