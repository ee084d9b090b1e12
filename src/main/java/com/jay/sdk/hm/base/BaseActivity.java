/*
 * Creates its ProgressDialog on the first show and reuses it after that; show and hide calls may
 * repeat safely, and onDestroy dismisses the dialog.
 */
package com.jay.sdk.hm.base;

import android.app.ProgressDialog;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the SDK's activities. Holds the one loading dialog that the activity and its fragments
 * show and hide.
 */
public class BaseActivity extends SupportActivity {

    private ProgressDialog mLoadingDialog;

    public void doShowLoadingDialog() {
        doShowLoadingDialog(true);
    }

    public void doShowLoadingDialog(boolean cancelable) {
        // A finishing activity can no longer show a window, so the call is dropped.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
        }
        // Set on every call, so a reused dialog takes the latest cancelable choice.
        mLoadingDialog.setCancelable(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void doHideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so the dialog is not left attached to it.
        doHideLoadingDialog();
        super.onDestroy();
    }
}
