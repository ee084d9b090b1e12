/*
 * Tests HmManager's public entry points. It checks how each listener form reaches the login
 * screens' static callbacks and that startLogin opens one screen at a time. It also checks that an
 * unreachable server still shows the login, how HMSubscriber maps error codes, and what OutLogin
 * and DeleteQuickUser clear.
 */
package com.jay.sdk.hm;

import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HmManagerTest extends HmTestBase {

    @Test
    public void listenerFormsReachTheScreensCallback() {
        final List<String> got = new ArrayList<>();
        HmManager manager = HmManager.getInstance(app);
        manager.setLisnerStatic(new IHmCallBackOnes() {
            public void loginSuccess(String userInfo) {
                got.add(userInfo);
            }
        });
        manager.setLisnerStatic_Sync(new IHmCallBackOnes() {
            public void loginSuccess(String userInfo) {
                got.add("second " + userInfo);
            }
        });
        manager.startLogin();
        // Calls go straight to the screens' static callbacks after startLogin. The list shows that
        // the _Sync listener got nothing and that loginFailed added nothing, since only
        // loginSuccess records.
        LoginActivity.mCallback.loginSuccess("token-1");
        LoginFragment.mCallback.loginFailed("ignored");
        assertEquals("[token-1]", got.toString());

        // A proxy implements every IHmCallBack method, records only loginSuccess and returns null,
        // which void methods allow; setListener replaces the earlier listener, so token-2 reaches
        // only this one.
        manager.setListener((IHmCallBack) java.lang.reflect.Proxy.newProxyInstance(IHmCallBack.class.getClassLoader(),
                new Class<?>[]{IHmCallBack.class}, new java.lang.reflect.InvocationHandler() {
                    public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
                        if (method.getName().equals("loginSuccess")) got.add("plain " + args[0]);
                        return null;
                    }
                }));
        manager.startLogin();
        LoginActivity.mCallback.loginSuccess("token-2");
        assertEquals("[token-1, plain token-2]", got.toString());

        manager.setListener(callback);
        manager.startLogin();
        LoginActivity.mCallback.signOutNowPlayer();
        // The full callback records calls as name:argument, so a call with no argument ends in a
        // colon.
        assertEquals("[signOutNowPlayer:]", callback.calls.toString());

        manager.enableLog(true);
        assertTrue(HMLog.logFlag);
        // Switched back off so later tests do not log.
        manager.enableLog(false);
    }

    @Test
    public void startLoginWithCallbackOpensOnceUntilTheScreenIsDestroyed() throws Exception {
        HmManager manager = HmManager.getInstance(app);
        manager.startLogin(callback);
        manager.startLogin(callback);
        // getNextStartedActivity consumes the intent it returns, so the null check proves that the
        // second startLogin started nothing.
        android.content.Intent first = shadowOf(app).getNextStartedActivity();
        assertNull(shadowOf(app).getNextStartedActivity());

        org.robolectric.Robolectric.buildActivity(LoginActivity.class, first).setup().destroy();
        // Nothing is stored, so the destroyed screen opens the login again for the game.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        manager.startLogin(callback);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreachableServerStillShowsTheLoginScreen() throws Exception {
        server.down = true;
        try {
            // The screen must reach LoginFragment even while the server is down; finally restores
            // the shared server.
            waitFor(openLogin(), LoginFragment.class);
        } finally {
            server.down = false;
        }
    }

    @Test
    public void analysisErrorMapsKnownCodesOnly() {
        HMSubscriber<Object> subscriber = new HMSubscriber<Object>() {
        };
        assertEquals(app.getString(R.string.error_21001), analysisError(subscriber, 21001));
        assertEquals(app.getString(R.string.error_50005), analysisError(subscriber, 50005));
        // Zero, negative and unlisted codes all give an empty string, so success and unknown
        // errors produce no text.
        assertEquals("", analysisError(subscriber, 0));
        assertEquals("", analysisError(subscriber, -3));
        assertEquals("", analysisError(subscriber, 12345));
    }

    /**
     * Calls the private analysisError(int, Context) by reflection; any reflection failure becomes
     * an AssertionError, so the test fails with its cause.
     */
    private String analysisError(HMSubscriber<Object> subscriber, int code) {
        try {
            java.lang.reflect.Method m = HMSubscriber.class.getDeclaredMethod("analysisError", int.class, android.content.Context.class);
            m.setAccessible(true);
            return (String) m.invoke(subscriber, code, app);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void outLoginAndDeleteQuickUserClearWhatTheyName() {
        HmManager manager = HmManager.getInstance(app);
        UserStore.userALogin("tok-9", "uuid-9", "player09", "pw09", "1", "0", app);
        UserStore.setUserInfo(app, "{\"username\":\"player09\"}");
        UserStore.setPlayerLoginInfo(app, 0, true, true);
        UserStore.userQuickLogin("tok-q", "", "guest1", "gpw1", app);
        UserStore.updataQQLogin("qq-token", app);
        assertTrue(manager.userInfoAc());
        assertTrue(manager.isBindState());
        assertTrue(manager.isAutherVerifica());
        assertEquals("{\"username\":\"player09\"}", manager.getUserInfo());

        // OutLogin clears the token, the user info, the account password and the QQ token, but
        // keeps the guest account.
        manager.OutLogin();
        assertEquals("", UserStore.getToken(app));
        assertEquals("", manager.getToken());
        assertEquals("", manager.getUserInfo());
        assertEquals("", UserStore.getAUserPwd(app));
        assertEquals("", UserStore.getQQLogin(app));
        assertEquals("guest1", UserStore.getQuickUserAccount(app));

        // DeleteQuickUser then removes the guest account and its password too.
        manager.DeleteQuickUser();
        assertEquals("", UserStore.getQuickUserAccount(app));
        assertEquals("", UserStore.getQuickUserPwd(app));
    }
}
