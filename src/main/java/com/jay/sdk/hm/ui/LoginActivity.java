/*
 * Hosts the SDK login flow. onCreate stores the device id, goes fullscreen and calls
 * GetInferConfigInfor. onCreateED, which overrides a parent hook, resolves the fragment named by
 * the "module" extra. It shows bind, user-info and register screens at once; for other screens it
 * first tries a silent login in a fixed order: saved third-party login flags, then a stored token,
 * then a stored account and password, and shows the fragment through showUI when none applies.
 * Login results arrive in userInfoSuccess and userInfoOtherSuccess, which save the user data, show
 * a welcome toast, notify the static mCallback and finish. onDestroy clears HmManager counters and
 * may start another login attempt, limited by a persisted restart counter.
 */
package com.jay.sdk.hm.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.auth.GetDeviceId;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.AppCompatActivityMenuKeyInterceptor;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.control.LoginActivityContorl;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.bean.UserInforOtherResult;
import com.jay.sdk.hm.protocol.BaseProtocolModule;
import com.jay.sdk.hm.protocol.ProtocolModuleManager;
import com.jay.sdk.hm.protocol.ShowFragmentModule;
import com.jay.sdk.hm.utils.LoginToast;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.Locale;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class LoginActivity extends LoginActivityContorl implements View.OnClickListener {

    /**
     * Non-null when the framework restored fragments; both commit paths then skip adding the
     * fragment a second time.
     */
    private Bundle mSavedInstanceState;
    /**
     * Built by the protocol module in onCreateED; it is shown there straight away or later by
     * showUI.
     */
    private BaseFragment fragment = null;
    private static BaseFragment bindFragmentConNum, userInfoFragmentConNum;
    /**
     * Set to the activity itself when the instance is built; passed as the Context to UserStore
     * calls and fetchUserInfo.
     */
    public Context context = this;

    /**
     * Static, so it is shared by every instance and also read by ForgetPwdStep1Fragment; every use
     * checks it for null and skips reporting when no host callback is set.
     */
    public static HmCallback mCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The device id is stored first, before GetInferConfigInfor and before any login path can
        // run.
        UserStore.SetDeviceID(LoginActivity.this,GetDeviceId.getDeviceId(LoginActivity.this));

        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppCompatActivityMenuKeyInterceptor.intercept(this);

        GetInferConfigInfor(savedInstanceState);

    }

    @Override
    public void onCreateED(Bundle savedInstanceState){
        Log.i("loginother", "onCreat LoginActivity");
        mSavedInstanceState = savedInstanceState;
        // The locale is applied before the fragment is created, so the resources it loads use the
        // chosen language.
        selectLanguage(Config.Language);

        // A missing or unknown module name gives a null module; the activity then shows a toast
        // and closes without showing any fragment.
        String module = getIntent().getStringExtra("module");
        BaseProtocolModule protocolModule = ProtocolModuleManager.getInstance().getModule(module);

        if (protocolModule == null) {
            ToastUtil.getInstance(this).showToast("参数错误", Toast.LENGTH_LONG);
            LoginActivity.this.finish();
            return;
        }else {
            fragment = protocolModule.generateFragment(null);
        }

        // These three screens skip the silent login attempts and are committed directly.
        if (fragment instanceof BindFragment ||
                fragment instanceof UserInfoFragment||
                fragment instanceof RegisterAutherFragment) {
            if (mSavedInstanceState == null) {
                // The static manager reference is reset on every commit here and in showUI, so it
                // points at this activity's manager.
                ShowFragmentModule.fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = ShowFragmentModule.fragmentManager.beginTransaction();
                // The first fragment is itself a back-stack entry, which is why
                // onBackPressedSupport treats a count of one as the root screen.
                ft.addToBackStack(null);
                ft.replace(R.id.container, fragment);
                ft.commit();
            }
        } else {
            Log.i("getWeiChartLogin(this)", UserStore.getWeiChartLogin(this));
            // The third-party flags are checked in a fixed order and the first one equal to
            // "login" wins; for each, a non-empty long refresh token selects loginOtherRefresh,
            // otherwise loginOther runs.
            if (UserStore.getWeiChartLogin(this).equals("login")) {
                weiLogin();
            }
            else {
                if (UserStore.getQQLogin(this).equals("login")) {
                    Log.i("login_login", "login_QQQQQQQQQQQQQQQQQQQQQQQ");

                    if (!UserStore.GetLongRefreshToken(this).equals("")) {
                        Log.i("login_login", "login_RefreshToken");
                        loginOtherRefresh(this);
                    } else {
                        Log.i("login_login", "login_LoginOther");
                        loginOther(this);
                    }

                } else {
                    if (UserStore.getFaceBookLogin(this).equals("login")) {
                        if (!UserStore.GetLongRefreshToken(this).equals("")) {
                            loginOtherRefresh(this);
                        } else {
                            loginOther(this);
                        }
                    } else {
                        if (UserStore.getGoogleLogin(this).equals("login")) {
                            if (!UserStore.GetLongRefreshToken(this).equals("")) {
                                loginOtherRefresh(this);
                            } else {
                                loginOther(this);
                            }
                        } else {
                            // Without a third-party flag, a stored token leads to autoLogin.
                            // Otherwise both account and password must be stored: with token "",
                            // account "a", password "p" and refresh token "", login(this) runs.
                            // With no credentials at all the fragment is shown.
                            if (!TextUtils.isEmpty(UserStore.getToken(this))) {
                                autoLogin();
                            } else {
                                if (!TextUtils.isEmpty(UserStore.getAUserAccount(this)) && !TextUtils.isEmpty(UserStore.getAUserPwd(this))) {

                                    if (!UserStore.GetLongRefreshToken(this).equals("")) {
                                        loginRefresh(this);
                                    } else {
                                        login(this);
                                    }

                                } else {
                                    showUI();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //屏幕翻转
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The forced locale is set again each time the activity resumes, not only during
        // onCreateED.
        selectLanguage(Config.Language);
        Log.i("onResume _ Activity", "onResume _ Start");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("onPause _ Activity", "onPause _ Start");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are consumed here and never passed to the superclass; other keys keep
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Several spellings map to one locale: "zh-TW", "zh-HK", "zh-tw", "zh-rTW" and "zh-rHK" give
     * TRADITIONAL_CHINESE; "ko", "ko-KR", "kr" and "ko-rKR" give KOREA; "en" gives US; "zh" and
     * any unlisted value give the device default.
     */
    protected void selectLanguage(String language) {
        //获取资源对象
        Resources resources = getResources();
        //获取配置对象
        Configuration config = resources.getConfiguration();
        //获取屏幕相关信息
        DisplayMetrics dm = resources.getDisplayMetrics();
        Log.i("language:", "___" + language);
        //对比传进来的语言参数，在做具体的赋值
        switch (language) {
            case "zh":
                config.locale = Locale.getDefault();
                break;
            case "zh-TW":
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "zh-HK":
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "ko":
                config.locale = Locale.KOREA;
                break;
            case "ko-KR":
                config.locale = Locale.KOREA;
                break;
            case "en":
                Log.i("language:", "___" + language);
                config.locale = Locale.US;
                break;
            case "zh-tw":
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "kr":
                config.locale = Locale.KOREA;
                break;
            case "ko-rKR":
                config.locale = Locale.KOREA;
                break;
            case "zh-rTW":
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "zh-rHK":
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            default:
                if (Config.localEnviron == 2) {
                    config.locale = Locale.getDefault();

                } else {
                    config.locale = Locale.getDefault();
                }
                break;
        }
        //更新配置
        resources.updateConfiguration(config, dm);
    }

    private void weiLogin() {

        doShowLoadingDialog();
        // The loading dialog stays up while refToken runs with the refresh token saved for this
        // third-party login; showUI is one path that hides it.
        String reToken = UserStore.getWeiChartReToken(this);
        Log.i("GetLongRefreshToken", "loginForWeiRefreshToken");
        refToken(reToken);
    }

    /**
     * Re-reads the token: if it is empty, the login fragment is shown; otherwise the stored token
     * is sent to fetchUserInfo to load the user's profile.
     */
    private void autoLogin() {
        doShowLoadingDialog();
        if (TextUtils.isEmpty(UserStore.getToken(this))) {
            //需要登录
            showUI();
        } else {
            // 自动登陆接口，获取用户信息
            fetchUserInfo(UserStore.getToken(this), true, context);
        }
    }

    @Override
    public void showUI() {
        // Hides any dialog opened by weiLogin or autoLogin before the fragment is committed.
        doHideLoadingDialog();
        if (mSavedInstanceState == null) {
            ShowFragmentModule.fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = ShowFragmentModule.fragmentManager.beginTransaction();
            ft.addToBackStack(null);
            ft.replace(R.id.container, fragment);
            // also reached when onDestroy's restart login fails, after the state is saved
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressedSupport() {
        // With more than one entry, result screens pop back to an earlier screen: email binding
        // returns to UserInfoFragment and password reset returns to LoginFragment.
        // LoginModeFragment ignores back, and anything else pops one entry. With one entry the
        // activity finishes, unless the top fragment is LoginModeFragment.
        SupportFragment topFragment = getTopFragment();
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            if (topFragment instanceof BindEmailResultFragment ) {
                popTo(UserInfoFragment.class,false);
            } else if (topFragment instanceof ForgetPwdResultFragment) {
                popTo(LoginFragment.class,false);
            } else if(topFragment instanceof LoginModeFragment){
                // LoginModeFragment 不响应返回键
            }else {
                pop();
            }
        } else {
            // 登陆方式选择界面按返回键
            if(topFragment !=null && topFragment instanceof  LoginModeFragment){

            }else{
                finish();
            }

        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragment changes run with no animation.
        return new DefaultNoAnimator();
    }

    @Override
    public void finish() {
        super.finish();
        // The fade pair applies to every finish, including those from the login result methods.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


    }

    /**
     * Saves the email and quick-registration flags and the token. Then, only when ptype is "0", it
     * records the login type: quick_reg "1" gives type 1 and player info -1; otherwise type 0,
     * with the last flag true only when is_ID_verified is "1".
     */
    @Override
    public void userInfoSuccess(String token, UserInfoResult user_infor_result, String json) {


        UserStore.updateEmail(user_infor_result.is_bind_email, LoginActivity.this);
        UserStore.updateReg(user_infor_result.quick_reg, LoginActivity.this);
        UserStore.updateToken(token, "", context);
        if ("0".equals(user_infor_result.ptype)) {
            // 快速注册
            if ("1".equals(user_infor_result.quick_reg)) {
                //上报登录类型
                UserStore.setLogingType(context, 1);
                UserStore.setPlayerLoginInfo(this.getApplicationContext(), -1, false, false);

            } else if ("1".equals(user_infor_result.is_ID_verified)) {
                UserStore.setLogingType(context, 0);
                // 普通账号登录，已经进行了身份验证
                UserStore.setPlayerLoginInfo(this.getApplicationContext(), 0, false, true);
            } else {
                UserStore.setLogingType(context, 0);
                // 普通账号登录，没有进行身份验证
                UserStore.setPlayerLoginInfo(this.getApplicationContext(), 0, false, false);
            }
        }

        // 本地保存用户信息
        UserStore.setUserInfo(LoginActivity.this, json);

        String welcomeStr = getApplicationContext().getResources().getString(R.string.welcome_loging);
        String welcomeMessage = user_infor_result.username + " " + welcomeStr;
        // From Android N upward ToastUtil is always used; on older versions Config.IsToast decides
        // between LoginToast and ToastUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ToastUtil.getInstance(this).showToast(welcomeMessage, Toast.LENGTH_LONG);
        } else {
            if (Config.IsToast) {
                LoginToast.MakeText(getApplicationContext(), welcomeMessage).show();
            } else {
                ToastUtil.getInstance(this).showToast(welcomeMessage, Toast.LENGTH_LONG);
            }
        }

        // A quick-registered account whose gameAccountExists is 0 is refused: the token saved
        // above and the quick account data are deleted, and the login fragment is shown. Success
        // is not reported and the activity stays open.
        if ((user_infor_result.gameAccountExists == 0) && ("1".equals(user_infor_result.quick_reg))) {
            ToastUtil.getInstance(getApplicationContext()).showToast("当前临时账号已被绑定，请使用正式账号登录", Toast.LENGTH_LONG);
            UserStore.deleteQuickUserInfo(context);
            UserStore.deleteToken(context);
            showUI();
        } else {
            // On the accepted path the callback, if set, receives the token and the activity
            // closes.
            if (mCallback != null) {
                Log.i("\"回调---\" + token ---- LA", token);
                mCallback.loginSuccess(token);
            }
            finish();
        }
    }

    /**
     * auth_type values 11 to 14 each set a display name and save the JSON to a store for that
     * type; any other value keeps the server's name and stores no type-specific data. The token
     * and player info are saved in every case.
     */
    @Override
    public void userInfoOtherSuccess(String token, UserInforOtherResult user_infor_other_result, String json) {


        //其它方式登陆， 本地记录登录类型，以及保存 登录信息

        if (user_infor_other_result.auth_type == 11) {
            user_infor_other_result.userName = getString(R.string.googlelogin_sccount);
            UserStore.setOtherUserInfo_Google(LoginActivity.this, json);
        }

        if (user_infor_other_result.auth_type == 12) {
            user_infor_other_result.userName = getString(R.string.facebooklogin_sccount);
            UserStore.setOtherUserInfo_FaceBook(LoginActivity.this, json);
        }

        if (user_infor_other_result.auth_type == 13) {
            user_infor_other_result.userName = "QQ登录";
            UserStore.setOtherUserInfo_QQ(LoginActivity.this, json);
        }

        if (user_infor_other_result.auth_type == 14) {
            user_infor_other_result.userName = "微信登录";
            UserStore.setOtherUserInfo_WeiChar(LoginActivity.this, json);
        }

        UserStore.updateToken(token, "", LoginActivity.this);
        // A bind_status of 0 means the third-party account is already bound to a game user. This
        // becomes the first boolean passed to setPlayerLoginInfo.
        SdkBase.bind_status = user_infor_other_result.bind_status;

        // bind_status 该第三方账号是否已绑定游戏用户
        //0-已绑定； 其它-未绑定；
        if (0 == user_infor_other_result.bind_status) {
            UserStore.setPlayerLoginInfo(this.getApplicationContext(), user_infor_other_result.auth_type, true, true);

        } else {
            // 第三方登录 -- 未绑定账号
            UserStore.setPlayerLoginInfo(this.getApplicationContext(), user_infor_other_result.auth_type, false, true);

        }

        // Same toast choice as in userInfoSuccess.
        String welcomeStr = getApplicationContext().getResources().getString(R.string.welcome_loging);
        String welcomeMessage = user_infor_other_result.userName + " " + welcomeStr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ToastUtil.getInstance(this).showToast(welcomeMessage, Toast.LENGTH_LONG);
        } else {
            if (Config.IsToast) {
                LoginToast.MakeText(getApplicationContext(), welcomeMessage).show();
            } else {
                ToastUtil.getInstance(this).showToast(welcomeMessage, Toast.LENGTH_LONG);
            }
        }

        // Unlike userInfoSuccess, this path has no refusal case: it always reports success and
        // finishes.
        if(mCallback !=null){
            mCallback.loginSuccess(token);
        }
        finish();

    }

    /**
     * 销毁时根据 RestartSDKNumber 计数判断是否需要重启SDK进行自动或手动登录
     */
    @Override
    protected void onDestroy() {

        // The HmManager static flags are reset first, whatever happens next.
        HmManager.showUI_Login = 0;
        HmManager.user_Infor = 0;
        HmManager.user_binder = 0;
        Log.i("onDestroy", "onDestroyonDestroyonDestroy");
        super.onDestroy();

        // Persisted counter of automatic retries. From 0, a destroy with no token and stored
        // credentials tries again and sets it to 1; the next such destroy tries again and sets it
        // to 2; the third sees 2, resets it to 0 and makes no attempt. So at most two retries run
        // in a row.
        if (UserStore.getRestartSDKNumber(this) > 1) {
            UserStore.setRestartSDKNumber(this, 0);

        } else {

            //当前已没有登录Token的时候 - 说明并没有成功进行一次自动登录
            if (TextUtils.isEmpty(UserStore.getToken(this)) || UserStore.getToken(this).equals("")) {
                if (mCallback != null) {

                    mCallback.NotbeOnDestory();

                }

                // 当前账号密码存储不为空 -->  进行一次Sdk自动登录
                if (!TextUtils.isEmpty(UserStore.getAUserAccount(this)) && !TextUtils.isEmpty(UserStore.getAUserPwd(this))
                        && !UserStore.getAUserAccount(this).equals("") && !UserStore.getAUserPwd(this).equals("")) {

                    if (!UserStore.GetLongRefreshToken(this).equals("")) {

                        loginRefresh(this);
                        // 此Count 次数记录， 说明调用一次
                        UserStore.setRestartSDKNumber(this, UserStore.getRestartSDKNumber(this) + 1);

                    } else {
                        UserStore.setRestartSDKNumber(this, UserStore.getRestartSDKNumber(this) + 1);
                        // 发送账号密码进行登录
                        login(this);
                    }

                } else {
                    // 开启界面入口
                    if (mCallback != null) {
                        // With no stored credentials, a fresh login flow is started with the same
                        // callback, but only when a callback is set.
                        HmManager.getInstance(this).startLogin(mCallback);

                    }

                }

            }

        }
    }


    /**
     * A click on the zhan view shows the fragment stack hierarchy and logs it under the tag
     * "Fragment".
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.zhan) {

            showFragmentStackHierarchyView();
            logFragmentStackHierarchy("Fragment");

        }
    }
}
