/*
 * Collects a real name and ID number, sends them with the stored access token to the identity
 * verification endpoint, and routes the user by the server's error code. onCreateView inflates the
 * layout once, keeps it in mView and registers this fragment as the click and focus listener. The
 * next button goes through doRegister, which only delegates to doDentityVerifica. The static
 * mCallback must be set before a response arrives, since the success branch calls it directly.
 * Focus changes swap field hints and run checkAuthen, which only shows an error label and never
 * blocks submission.
 */
package com.jay.sdk.hm.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.net.bean.AuthenticaVerifyResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

public class RegisterAutherFragment extends BaseFragment{
	
	public static RegisterAutherFragment newInstance() {
		return new RegisterAutherFragment();
	}
	
	
	protected EditText mAutherName;
	protected EditText mAutherNumber;
	protected TextView mAuthenNumberError;
	protected Button mNext;
	protected View mView;
	protected TextView mTitle;
	protected ImageView mLeft;
	protected ImageView mClose;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only on the first call; later calls return the same hierarchy, so
		// listeners are not registered again and entered text stays.
		if (mView == null) {
			// Inflating with a null parent means the root's layout params from the XML are not
			// resolved against container.
			mView = inflater.inflate(R.layout.fragment_authentica, null);
			mNext = (Button) mView.findViewById(R.id.log_reg);
			mAutherName = (EditText) mView.findViewById(R.id.authentication_name);
			mAutherNumber = (EditText) mView.findViewById(R.id.authentication_number);
			mAuthenNumberError=(TextView)mView.findViewById(R.id.authen_number_error);
			mTitle = (TextView) mView.findViewById(R.id.title);
			mLeft = (ImageView) mView.findViewById(R.id.left);
			mClose = (ImageView) mView.findViewById(R.id.close);

			// The close button is hidden, yet it keeps a listener that finishes the activity if it
			// is ever shown.
			mClose.setVisibility(View.GONE);
			mClose.setOnClickListener(this);

			mTitle.setText(R.string.anther_pape_title);
			mLeft.setOnClickListener(this);
			mNext.setOnClickListener(this);
			mAutherName.setOnFocusChangeListener(this);
			mAutherNumber.setOnFocusChangeListener(this);
		}
		return mView;
	}

	/**
	 * Static, so it is shared by every instance and is set from outside this class; the
	 * verification handlers report the outcome through it.
	 */
	public static HmCallback mCallback;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left) {
			// the module's only screen: going back closes the activity
			mActivity.finish();
		} else if (id == R.id.log_reg) {
			doRegister();
		}else if (id == R.id.close){
			mActivity.finish();
		}
	}

	/**
	 * Submission entry point for the next button; no input check runs before the request is sent.
	 */
	protected void doRegister() {
		doDentityVerifica();
	}


	/**
	 * 实名认证
	 */
	protected void doDentityVerifica() {
		// The dialog shown here is hidden again in both onNext and onError.
		doShowLoadingDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", UserStore.getToken(mActivity));
		map.put("ID_card", mAutherNumber.getText().toString());

		map.put("realname", mAutherName.getText().toString());
		// The platform value is a fixed string sent on every request.
		map.put("platform", "0");
		APIUtil.getUtil().DentityVerificaReg(map, new HMSubscriber<AuthenticaVerifyResult>() {

			@Override
			public void onNext(AuthenticaVerifyResult result) {
				doHideLoadingDialog();
				super.onNext(result);
				try {
					// An error of zero or below counts as success: the callback is told, the
					// stored player info is rewritten with the current login type and bind state
					// and the verified flag set to true, and the activity closes.
					if (result.error <= 0) {
						mCallback.autherVerificaSuccess();
						UserStore.setPlayerLoginInfo(mActivity, UserStore.getLoginType(mActivity), UserStore.getBindState(mActivity), true);
						mActivity.finish();
					} else {
						// The three listed codes show the same fixed toast and discard
						// analysisError's text; any other positive code shows the analysisError
						// text. Every failure branch opens OnlyAutherFragment.
						switch (result.error) {
							case 21003:
								analysisError(result.error, mActivity);
								ToastUtil.getInstance(mActivity).showToast("验证不通过重新验证");
								start(OnlyAutherFragment.newInstance());
								break;
							case 21202:
								analysisError(result.error, mActivity);
								ToastUtil.getInstance(mActivity).showToast("验证不通过重新验证");
								start(OnlyAutherFragment.newInstance());
								break;
							case 31004:
								analysisError(result.error, mActivity);
								ToastUtil.getInstance(mActivity).showToast("验证不通过重新验证");
								start(OnlyAutherFragment.newInstance());
								break;
							default:
								String errorPrompt = analysisError(result.error, mActivity);
								ToastUtil.getInstance(mActivity).showToast(errorPrompt);
								start(OnlyAutherFragment.newInstance());
						}
						// Reached for every positive code, after the replacement screen has
						// already been started.
						if(mCallback!=null) {
							mCallback.autherVerificaFailed();
						}
					}
				} catch (Exception e) {
					// An exception here is only logged; the dialog was already hidden at the top
					// of onNext.
					HMLog.printStackTrace(e);
				}
			}

			@Override
			public void onError(Throwable e) {
				// Network failures show a generic toast and open OnlyAutherFragment, but do not
				// notify mCallback.
				super.onError(e);
				doHideLoadingDialog();

				ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
				start(OnlyAutherFragment.newInstance());
			}
		});
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		int len;
		if (id == R.id.authentication_name) {
			len = mAutherName.getText().toString().length();

			// An empty, unfocused field shows one hint in darker grey; otherwise the other hint
			// shows in lighter grey.
			if (!hasFocus && len <= 0) {
				mAutherName.setHint(R.string.authenname_str);
				mAutherName.setHintTextColor(Color.parseColor("#8a8a8a"));
			} else {
				mAutherName.setHint(R.string.authentication_name);
				mAutherName.setHintTextColor(Color.parseColor("#c0c0c0"));
			}

			// The name error is shown in mAuthenNumberError: focusing the name clears it, leaving
			// the name validates it.
			if (hasFocus) {
				mAuthenNumberError.setText("");
			} else {
				checkAuthen();
			}
		} else if (id == R.id.authentication_number) {
			// The number field only swaps hints; no validation runs on it.
			len = mAutherNumber.getText().toString().length();

			if (!hasFocus && len <= 0) {
				mAutherNumber.setHint(R.string.authennumber_str);
				mAutherNumber.setHintTextColor(Color.parseColor("#8a8a8a"));
			} else {
				mAutherNumber.setHint(R.string.authentication_number);
				mAutherNumber.setHintTextColor(Color.parseColor("#c0c0c0"));
			}
		}
	}
	/**
	 * Passes when the name is at least two characters, so "Li" passes and "L" shows the error; the
	 * return value is unused by the shown callers.
	 */
	private boolean checkAuthen(){
		String text=mAutherName.getText().toString();
		if(text.length()>=2){
			mAuthenNumberError.setText("");
			return true;
		}else{
			mAuthenNumberError.setText("请输入正确的姓名");
			return false;
		}

	}


}
