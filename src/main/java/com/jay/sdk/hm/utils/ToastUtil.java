/*
 * Shows toasts from any thread through one application-wide instance that holds the application
 * context and a Handler on the main Looper. The showToast overloads post their work to that
 * Handler and reuse a single Toast, so a new message replaces the text on screen instead of
 * queueing behind it. showLoginToast instead builds a fresh toast with a custom layout on the
 * calling thread and places it near the top.
 */
package com.jay.sdk.hm.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jay.sdk.hm.R;

import java.lang.reflect.Field;

/**
 * 描述:Toast统一管理类
 */
public class ToastUtil {

    private Context mContext;
    private Toast mToast = null;
    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ToastUtil mToastUtil = null;
    private  Handler handler = null;

    private ToastUtil(Context context) {
        // Fails fast on null. Otherwise the first Context given to getInstance fixes the one used
        // for every later toast.
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        this.mContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    public static ToastUtil getInstance(Context context) {
        if (mToastUtil == null) {
            synchronized (ToastUtil.class) {
                if (mToastUtil == null) {
                    mToastUtil = new ToastUtil(context);
                }
            }
        }
        return mToastUtil;
    }

    /**
     * 显示Toast
     * message
     */
    public void showToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }
    /**
     * 显示登录成功Toast
     * message
     */
    public void showLoginToast(String tip) {
		// Null or empty text shows nothing.
		if (TextUtils.isEmpty(tip)) {
			return;
		}
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View layout = inflate.inflate(R.layout.login_success_toast, null);
        TextView title = (TextView) layout.findViewById(R.id.msg);
        title.setText(tip);
        Toast toast = new Toast(mContext);
        toast.setView(layout);
        //显示在顶部
        toast.setGravity(Gravity.TOP, 0, 38);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
    private static Object getField(Object object, String fieldName) throws NoSuchFieldException,
            IllegalAccessException {
        Class<?> clazz = object.getClass();
        Field field = clazz.getDeclaredField(fieldName);
        Object result = null;
        if (null != field) {
            field.setAccessible(true);
            result = field.get(object);
        }
        return result;
    }

    /**
     * 显示Toast
     * resId
     */
    public void showToast(int resId) {
        // Unlike the String overload, this path has no empty check, and the id must name a string
        // resource.
        showToast(resId, Toast.LENGTH_LONG);
    }

    /**
     * 显示Toast
     * message
     * duration
     */
    public void showToast(final String tips, final int duration) {
    	if (TextUtils.isEmpty(tips)) {
    		return;
    	}
    	handler.post(new Runnable() {
            @Override
            public void run() {
                // mToast is only read and written inside posted runnables, so it is touched only
                // on the main thread.
                if (mToast == null) {
                    mToast = Toast.makeText(mContext, tips, duration);
                    mToast.show();
                } else {
                    mToast.setText(tips);
                    mToast.setDuration(duration);
                    mToast.show();
                }
            }
        });
    }

    /**
     * 显示Toast
     * resId
     * duration
     */
    public void showToast(final int resId, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(mContext, resId, duration);
                    mToast.show();
                } else {
                    mToast.setText(resId);
                    mToast.setDuration(duration);
                    mToast.show();
                }
            }
        });
    }
}
