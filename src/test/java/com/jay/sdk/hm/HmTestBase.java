/*
 * Gives every SDK test one lifecycle: a fresh Recorder as callback, polling helpers that advance
 * Robolectric's paused main looper while background requests finish, and view helpers that find,
 * fill and click widgets in the fragment on top of the login activity. A typical test calls
 * openLogin, then waitFor for the fragment it expects, then type and click on it, and finally
 * await on a Recorder entry. startNext must run after the SDK call that started an activity,
 * because it takes that activity's Intent from the application's queue.
 */
package com.jay.sdk.hm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.stub.HmAccountServer;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.utils.PreferenceManager;
import com.jay.sdk.hm.utils.ToastUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.SupportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the account server stand-in once (ServiceManager keeps the first base URL), points
 * Config.baseUrl at it, and resets the SDK's singletons that hold the previous test's Context.
 */
public abstract class HmTestBase {
    /**
     * Static, so it outlives a single test and is shared by every test class in the JVM; it is
     * started lazily in setUpHm and never stopped here.
     */
    protected static HmAccountServer server;
    protected Application app;
    /**
     * A new Recorder each test keeps earlier calls from leaking in; a test may replace it with a
     * subclass before calling setListener.
     */
    protected Recorder callback;

    /** Every callback call, as "name:argument". */
    public static class Recorder extends HmCallback {
        /**
         * Calls in arrival order; callbacks with no argument store an empty argument after the
         * colon, so find returns "" for them rather than null.
         */
        public final List<String> calls = new ArrayList<>();

        @Override public void loginSuccess(String s) { calls.add("loginSuccess:" + s); }
        @Override public void loginFailed(String s) { calls.add("loginFailed:" + s); }
        @Override public void fastLoginFailed(String s) { calls.add("fastLoginFailed:" + s); }
        @Override public void registerSuccess(String s) { calls.add("registerSuccess:" + s); }
        @Override public void registerFailed(String s) { calls.add("registerFailed:" + s); }
        @Override public void quickRegisterSuccess(String s) { calls.add("quickRegisterSuccess:" + s); }
        @Override public void bindEmailSuccess() { calls.add("bindEmailSuccess:"); }
        @Override public void bindEmailFailed(String s) { calls.add("bindEmailFailed:" + s); }
        @Override public void bindAccountSuccess(String s) { calls.add("bindAccountSuccess:" + s); }
        @Override public void bindAccountFailed(String s) { calls.add("bindAccountFailed:" + s); }
        @Override public void modifyPasswordSuccess() { calls.add("modifyPasswordSuccess:"); }
        @Override public void modifyPasswordFailed(String s) { calls.add("modifyPasswordFailed:" + s); }
        @Override public void retrievePasswordSuccess() { calls.add("retrievePasswordSuccess:"); }
        @Override public void retrievePasswordFailed(String s) { calls.add("retrievePasswordFailed:" + s); }
        @Override public void BindUserAccount(String s) { calls.add("BindUserAccount:" + s); }
        @Override public void signOutNowPlayer() { calls.add("signOutNowPlayer:"); }
        @Override public void autherVerificaSuccess() { calls.add("autherVerificaSuccess:"); }
        @Override public void autherVerificaFailed() { calls.add("autherVerificaFailed:"); }

        /**
         * Returns the argument of the first call with that exact name. For example, with calls
         * ["loginFailed:x", "loginSuccess:t1"], find("loginSuccess") gives "t1". Adding the colon
         * keeps "login" from matching "loginSuccess". Null means no such call yet, which await
         * loops poll for.
         */
        public String find(String name) {
            for (String call : calls) {
                if (call.startsWith(name + ":")) {
                    return call.substring(name.length() + 1);
                }
            }
            return null;
        }
    }

    @Before
    public void setUpHm() throws Exception {
        // The class lock plus the null check start the server at most once per JVM, even if setups
        // run concurrently.
        synchronized (HmTestBase.class) {
            if (server == null) {
                server = new HmAccountServer(Config.apiVersion, Config.secretAcccessKeyID, Config.secretAccessKey);
                server.start();
                Config.baseUrl = server.url();
            }
        }
        reset(PreferenceManager.class, "instance");
        reset(ToastUtil.class, "mToastUtil");
        reset(HmManager.class, "mInstance");
        // The listener and the flags are plain statics outside the reset singletons, so without
        // this they would carry the previous test's values.
        HmManager.s_callback = null;
        HmManager.showUI_Login = 0;
        HmManager.user_Infor = 0;
        HmManager.user_binder = 0;
        app = RuntimeEnvironment.getApplication();
        callback = new Recorder();
    }

    /**
     * Nulls a static field even if it is private; a wrong field name throws NoSuchFieldException
     * and fails the setup.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (requests run on RxJava's io threads). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with 20 ms sleeps, roughly 10 seconds. Idling first delivers anything
        // background threads posted to the main thread, so the condition sees it.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // After the last round, one more check fails with "timed out" unless the condition came
        // true during the final sleep.
        assertTrue("timed out", condition.call());
    }

    /** Builds the activity that the SDK started last, as the system would. */
    protected static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        // getNextStartedActivity removes the Intent it returns, so each started activity can be
        // taken only once, in start order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives create, start, post-create, resume and visible, the launch sequence the
        // system would run.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens the SDK screen through HmManager.startLogin and waits for its first fragment. */
    protected LoginActivity openLogin() throws Exception {
        // The listener is set before startLogin, so any callback fired while the screen starts
        // reaches this test's Recorder.
        HmManager.getInstance(app).setListener(callback);
        HmManager.getInstance(app).startLogin();
        final LoginActivity activity = startNext(LoginActivity.class).get();
        // Waits for both the fragment and its inflated view, since fragment transactions commit
        // later on the main looper.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return top(activity) != null && top(activity).getView() != null;
            }
        });
        return activity;
    }

    protected static boolean dialogShowing() {
        // Only the most recent dialog is checked; an older dialog that is still showing goes
        // unseen.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    protected static Fragment top(SupportActivity activity) {
        return activity.getTopFragment();
    }

    protected static <T extends Fragment> T waitFor(final SupportActivity activity, final Class<T> type) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = top(activity);
                // Needs both the type and an inflated view, so callers can look up views on the
                // result at once. Another fragment on top keeps the loop waiting until it times
                // out.
                return type.isInstance(f) && f.getView() != null;
            }
        });
        return type.cast(top(activity));
    }

    /**
     * Any TextView subclass such as EditText works; setText also fires the field's text watchers.
     */
    protected static void type(Fragment fragment, int id, String text) {
        ((TextView) fragment.getView().findViewById(id)).setText(text);
    }

    protected static void click(Fragment fragment, int id) {
        // The visibility check stops a test from clicking a button the screen hides, which
        // performClick would still accept. An id that is not in the view gives null, and the next
        // line then throws NullPointerException.
        View view = fragment.getView().findViewById(id);
        assertEquals("not shown: " + view, View.VISIBLE, view.getVisibility());
        view.performClick();
    }
}
