/*
 * Email-binding screen that checks the typed address locally and only then hands the input field
 * and error view to the inherited bindEmail. onCreateView inflates the view once and caches it,
 * and onClick routes the back arrow, next button and close button. checkInput reports each problem
 * both in the inline tip and as a toast.
 */
package com.jay.sdk.hm.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.control.BindEmailControl;
import com.jay.sdk.hm.utils.Validator;

public class BindEmailFragment extends BindEmailControl {
    private View mView;
    private ImageView mLeft;
    private TextView mTitle;
    private Button mNext;
    private ImageView mClose;


    private TextView mErrorTip;
    private EditText mEmail;


    public static BindEmailFragment newInstance() {
        return new BindEmailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is built once and kept in mView, so coming back from the back stack reuses the
        // same widgets and the listeners are not attached twice.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_bind_mail, null);
            mNext = (Button) mView.findViewById(R.id.next);
            mErrorTip = (TextView) mView.findViewById(R.id.error_tip);
            mEmail = (EditText) mView.findViewById(R.id.email);
            mTitle = ((TextView) mView.findViewById(R.id.title));
            mLeft = ((ImageView) mView.findViewById(R.id.left));
            mClose = ((ImageView) mView.findViewById(R.id.close));
            mTitle.setText(R.string.bind_mailbox_account);
            mLeft.setOnClickListener(this);
            mNext.setOnClickListener(this);
            mClose.setOnClickListener(this);
        }
        return mView;
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.left) {
            // The back arrow returns to the previous fragment, while close finishes the whole host
            // activity.
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.next) {
            if (checkInput()) {
                bindEmail(mEmail, mErrorTip);
            }
        }else if (v.getId()==R.id.close){
            mActivity.finish();
        }
    }

    private boolean checkInput() {
        String input = mEmail.getText().toString();
        boolean result = false;
        // Empty input is caught before the format check, so an empty field shows mail_error_null
        // and not mail_error_format.
        if (TextUtils.isEmpty(input)) {
            mErrorTip.setText(R.string.mail_error_null);
            Toast.makeText(mActivity,mActivity.getResources().getString(R.string.mail_error_null),Toast.LENGTH_SHORT).show();
        } else if (!Validator.isEmail(input)) {
            mErrorTip.setText(R.string.mail_error_format);
            Toast.makeText(mActivity,mActivity.getResources().getString(R.string.mail_error_format),Toast.LENGTH_SHORT).show();
        } else {
            // A valid address clears any earlier tip, and this is the only branch that returns
            // true.
            mErrorTip.setText("");
            result = true;
        }
        return result;
    }
}
