/*
 * Shows a custom message view by adding it straight to the WindowManager and removing it 2000 ms
 * later from a Timer thread. A Toast object only carries the inflated layout and is never shown
 * itself. mIsShow stops show from adding the same view twice, and cancel removes the view early
 * and stops the timer.
 */
package com.jay.sdk.hm.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jay.sdk.hm.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoginToast {
	
    private WindowManager mWdm;
    private WindowManager.LayoutParams mParams;
    private View mToastView;
    private Timer mTimer;
    private boolean mIsShow = false;

    private LoginToast(Context context, String msg) {
        mWdm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflate = LayoutInflater.from(context);
        View layout = inflate.inflate(R.layout.login_success_toast, null);
        TextView title = (TextView) layout.findViewById(R.id.msg);
        title.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(layout);
        mToastView = toast.getView();
        mTimer = new Timer();
        setParams();
    }

    public static LoginToast MakeText(Context context, String msg) {
        return new LoginToast(context, msg);
    }

    private void setParams() {
        mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = R.style.anim_view;
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // The view is neither focusable nor touchable, so input passes to the window beneath while
        // it keeps the screen on.
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mParams.gravity = Gravity.TOP|Gravity.CENTER;
    }

    public void show() {
        if (!mIsShow) {
            mIsShow = true;
            // The flag is set before addView, so a second show within the 2000 ms is ignored
            // rather than adding the view again.
            mWdm.addView(mToastView, mParams);
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mWdm.removeView(mToastView);
                    mIsShow = false;
                    mTimer.cancel();
                }
            }, 2000);
        }

    }

    public void cancel() {
        if(mIsShow){
            mWdm.removeView(mToastView);
            mTimer.cancel();
        }
        // Reset even when nothing was showing, so cancel can be called any number of times.
        mIsShow = false;
    }
}
