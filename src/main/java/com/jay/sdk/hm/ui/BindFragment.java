/*
 * Lets the user bind the current session to an account, either with a typed name and password or
 * through QQ, WeChat, Google or Facebook sign-in, all from one view built once in onCreateView.
 * Config.localEnviron and the server flags in StartShowActivityResult decide which sign-in buttons
 * are shown. Clicks go through onClick, which dispatches by view id to the inherited doRegister or
 * doBindler or to an SDK helper, after setting that helper's BindReg to "BindAccountReg". SDK
 * results return through onActivityResult and the QQ listener. registerSuccess stores the new
 * tokens, clears quick-login data and closes the activity.
 */
package com.jay.sdk.hm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.BindContorl;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.linkSDK.FacebookHelper;
import com.jay.sdk.hm.linkSDK.GooglePlusHelper;
import com.jay.sdk.hm.linkSDK.QQLinkSDK;
import com.jay.sdk.hm.linkSDK.WeixinLinkSDK;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.bean.StartShowActivityResult;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.view.UnderLineTextView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BindFragment extends BindContorl{

	private static final String LOG_TAG = UserInfoFragment.class.getSimpleName() ;
	private View mView;
	private TextView mTitle, mError;
	private EditText mPassword, mName;
	private Button mBind;
	private ImageView mLeft, mClose;
	private UnderLineTextView mRegister, mForgetPassword, mLoginQuick;
	private ImageButton mLoginQQ,mLogingWeixin,mLogingoogleSignIn,mFacebookLogingButton ;
	private LinearLayout mOtherBindLayout;
	/**
	 * Set in setClick, with activity set in onCreateView; oBindOrBindO, bindToOther and the input
	 * checks read them, so they are null until a view has been created.
	 */
	public static Context context;
	public static Activity activity;
	private static final int REQUEST_CLICK = 1001;
	private static final int REQUEST_RESUME = 1000;
	private IWXAPI iwxapi; // 微信sdk中的所有功能都是从这个对象的方法展开的。
	/**
	 * onActivityResult hands results with this request code to
	 * GooglePlusHelper.handleSignInResult.
	 */
	public static final int REQUEST_CODE_GOOGLE_PLUS = 10001;
	private TextView mOtherLoginText;
	private View mView1;
	private View mView2;
	private View mView3;
	private View mView4;

	/**
	 * Also stores the new fragment in UIInstance.bindFrag, so that static field always holds the
	 * most recently created instance.
	 */
	public static BindFragment newInstance() {
		return UIInstance.bindFrag =  new BindFragment();
	}
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		HMLog.i(LOG_TAG, "onCreateView");
		
		// The view and its listeners are built only on the first call; later calls return the
		// cached view, so this setup runs once per fragment instance.
		if (mView == null) {
			mView = inflater.inflate(R.layout.layout_bind, null);
			mTitle = (TextView) mView.findViewById(R.id.title);
			mLeft = (ImageView) mView.findViewById(R.id.left);
			mClose = (ImageView) mView.findViewById(R.id.close);
			mBind = (Button) mView.findViewById(R.id.bind);
			mError = (TextView) mView.findViewById(R.id.error);
			mOtherLoginText = (TextView) mView.findViewById(R.id.other_login);
			mRegister = (UnderLineTextView) mView.findViewById(R.id.register);
			mForgetPassword = (UnderLineTextView) mView
					.findViewById(R.id.forget_password);
			mOtherBindLayout = (LinearLayout) mView
					.findViewById(R.id.otherbind_layout);
			mView1 = mView.findViewById(R.id.view_1);
			mView2 = mView.findViewById(R.id.view_2);
			mView3 = mView.findViewById(R.id.view_3);
			mView4 = mView.findViewById(R.id.view_4);
			mPassword = (EditText) mView.findViewById(R.id.password);
			mName = (EditText) mView.findViewById(R.id.name);
			mLoginQQ = (ImageButton) mView.findViewById(R.id.login_qq);
			mLogingWeixin = (ImageButton) mView.findViewById(R.id.login_weixin);
			mLogingoogleSignIn = (ImageButton) mView.findViewById(R.id.google_signIn_bt);
			mFacebookLogingButton = (ImageButton) mView.findViewById(R.id.faceBook_login_bt);
			mTitle.setText("绑定账号");
			mLeft.setOnClickListener(this);
			mClose.setOnClickListener(this);
			// setClick replaces the title set on the line above with R.string.binding_page_title
			// and sets the left and close listeners a second time.
			setClick();
			// Environment 2 shows Google and Facebook and initializes their SDKs; 1 and any other
			// value show QQ and WeChat instead, with a different set of the four divider views.
			switch (Config.localEnviron) {
			case 1:
				mLogingoogleSignIn.setVisibility(View.GONE);
				mFacebookLogingButton.setVisibility(View.GONE);
				mLoginQQ.setVisibility(View.VISIBLE);
				mLogingWeixin.setVisibility(View.VISIBLE);
				mView1.setVisibility(View.GONE);
				mView2.setVisibility(View.GONE);
				mView3.setVisibility(View.GONE);
				mView4.setVisibility(View.VISIBLE);
				break;
				case 2:
					mLogingoogleSignIn.setVisibility(View.VISIBLE);
					mFacebookLogingButton.setVisibility(View.VISIBLE);
					FacebookHelper.FaceBookSDK(mActivity).initFacebook();
					GooglePlusHelper.GoogleSdk();
					GooglePlusHelper.initGooglePlus(mActivity, mLogingoogleSignIn, this);
					mLoginQQ.setVisibility(View.GONE);
					mLogingWeixin.setVisibility(View.GONE);
					mView1.setVisibility(View.VISIBLE);
					mView2.setVisibility(View.VISIBLE);
					mView3.setVisibility(View.GONE);
					mView4.setVisibility(View.GONE);
					break;
			default:

				mLogingoogleSignIn.setVisibility(View.GONE);
				mFacebookLogingButton.setVisibility(View.GONE);
				mLoginQQ.setVisibility(View.VISIBLE);
				mLogingWeixin.setVisibility(View.VISIBLE);
				mView1.setVisibility(View.GONE);
				mView2.setVisibility(View.GONE);
				mView3.setVisibility(View.GONE);
				mView4.setVisibility(View.VISIBLE);
				break;
			}

			// The WeChat API and QQ registration are set up in every environment, even where their
			// buttons are hidden.
			activity = mActivity;
			iwxapi = WXAPIFactory.createWXAPI(activity, Config.WECHAT_APP_ID, true);
			iwxapi.registerApp(Config.WECHAT_APP_ID);
			QQLinkSDK.qqLinkSDK().regToQQ(mActivity);
			// A value of 0 makes the register and forgot-password links INVISIBLE, so they keep
			// their space; this runs after setClick made forgot-password visible, so this check
			// decides.
			if (StartShowActivityResult.static_user_create == 0) {
				mRegister.setVisibility(View.INVISIBLE);
				mForgetPassword.setVisibility(View.INVISIBLE);
			} else {
				mRegister.setVisibility(View.VISIBLE);
				mForgetPassword.setVisibility(View.VISIBLE);
			}

			// Either flag at 0 hides all four third-party buttons and the other-login label. Both
			// checks run after the switch, so they override whatever the environment chose.
			if (StartShowActivityResult.static_pLogin == 0) {
				mLoginQQ.setVisibility(View.GONE);
				mLogingWeixin.setVisibility(View.GONE);
				mLogingoogleSignIn.setVisibility(View.GONE);
				mFacebookLogingButton.setVisibility(View.GONE);
				mOtherLoginText.setVisibility(View.GONE);
			}

			if (StartShowActivityResult.static_pBindAccount == 0) {
				mLoginQQ.setVisibility(View.GONE);
				mLogingWeixin.setVisibility(View.GONE);
				mLogingoogleSignIn.setVisibility(View.GONE);
				mFacebookLogingButton.setVisibility(View.GONE);
				mOtherLoginText.setVisibility(View.GONE);
			}

			initUI();
		}

		return mView;
	}

	/**
	 * Hides the whole third-party bind area when a stored QQ or WeChat login marker and a
	 * third-party token are both non-empty; in every other case it is shown.
	 */
	private void initUI() {
		if (!TextUtils.isEmpty(UserStore.getQQLogin(mActivity))
				&& !TextUtils.isEmpty(UserStore.getOtherLToken(mActivity))) {
			mOtherBindLayout.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(UserStore.getWeiChartLogin(mActivity))
				&& !TextUtils.isEmpty(UserStore.getOtherLToken(mActivity))) {
			mOtherBindLayout.setVisibility(View.GONE);
		} else {
			mOtherBindLayout.setVisibility(View.VISIBLE);
		}
	}

     /**
      * Must run before anything reads BindFragment.context, since that field is set at the end.
      * The Facebook button gets its own listener and so never reaches onClick.
      */
     public void setClick() {
		mTitle.setText(R.string.binding_page_title);
		mLeft.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mBind.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mLogingWeixin.setOnClickListener(this);
		mLoginQQ.setOnClickListener(this);
		mPassword.setOnFocusChangeListener(this);
		mName.setOnFocusChangeListener(this);
		mFacebookLogingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FacebookHelper.BindReg = "BindAccountReg";
                // Starting login from this fragment sends the result to this fragment's
                // onActivityResult, which forwards it to the Facebook callback manager.
                LoginManager.getInstance().logInWithReadPermissions(BindFragment.this, Arrays.asList("public_profile","user_friends"));
            }
        });
		mForgetPassword.setVisibility(View.VISIBLE);
		mLeft.setVisibility(View.GONE);
		context = mActivity;
	}

	/**
	 * Each field's hint becomes fully transparent while it has focus and returns to grey when
	 * focus leaves.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		int id = view.getId();
		if (id == R.id.password) {
			if (hasFocus == true) {
				mPassword.setHintTextColor(Color.parseColor("#00000000"));
			} else {
				mPassword.setHintTextColor(Color.parseColor("#8a8a8a"));
			}
		} else if (id == R.id.name) {
			if (hasFocus == true) {
				mName.setHintTextColor(Color.parseColor("#00000000"));
			} else {
				mName.setHintTextColor(Color.parseColor("#8a8a8a"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.forget_password) {
			start(ForgetPwdStep1Fragment.newInstance());
		} else if (id == R.id.register) {
			// Only environment 2 opens RegBindFragment; 1 and every other value open
			// RegBindAllFragment.
			if (Config.localEnviron == 1) {
				start(RegBindAllFragment.newInstance());
			} else if (Config.localEnviron == 2) {
				start(RegBindFragment.newInstance());
			} else {
				start(RegBindAllFragment.newInstance());
			}
		} else if (id == R.id.left || id == R.id.close) {
			mActivity.finish();
		} else if (id == R.id.bind) {
			// Once both fields pass, the stored login type picks the action: 1 registers, 2 binds,
			// and 0 only shows a toast; any other value does nothing.
			if (checkAllInput()) {
				if (UserStore.getLogingType(context) == 1) {
					doRegister(mName, mPassword, context);
				} else if (UserStore.getLogingType(context) == 0) {
					ToastUtil.getInstance(mActivity).showToast(
							getString(R.string.nowlogin_hmlogin_account),
							Toast.LENGTH_LONG);
				} else if (UserStore.getLogingType(context) == 2) {
					doBindler(mName, mPassword, context);
				}
			}
		} else if (id == R.id.login_weixin) {
			if (isWeiXinInstalled()) {
				WeixinLinkSDK.BindReg = "BindAccountReg";
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_微信登录";
				iwxapi.sendReq(req);
			}
		} else if (id == R.id.login_qq) {
			QQLinkSDK.BindReg = "BindAccountReg";
			// The QQ result reaches baseUiListener only because onActivityResult forwards the data
			// to Tencent.onActivityResultData.
			QQLinkSDK.qqLinkSDK().LoginQQ(this,baseUiListener);
		} else if (id == R.id.google_signIn_bt) {
			GooglePlusHelper.BindReg = "BindAccountReg";
		}
	}

	/**
	 * authType starts at -2, and each provider whose stored marker equals "bind" overwrites it in
	 * WeChat, QQ, Facebook, Google order, so the last match wins. For example, QQ and Google both
	 * marked gives Google. Binding then happens only for login type 1, or for another nonzero type
	 * when the quick-reg flag is "1"; type 0 never binds.
	 */
	public void oBindOrBindO() {

		int authType = -2;
		if (UserStore.getWeiChartLogin(context).equals("bind")) {

			authType = Integer.parseInt(Config.WECHAT);
		}
		if (UserStore.getQQLogin(context).equals("bind")) {

			authType = Integer.parseInt(Config.QQ);
		}

		if (UserStore.getFaceBookLogin(context).equals("bind")) {
			authType = Integer.parseInt(Config.FACEBOOK);
		}

		if (UserStore.getGoogleLogin(context).equals("bind")) {
			authType = Integer.parseInt(Config.GOOGLE);
		}

		if(UserStore.getLogingType(context) != 0) {
			if (UserStore.getLogingType(context) == 1) {
				bindAccontOther(activity, context, authType);
			}else if ("1".equals(UserStore.getQuickReg(mActivity))) {
				bindAccontOther(activity, context, authType);
			}
		}
	}


	@Override
	public void onResume() {
			super.onResume();
		 // Runs the inherited WeChat loading-dialog check on every resume, including the return
		 // from the WeChat app.
		 doShowLoadingDialogToWeiChat();
	}

	/**
	 * Parses the QQ response text as JSON, shows the loading dialog and passes the JSON to
	 * QQLinkSDK to store the openid and token. If parsing fails, only a stack trace is printed and
	 * no dialog appears; errors and cancels are ignored.
	 */
	public class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            try {
                JSONObject responseJson = new JSONObject(response.toString().trim());
				doShowLoadingDialog();
                QQLinkSDK.qqLinkSDK().initOpenidAndToken(responseJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }
	
	/**
	 * Selects authType exactly as oBindOrBindO does, but calls bindAccontOther whatever the login
	 * type, including with -2 when no provider is marked.
	 */
	public void bindToOther() {

		int authType = -2;
		if (UserStore.getWeiChartLogin(context).equals("bind")) {

			authType = Integer.parseInt(Config.WECHAT);
		}
		if (UserStore.getQQLogin(context).equals("bind")) {

			authType = Integer.parseInt(Config.QQ);
		}

		if (UserStore.getFaceBookLogin(context).equals("bind")) {
			authType = Integer.parseInt(Config.FACEBOOK);
		}

		if (UserStore.getGoogleLogin(context).equals("bind")) {
			authType = Integer.parseInt(Config.GOOGLE);
		}

			bindAccontOther(activity, context, authType);
	
	}

	private boolean checkAllInput() {
		// Short-circuits: if the name fails, the password is not checked and only the name's error
		// is shown.
		return checkUserName() && checkPassword();
	}

	private boolean checkUserName() {
		boolean isValid = false;
		String name = mName.getText().toString();
		// An empty field sets the error line and also shows a toast with the same message.
		if (TextUtils.isEmpty(name)) {
			mError.setText(R.string.account_null_error);
			Toast.makeText(context, R.string.account_null_error, Toast.LENGTH_SHORT).show();
		} else if (name.length() < 1) {
			mError.setText(R.string.erroraccpass_cui);
			Toast.makeText(mActivity, R.string.erroraccpass_cui, Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
			mError.setText("");
		}
		return isValid;
	}

	private boolean checkPassword() {
		boolean isValid = false;
		String password = mPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			mError.setText(R.string.password_null_error);
			Toast.makeText(context, R.string.password_null_error, Toast.LENGTH_SHORT).show();
		} else if (password.length() < 1) {
			mError.setText(R.string.erroraccpass_cui);
			Toast.makeText(mActivity, R.string.erroraccpass_cui, Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
			mError.setText("");
		}
		return isValid;
	}

	/**
	 * 判断是否安装了微信app
	 * 
	 * @return 安装了true,否则false
	 */
	private boolean isWeiXinInstalled() {
		if (!iwxapi.isWXAppInstalled()) {
			Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}
    /**
     * A single listener is shared between the QQ login call and the result forwarding in
     * onActivityResult.
     */
    private BaseUiListener baseUiListener = new BaseUiListener();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the QQ handlers first, whatever the request code. Google results
		// are handled only for REQUEST_CODE_GOOGLE_PLUS, and Facebook's only when its callback
		// manager exists.
		QQLinkSDK.qqLinkSDK().regToQQout().onActivityResult(requestCode, resultCode, data);
		// 激活回调
		Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_GOOGLE_PLUS) {
			GooglePlusHelper.GoogleSdk();
			GooglePlusHelper.handleSignInResult(data);
		}
		if(FacebookHelper.FaceBookSDK(mActivity) == null || FacebookHelper.FaceBookSDK(mActivity).facebookCallbackManager == null){

		}else{
			FacebookHelper.FaceBookSDK(mActivity).facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void registerSuccess(RegisterResult result) {

		// The login callback is told about both the bind and the login, using the same access
		// token.
		if (LoginActivity.mCallback != null) {
			LoginActivity.mCallback.bindAccountSuccess(result.access_token);
			LoginActivity.mCallback.loginSuccess(result.access_token);
		}

		// Saves the name and password typed in the fields as the stored account, next to the new
		// access token.
		UserStore.userALogin(result.access_token, "", mName.getText().toString(),
				mPassword.getText().toString(), "0", "0", mActivity);
		//绑定账号成功后，将快速登陆的账号信息从本地删除
		UserStore.deleteQuickUserInfo(mActivity);
		//本地保存refresh_token
		UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
		//最新的token更新到本地
		UserStore.updateToken(result.access_token, null, mActivity);
		UserStore.SetQuickLoginShow(mActivity, 2);

		// The SD card cleanup runs on a separate thread so file work stays off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SDUtil.deleteDataFromSD();
			}
		}).start();

		ToastUtil.getInstance(activity).showToast(
				getString(R.string.hmaccount_bindsuccess), Toast.LENGTH_LONG);

		// Finishing the activity closes the whole bind flow, not just this fragment.
		mActivity.finish();
	}

}
