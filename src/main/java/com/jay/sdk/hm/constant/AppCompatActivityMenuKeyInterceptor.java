/*
 * No instance is needed; the only state is the original callback, captured by the proxy that
 * intercept installs.
 */
package com.jay.sdk.hm.constant;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Keeps the Menu key away from an AppCompat activity, which has no options menu to show.
 */
public class AppCompatActivityMenuKeyInterceptor {

    /**
     * Wraps the window callback so Menu key events are consumed and every other call goes on to
     * the original callback. Call it after setContentView, once AppCompat has set its own callback.
     */
    public static void intercept(Activity activity) {
        Window window = activity.getWindow();
        final Window.Callback callback = window.getCallback();
        // With no callback there is nothing to wrap, and the window is left unchanged.
        if (callback == null) {
            return;
        }
        window.setCallback((Window.Callback) Proxy.newProxyInstance(
                Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Both the press and the release of the Menu key match; returning true
                        // marks the event as handled, so it never reaches the original callback.
                        if ("dispatchKeyEvent".equals(method.getName())
                                && args[0] instanceof KeyEvent
                                && ((KeyEvent) args[0]).getKeyCode() == KeyEvent.KEYCODE_MENU) {
                            return true;
                        }
                        try {
                            return method.invoke(callback, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflection wrapper so that callers see the exception the
                            // original callback threw.
                            throw e.getCause();
                        }
                    }
                }));
    }
}
