/*
 * Shows the final page of password recovery, with a fixed title and the mail_find_password
 * message. The left arrow and the confirm button both pop the fragment back stack. The close icon
 * is hidden, but it still finishes the activity if clicked.
 */
package com.jay.sdk.hm.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;

public class ForgetPwdResultFragment extends BaseFragment {

    private View mView;
    private String mEmail;
    private TextView mDesc;
	private TextView mTitle;
	private ImageView mLeft,mClose;
	private Button mSureClose;

    public static ForgetPwdResultFragment newInstance() {
        return new ForgetPwdResultFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused on later calls.
        if (mView == null) {
            mView = inflater.inflate(R.layout.forget_password_result, null);
            mDesc = (TextView) mView.findViewById(R.id.desc);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);
            mSureClose = (Button) mView.findViewById(R.id.sure_pasclose);
            mClose.setVisibility(View.GONE);
            mLeft.setOnClickListener(this);
            mSureClose.setOnClickListener(this);
            mClose.setOnClickListener(this);
            mTitle.setText(R.string.passgetold_page_title);
            mDesc.setText(R.string.mail_find_password);
        }
        return mView;
    }

    @Override
	public void onClick(View v) {
    	int id = v.getId();
    	// Left and confirm pop only this fragment, returning to the previous screen; close
    	// finishes the whole activity.
    	if (id == R.id.left) {
    		getFragmentManager().popBackStack();
    	} else if (id == R.id.close) {
    		mActivity.finish();
    	} else if (id == R.id.sure_pasclose) {
    		getFragmentManager().popBackStack();
		}
	}

}
