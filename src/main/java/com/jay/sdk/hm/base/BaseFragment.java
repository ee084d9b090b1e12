/*
 * Fragments never own a dialog: their show and hide calls go to the host activity's dialog, and do
 * nothing when the host is not a BaseActivity. nowIsDilog is static, so every fragment shares one
 * value.
 */
package com.jay.sdk.hm.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the SDK's screens. mActivity is set on attach, before onCreateView. The loading dialog
 * is the hosting BaseActivity's.
 */
public class BaseFragment extends SupportFragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 2 while an SDK screen is open, 0 once WeChat's answer has come back and its login is running.
     */
    public static int nowIsDilog;

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other Context makes this cast throw.
        mActivity = (Activity) context;
    }

    public void doShowLoadingDialog() {
        doShowLoadingDialog(true);
    }

    public void doShowLoadingDialog(boolean cancelable) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).doShowLoadingDialog(cancelable);
        }
    }

    public void doHideLoadingDialog() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).doHideLoadingDialog();
        }
    }

    /**
     * Shows the loading dialog while the login from WeChat's answer runs (nowIsDilog 0).
     */
    public void doShowLoadingDialogToWeiChat() {
        // With any other value, such as 2, nothing is shown.
        if (nowIsDilog == 0) {
            doShowLoadingDialog();
        }
    }

    /**
     * These are empty defaults, so a subclass overrides only the listener it uses.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
