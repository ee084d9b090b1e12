/*
 * Shows the signed-in user's account page, with the account name, a bind-account or bind-mailbox
 * action, password change and account switching. The inflated view is cached in a field, so its
 * setup and the first user-info request run once per fragment instance; the request is skipped
 * when no token is stored. The visibility callbacks redraw from values held in UserStore and
 * request user info again. The success handler writes the email-bind flag, quick-reg flag and bind
 * status back to UserStore and SdkBase, where the next redraw reads them. The bind button carries
 * its target fragment as a view tag, set by renderUI or renderOtherUI and read in onClick.
 */
package com.jay.sdk.hm.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.view.UnderLineTextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class UserInfoFragment extends BaseFragment{

	private UnderLineTextView mTextMoPwd, mTextBindMail,mCancelMail;
	private LinearLayout mBindLayout, mLayout;
	private Button mBindAccount, mChangeAccount, mNotClickBtn, mModifyPwd,mAuthenntication;
	private View mView;
	private TextView mLoginFrag, mDesc, mUsername, mTitle;
	private ImageView mLeft, mClose, mMailMage, mModifyMage, mTouxiang;
	/**
	 * Must be assigned before the change-account button is clicked, because onClick calls
	 * signOutNowPlayer on it without a null check.
	 */
	public static HmCallback mCallback;
	private static final String LOG_TAG = UserInfoFragment.class.getSimpleName();

	/**
	 * Passed to asyncUserInfo to say what follows a successful fetch: REQUEST_RESUME only stores
	 * the result, while REQUEST_CLICK also toasts or opens BindEmailFragment depending on the
	 * refreshed email flag.
	 */
	private static final int REQUEST_RESUME = 1000;
	private static final int REQUEST_CLICK = 1001;

	public static UserInfoFragment newInstance(){
		return new UserInfoFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		HMLog.i(LOG_TAG, "onCreateView");
		// A fragment brought back keeps its old view, so finding views, attaching listeners and
		// the first fetch are not repeated for it.
		if(mView == null){
			mView = inflater.inflate(R.layout.fragment_user_info,
					null);
			mBindAccount = (Button) mView.findViewById(R.id.bind_account);
			mLoginFrag = (TextView) mView.findViewById(R.id.login_frag);
			mNotClickBtn = (Button) mView.findViewById(R.id.bind_not);
			mChangeAccount = (Button) mView.findViewById(R.id.change_account);
			mTextMoPwd = (UnderLineTextView) mView
					.findViewById(R.id.modify_pwd_text);
			mTextBindMail = (UnderLineTextView) mView
					.findViewById(R.id.binding_mail);
			mBindLayout = (LinearLayout) mView.findViewById(R.id.binding_layout);
			mModifyPwd = (Button) mView.findViewById(R.id.modify_pwd);
			mMailMage = (ImageView) mView.findViewById(R.id.mail_mage);
			mModifyMage = (ImageView) mView.findViewById(R.id.modify_pwd_text_img);
			mAuthenntication = (Button) mView.findViewById(R.id.authentication_number);
			mDesc = (TextView) mView.findViewById(R.id.desc);
			mUsername = (TextView) mView.findViewById(R.id.username);
			mTouxiang = (ImageView) mView.findViewById(R.id.touxiang);
			mTitle = (TextView) mView.findViewById(R.id.title);
			mLeft = (ImageView) mView.findViewById(R.id.left);
			mClose = (ImageView) mView.findViewById(R.id.close);
			mLayout = (LinearLayout) mView.findViewById(R.id.hlay);
			mCancelMail = (UnderLineTextView) mView.findViewById(R.id.cancel_mail);

			mLeft.setVisibility(View.GONE);
			mBindLayout.setVisibility(View.GONE);
			mTitle.setText(R.string.userhome_page_title);

			mLeft.setOnClickListener(this);
			mClose.setOnClickListener(this);
			mModifyPwd.setOnClickListener(this);
			mChangeAccount.setOnClickListener(this);
			mBindAccount.setOnClickListener(this);
			mTextMoPwd.setOnClickListener(this);
			mTextBindMail.setOnClickListener(this);
			mCancelMail.setVisibility(View.GONE);
			mLoginFrag.setText("");//设置快速登录提示为空
			// The request is asynchronous, so setUserFrag runs on the values UserStore already
			// holds, not on this response.
			asyncUserInfo(REQUEST_RESUME);
			setUserFrag();
		}
		SetVisible();

		return mView;
	}
	/**
	 * Runs its checks in order, and each later match overwrites the strip height and text set
	 * earlier. For example, a quick account with quick-reg "1" gets height 200 and the quick-login
	 * text. If a QQ login with an other-login token is also stored, the text becomes a single
	 * space while the height stays 200. The strip text is visible only in the quick-account case,
	 * since it starts out GONE.
	 */
	public void setUserFrag() {
		mLoginFrag.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(UserStore.getQuickUserAccount(mActivity))
				&& "1".equals(UserStore.getQuickReg(mActivity))) {
			// Layout heights are in pixels, so this is 200 px regardless of screen density.
			mLayout.getLayoutParams().height = 200;
			mLoginFrag.setVisibility(View.VISIBLE);
			mLoginFrag.setText(R.string.quick_login);
		} else if (!TextUtils.isEmpty(UserStore.getAUserAccount(mActivity))) {
			mLayout.getLayoutParams().height = 0;
			mLoginFrag.setText(" ");
		}
		if (!TextUtils.isEmpty(UserStore.getQQLogin(mActivity))) {
			if (!TextUtils.isEmpty(UserStore.getOtherLToken(mActivity))) {
				mLayout.getLayoutParams().height = 200;
				mLoginFrag.setText(" ");
			}
		}
		if (!TextUtils.isEmpty(UserStore.getWeiChartLogin(mActivity))) {
			if (!TextUtils.isEmpty(UserStore.getOtherLToken(mActivity))) {
				mLayout.getLayoutParams().height = 200;
				mLoginFrag.setText(" ");
			}
		}
		if (!TextUtils.isEmpty(UserStore.getFaceBookLogin(mActivity))) {
			if (!TextUtils.isEmpty(UserStore.getOtherLToken(mActivity))) {
				mLayout.getLayoutParams().height = 200;
				mLoginFrag.setText(" ");
			}
		}
		if (!TextUtils.isEmpty(UserStore.getGoogleLogin(mActivity))) {
			if (!TextUtils.isEmpty(UserStore.getOtherLToken(mActivity))) {
				mLayout.getLayoutParams().height = 200;
				mLoginFrag.setText(" ");
			}
		}
SetVisible();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.modify_pwd) {
			start(ChangePwdFragment.newInstance());
		} else if (id == R.id.modify_pwd_text) {//修改密码的点击事件
			start(ChangePwdFragment.newInstance());
		} else if (id == R.id.binding_mail) {
			start(BindEmailFragment.newInstance());
		} else if (id == R.id.left) {
			mActivity.finish();
		} else if (id == R.id.change_account) {//切换帐号点击事件
			// Stored token, third-party login and user info are cleared before the callback and
			// the switch to LoginFragment, so the login screen starts from an empty store.
			UserStore.deleteToken(mActivity);
			UserStore.deletOtherLogin(mActivity);
			UserStore.deleteUserInfo(mActivity);
			Log.i("singOut", "singOut Succcess");
			mCallback.signOutNowPlayer();//执行切换帐号
			Log.i("loginOther", "generateFragmentUserINfo_3");
			start(LoginFragment.newInstance());
		} else if (id == R.id.bind_account) {
			// The tag is set only by renderUI or renderOtherUI. A BindEmailFragment tag re-checks
			// the email flag through REQUEST_CLICK instead of opening the page directly. A null
			// tag, set when the email is already bound, makes the click do nothing.
			if (v.getTag() != null) {
				BaseFragment fragment = (BaseFragment) v.getTag();
				if (fragment != null) {
					if (fragment instanceof BindEmailFragment) {
						asyncUserInfo(REQUEST_CLICK);
					} else {
						start(fragment);
					}
				}
			}
		} else if (id == R.id.close) {
			mActivity.finish();
		}
	}

	protected void onVisible() {
		asyncUserInfo(REQUEST_RESUME);
		renderUI();
		Log.i("onVisible ref UI", "onVisible");
	}

	protected void onHidden() {
		asyncUserInfo(REQUEST_RESUME);
		renderUI();
		Log.i("onHidden ref UI", "onHidden");
	}


	/**
	 * Both showing and hiding trigger a fetch and a redraw, so the page is refreshed either way.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			onVisible();
		} else {
			onHidden();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		HMLog.i(LOG_TAG, "onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
		HMLog.i(LOG_TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		HMLog.i(LOG_TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HMLog.i(LOG_TAG, "onDestroy");
	}

	/**
	 * Login kinds are checked in a fixed priority: QQ, WeChat, Facebook, Google, each only with a
	 * stored other-login token, then a normal account, then a quick account. The third-party
	 * branches redraw without fetching user info again. If nothing matches, the page is left as it
	 * was.
	 */
	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		HMLog.i(LOG_TAG, "onSupportVisible");
		if (!TextUtils.isEmpty(UserStore.getQQLogin(mActivity))
				&& !TextUtils.isEmpty(UserStore.getOtherLToken(mActivity))) {   //qq登录后界面所展示的类容
			renderOtherUI("QQ登录");
		} else if (!TextUtils.isEmpty(UserStore.getWeiChartLogin(mActivity))
				&& !TextUtils.isEmpty(UserStore.getOtherLToken(mActivity))) {
			renderOtherUI("微信登录");
		} else if (!TextUtils.isEmpty(UserStore.getFaceBookLogin(mActivity))
				&& !TextUtils.isEmpty(UserStore.getOtherLToken(mActivity))) {
			renderOtherUI(getString(R.string.facebooklogin_sccount));
		} else if (!TextUtils.isEmpty(UserStore.getGoogleLogin(mActivity))
				&& !TextUtils.isEmpty(UserStore.getOtherLToken(mActivity))) {
			renderOtherUI(getString(R.string.googlelogin_sccount));
		} else if (!TextUtils.isEmpty(UserStore.getAUserAccount(mActivity))) {
			renderUI();
			asyncUserInfo(REQUEST_RESUME);//重新获取USERinfo
		} else if (!TextUtils.isEmpty(UserStore
				.getQuickUserAccount(mActivity))) {
			renderUI();
			asyncUserInfo(REQUEST_RESUME);
		}
		SetVisible();
	}

	/**
	 * The label is appended to the username prefix, e.g. the prefix plus " QQ登录". The bind button
	 * is shown when bind_status is -1, which userInfoSuccess sets when the response lacks the
	 * field, or when it is 0 and Config.localEnviron is 1. With bind_status 0 and localEnviron 0,
	 * both bind buttons are hidden.
	 */
	private void renderOtherUI(String loginLabel) {

		String autoAccount = mActivity.getResources().getString(
				R.string.username_name)
				+ " " + loginLabel;
		mUsername.setText(autoAccount);
		Log.i("SdkBase.bind_status ", "" + SdkBase.bind_status);
		if (SdkBase.bind_status == -1
				|| (SdkBase.bind_status == 0 && Config.localEnviron == 1)) {//绑定参数控制显示与否
			mNotClickBtn.setVisibility(View.GONE);
			mBindAccount.setVisibility(View.VISIBLE);
			mBindAccount.setText(R.string.bind_on_account);
			mBindAccount.setTag(BindFragment.newInstance());
		} else {
			mNotClickBtn.setVisibility(View.GONE);
			mBindAccount.setVisibility(View.GONE);
		}
		SetVisible();
		mModifyPwd.setVisibility(View.GONE);
		mDesc.setText("");

	}

	/**
	 * Chooses one of three layouts. Login type 1 offers account binding with a BindFragment tag.
	 * Otherwise an email flag other than "1" shows the bind-mailbox row with a BindEmailFragment
	 * tag. A flag of "1" shows the cancel-mail link and clears the tag.
	 */
	private void renderUI() {
		String autoAccount = mActivity.getResources().getString(
				R.string.username_name)
				+ " "
				+ UserStore.getCurrentUserAccount(mActivity);
		mUsername.setText(autoAccount);

		if (UserStore.getLogingType(mActivity)
				== 1) {//登录类型的判断

			mModifyPwd.setVisibility(View.GONE);
			mBindLayout.setVisibility(View.GONE);
			mBindAccount.setVisibility(View.VISIBLE);
			mNotClickBtn.setVisibility(View.GONE);
			mBindAccount.setText(R.string.bind_on_account);
			mDesc.setText(R.string.bind_account_prompt);
			mBindAccount.setTag(BindFragment.newInstance());

		} else if (!"1".equals(UserStore.getUserEmail(mActivity))) {
			mModifyPwd.setVisibility(View.GONE);
			mNotClickBtn.setVisibility(View.GONE);
			mBindAccount.setVisibility(View.GONE);
			mBindLayout.setVisibility(View.VISIBLE);
			mDesc.setText(R.string.bind_mailbox_prompt);
			mBindAccount.setText(R.string.bind_mailbox_account);
			mTextBindMail.setVisibility(View.VISIBLE);
			mCancelMail.setVisibility(View.GONE);
			mMailMage.setBackgroundResource(R.drawable.email_a);
			mBindAccount.setTag(BindEmailFragment.newInstance());
		} else {

			mNotClickBtn.setVisibility(View.GONE);
			mModifyPwd.setVisibility(View.GONE);
			mBindAccount.setVisibility(View.GONE);
			mBindLayout.setVisibility(View.VISIBLE);
			mMailMage.setBackgroundResource(R.drawable.email_d);
			mTextBindMail.setVisibility(View.GONE);
			mCancelMail.setVisibility(View.VISIBLE);
			mDesc.setText("");
			mBindAccount.setTag(null);
		}
		SetVisible();
	}

	public void SetVisible() {
	}

	/**
	 * The token is read into the request map before the emptiness check. With an empty token the
	 * method returns without a request, so no callback, toast or dialog change follows.
	 */
	private void asyncUserInfo(final int requestCode) {
		Map<String, String> params = new HashMap<>();
		params.put("access_token", UserStore.getToken(mActivity));
		if (TextUtils.isEmpty(UserStore.getToken(mActivity))) {//token为空时的判断
			return;
		}
		Log.i("get___Token", "token");
		APIUtil.getUtil().GetUserInfoReg(params,
				new HMSubscriber<Response<ResponseBody>>(){
					@Override
					public void onNext(Response<ResponseBody> responseBodyResponse) {
						// The loading dialog is hidden on the success path here and again in
						// onError, so it closes however the call ends.
						doHideLoadingDialog();
						super.onNext(responseBodyResponse);
						try {
							String json = responseBodyResponse.body()
									.string();
							UserInfoResult userInfoResult = new Gson().fromJson(json, UserInfoResult.class);
							// An error value of zero or below counts as success. A positive code
							// is turned into a message by analysisError and shown as a toast, and
							// nothing is stored.
							if(userInfoResult.error <=0) {
								userInfoSuccess(userInfoResult,requestCode,json);
							}else {
								String msg = analysisError(userInfoResult.error, UserInfoFragment.this.getContext());
								ToastUtil.getInstance(mActivity).showToast(msg, Toast.LENGTH_LONG);
							}
						}catch (Exception e){
							HMLog.printStackTrace(e);
							ToastUtil.getInstance(mActivity).showToast(R.string.error_00000, Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						doHideLoadingDialog();
						ToastUtil.getInstance(mActivity).showToast(
								R.string.error_msg, Toast.LENGTH_LONG);
					}
				});
	}

	/**
	 * The email and quick-reg flags are stored first. If bind_status is not numeric,
	 * Integer.parseInt throws before SdkBase or the stored user info are updated, leaving those
	 * flags partly written.
	 */
	private void userInfoSuccess(UserInfoResult userInfoResult, int requestCode, String json){
		UserStore.updateEmail(userInfoResult.is_bind_email,mActivity);
		UserStore.updateReg(userInfoResult.quick_reg,mActivity);
		if (null != userInfoResult.bind_status) {
			SdkBase.bind_status = Integer.parseInt(userInfoResult.bind_status);
		} else {
			SdkBase.bind_status = -1;
		}
		Log.i("SdkBase.bind_status", "SdkBase.bind_status"
				+ SdkBase.bind_status);
		Log.i("SdkBase.bind_status", "SdkBase.bind_status"
				+ SdkBase.bind_status);
		UserStore.setUserInfo(mActivity, json);
		// After a bind-button click the freshly stored flag decides the next step. If the email is
		// now bound ("1"), a success toast is shown; otherwise the bind-email page opens.
		if (requestCode == REQUEST_CLICK) {
			if ("1".equals(UserStore.getUserEmail(mActivity))) {
				ToastUtil.getInstance(mActivity).showToast(R.string.bind_mailbox_success, Toast.LENGTH_LONG);
			} else {
				start(BindEmailFragment.newInstance());
			}
		}
	}

	/**
	 * The page is redrawn only when the returning fragment reports RESULT_OK with a non-null
	 * bundle. The data itself is not read, since renderUI takes everything from UserStore.
	 */
	@Override
	protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			renderUI();
		}
	}

}
