/*
 * Covers startLogin when something is already stored. A stored access token logs in without
 * showing a fragment; a stored account tries its refresh token first, then its password; a QQ
 * login flag wins over a stored token; and a destroyed login screen restarts the login a limited
 * number of times. Real tokens come from the account server through the SDK's own APIUtil and are
 * written with UserStore. The tests then watch only the Recorder, the stored values and the screen
 * state.
 */
package com.jay.sdk.hm;

import android.content.Intent;

import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.utils.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.jay.sdk.hm.AccountLoginTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResumeSessionTest extends HmTestBase {

    /** Tokens for a fixture account, from the server through the SDK's own request layer. */
    private static LoginResult serverLogin(String name, String password) throws Exception {
        // The one-element array lets the anonymous subscriber hand its result back; it is read
        // only after await sees it set.
        final LoginResult[] out = new LoginResult[1];
        Map<String, String> map = new HashMap<>();
        map.put("username", name);
        map.put("password", password);
        // Only onNext is overridden, so an error leaves out[0] null and await fails with "timed
        // out".
        APIUtil.getUtil().login(map, new HMSubscriber<LoginResult>() {
            @Override public void onNext(LoginResult r) { out[0] = r; }
        });
        await(() -> out[0] != null);
        return out[0];
    }

    /** startLogin with what is stored, until the callback hears of a login. */
    private LoginActivity resume() throws Exception {
        // Counting from the current size lets resume run again on a Recorder that already holds
        // calls.
        int before = callback.calls.size();
        HmManager.getInstance(app).setListener(callback);
        HmManager.getInstance(app).startLogin();
        LoginActivity activity = startNext(LoginActivity.class).get();
        // Returns on any new call, success or failure, so callers must check which one arrived.
        await(() -> callback.calls.size() > before);
        return activity;
    }

    private void storeAccount(String name, String password, String refreshToken) {
        // The account is stored as a password login and its token is removed, so startLogin must
        // fall back to the refresh token or the password.
        UserStore.userALogin("", "", name, password, "0", "0", app);
        UserStore.deleteToken(app);
        UserStore.SetLongRefreshToken(app, refreshToken);
    }

    @Test
    public void storedTokenLogsInWithoutTheScreen() throws Exception {
        account("resume01", "secret01");
        String token = serverLogin("resume01", "secret01").access_token;
        UserStore.updateToken(token, "", app);

        LoginActivity activity = resume();
        // The whole call list must be just this entry: no registration, no failure, only the
        // stored token reported back.
        assertEquals(Collections.singletonList("loginSuccess:" + token), callback.calls);
        assertTrue(UserStore.getUserInfo(app).contains("\"username\":\"resume01\""));
        assertTrue(activity.isFinishing());
        // No fragment was ever pushed, so the screen closed without showing anything.
        assertNull(top(activity));
    }

    @Test
    public void storedAccountUsesTheRefreshTokenOrLogsInAgain() throws Exception {
        account("resume02", "secret02");
        String refresh = serverLogin("resume02", "secret02").refresh_token;
        // a stale stored password: only the refresh token can log this one in
        storeAccount("resume02", "stale999", refresh);
        LoginActivity activity = resume();
        String token = callback.find("loginSuccess");
        assertEquals(token, UserStore.getToken(app));
        // The stored refresh token changed, so the refresh succeeded and its new refresh token was
        // saved.
        assertNotEquals(refresh, UserStore.GetLongRefreshToken(app));
        assertTrue(activity.isFinishing());

        // the server has spent that refresh token: the stored account and password log in
        callback.calls.clear();
        // Storing the used refresh token again with the correct password makes the refresh fail,
        // so the single loginSuccess can only come from the password login.
        storeAccount("resume02", "secret02", refresh);
        resume();
        assertEquals(1, callback.calls.size());
        assertEquals("loginSuccess:" + UserStore.getToken(app), callback.calls.get(0));
        // A new access token shows that a second login happened, not a reuse of the earlier token.
        assertNotEquals(token, UserStore.getToken(app));
    }

    @Test
    public void thirdPartyFlagThenTokenWinOverTheStoredAccount() throws Exception {
        account("resume03", "secret03");
        String token = serverLogin("resume03", "secret03").access_token;
        // The stored account name differs from the token's account, so the user info shows which
        // source won.
        storeAccount("other003", "secret03", "");
        UserStore.updateToken(token, "", app);
        // The QQ flag is set last; the login type and the QQ-based username show the QQ path ran
        // even though a token is stored.
        UserStore.updataQQLogin("qq-token-03", app);
        resume();
        assertEquals(Integer.parseInt(Config.QQ), HmManager.getInstance(app).getLoginType());
        assertTrue(UserStore.getUserInfo(app).contains("\"username\":\"13:qq-token-03\""));

        callback.calls.clear();
        // With the QQ flag gone, the stored token wins over the stored account other003, as the
        // resume03 username shows.
        UserStore.deletOtherLogin(app);
        UserStore.updateToken(token, "", app);
        resume();
        assertEquals("loginSuccess:" + token, callback.calls.get(0));
        assertTrue(UserStore.getUserInfo(app).contains("\"username\":\"resume03\""));
    }

    @Test
    public void destroyRestartsAtMostTwiceThenOnlyResets() throws Exception {
        final List<String> destroyed = new ArrayList<>();
        // This subclass also records NotbeOnDestory, which the base Recorder does not override.
        callback = new Recorder() {
            @Override public void NotbeOnDestory() { destroyed.add("NotbeOnDestory"); }
        };
        List<ActivityController<LoginActivity>> screens = new ArrayList<>();
        // Four screens are opened while nothing is stored and each waits on its login fragment, so
        // they can be destroyed one at a time later.
        for (int i = 0; i < 4; i++) {
            HmManager.getInstance(app).setListener(callback);
            HmManager.getInstance(app).startLogin();
            screens.add(startNext(LoginActivity.class));
            waitFor(screens.get(i).get(), LoginFragment.class);
        }
        // no token, an account the server does not know: each restart logs in and fails, and
        // that failure must not crash the game's process (on Android an uncaught error does)
        storeAccount("ghost001", "secret04", "");
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Errors from any thread are collected instead of ending the test run; the old handler
        // comes back in finally even when an assert fails.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            for (int i = 1; i <= 2; i++) {
                // Each destroy raises the stored restart count by one and starts a login that
                // fails with error_21001, so after destroy i the Recorder holds i calls.
                screens.get(i - 1).pause().stop().destroy();
                assertEquals(i, UserStore.getRestartSDKNumber(app));
                final int calls = i;
                await(() -> callback.calls.size() == calls);
                assertEquals("loginFailed:" + app.getString(R.string.error_21001), callback.calls.get(i - 1));
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertEquals(Collections.emptyList(), crashes);
        // The third destroy sets the count back to 0 instead of restarting: no new login call
        // follows, and only the first two destroys reached NotbeOnDestory.
        screens.get(2).pause().stop().destroy();
        assertEquals(0, UserStore.getRestartSDKNumber(app));
        assertEquals(2, destroyed.size());

        // nothing stored: the destroyed screen opens the login screen again
        UserStore.deleteAPwd(app);
        screens.get(3).pause().stop().destroy();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("login", again.getStringExtra("module"));
        // showUI_Login at 1 and the call count still at 2 show the screen reopened without any
        // login attempt.
        assertEquals(1, HmManager.showUI_Login);
        assertEquals(2, callback.calls.size());
    }
}
