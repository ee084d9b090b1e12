/*
 * Changes the user's password through three fields: old, new and confirm. Each field is checked
 * when it loses focus and again, all together, when confirm is pressed. Only then are the new and
 * old fields passed to the inherited updateUser. Each field has its own error TextView, and its
 * hint switches between a label and a format hint depending on focus and whether it is empty.
 */
package com.jay.sdk.hm.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.control.ChangePwdControl;
import com.jay.sdk.hm.utils.Validator;

public class ChangePwdFragment extends ChangePwdControl {

    private View mView;
    private Button mConfirm;
    private TextView mErrorConfirmPwd;
    private EditText mConfirmPassword;
    private TextView mErrorNewPwd;
    private EditText mNewPassword;
    private TextView mErrorPassword;
    private EditText mOldPassword;
    private TextView mTitle;
    private ImageView mLeft,mClose;


    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call; later calls return the cached
        // view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_change_password, null);
            mConfirm = (Button) mView.findViewById(R.id.confirm);
            mErrorConfirmPwd = (TextView) mView
                    .findViewById(R.id.error_confirm_pwd);
            mConfirmPassword = (EditText) mView
                    .findViewById(R.id.confirm_password);
            mErrorNewPwd = (TextView) mView.findViewById(R.id.error_new_pwd);
            mNewPassword = (EditText) mView.findViewById(R.id.new_password);
            mErrorPassword = (TextView) mView.findViewById(R.id.error_password);
            mOldPassword = (EditText) mView.findViewById(R.id.old_password);
            mTitle = (TextView)mView.findViewById(R.id.title);
            mLeft = (ImageView)mView.findViewById(R.id.left);
            mClose = (ImageView)mView.findViewById(R.id.close);
            
            mTitle.setText(R.string.chanpass_page_title);
            // The close icon is hidden here, so on this screen the user leaves with the left
            // arrow, which pops back to the previous fragment.
            mClose.setVisibility(View.GONE);
            mLeft.setOnClickListener(this);
            mClose.setOnClickListener(this);
            mConfirm.setOnClickListener(this);
            mOldPassword.setOnFocusChangeListener(this);
            mNewPassword.setOnFocusChangeListener(this);
            mConfirmPassword.setOnFocusChangeListener(this);
        }
        return mView;
    }
  
    @Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left) {
			pop();
		} else if (id == R.id.confirm) {
			if (checkAllInput()) {
				updateUser(mNewPassword, mOldPassword);
			}
		} else if (id == R.id.close) {
            mActivity.finish();
		}
		
	}
  
    @Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		// A blurred, empty field shows its label as the hint in blue; otherwise it shows the
		// password-format hint in light grey. Gaining focus clears the field's error, and losing
		// it reruns its check, which sets or clears that error.
		if (id == R.id.old_password) {
			int oldLength = mOldPassword.getText().toString().length();
			if (hasFocus == false && oldLength <= 0) {
				mOldPassword.setHint(R.string.old_password);
				mOldPassword
						.setHintTextColor(Color.parseColor("#26a3e5"));
			}else {
				mOldPassword.setHint(R.string.password_hint);
				mOldPassword
						.setHintTextColor(Color.parseColor("#c0c0c0"));
			}
			if (hasFocus == true) {
				mErrorPassword.setText("");
			} else {
				checkOldPassword();
			}
		} else if (id == R.id.new_password) {
			int newLength = mNewPassword.getText().toString().length();
			if (hasFocus == false && newLength <= 0) {
				mNewPassword.setHint(R.string.new_password);
				mNewPassword
						.setHintTextColor(Color.parseColor("#26a3e5"));
			}else {
				mNewPassword.setHint(R.string.password_hint);
				mNewPassword
						.setHintTextColor(Color.parseColor("#c0c0c0"));
			}
			if (hasFocus == true) {
				mErrorNewPwd.setText("");
			} else {
				checkNewPassword();
			}
		} else if (id == R.id.confirm_password) {
			int confirmLength = mConfirmPassword.getText().toString().length();
			if (hasFocus == false && confirmLength <= 0) {
				mConfirmPassword.setHint(R.string.sure_password);
				mConfirmPassword
						.setHintTextColor(Color.parseColor("#26a3e5"));
			}else {
				mConfirmPassword.setHint(R.string.confirm_pwd_hint);
				mConfirmPassword
						.setHintTextColor(Color.parseColor("#c0c0c0"));
			}
			if (hasFocus == true) {
				mErrorConfirmPwd.setText("");
			} else {
				checkConfirmPassword();
			}
		}

	}

  	private boolean checkAllInput() {
		// Short-circuits, so only the first failing field shows an error. Only after all three
		// pass are new and confirm compared: "abc123" against "abc124" sets password_different and
		// returns false.
		boolean isValid = checkOldPassword() && checkNewPassword() && checkConfirmPassword();

		if (isValid == true) {
			String newPassword = mNewPassword.getText().toString();
			String surePassword = mConfirmPassword.getText().toString();
			if (!newPassword.equals(surePassword)) {
				mErrorConfirmPwd.setText(R.string.password_different);
				isValid = false;
			} else {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * The three checks differ only in field and error view. Validator.isPassword decides, and on
	 * failure the password_hint text, the same text used as the field hint, becomes the error
	 * message.
	 */
	private boolean checkOldPassword() {
		boolean isValid = false;
		String password = mOldPassword.getText().toString();
		isValid = Validator.isPassword(password);
		if (isValid == true) {
			isValid = true;
			mErrorPassword.setText("");
		} else {
			mErrorPassword.setText(mActivity.getResources().getString(
					R.string.password_hint));
		}
		return isValid;
	}

	private boolean checkNewPassword() {
		boolean isValid = false;
		String password = mNewPassword.getText().toString();
		isValid = Validator.isPassword(password);
		if (isValid == true) {
			isValid = true;
			mErrorNewPwd.setText("");
		} else {
			mErrorNewPwd.setText(mActivity.getResources().getString(
					R.string.password_hint));
		}
		return isValid;
	}

	private boolean checkConfirmPassword() {
		boolean isValid = false;
		String password = mConfirmPassword.getText().toString();
		isValid = Validator.isPassword(password);
		if (isValid == true) {
			isValid = true;
			mErrorConfirmPwd.setText("");
		} else {
			mErrorConfirmPwd.setText(mActivity.getResources().getString(
					R.string.password_hint));
		}
		return isValid;
	}

}
