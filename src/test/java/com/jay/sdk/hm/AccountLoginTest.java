/*
 * Runs account login through the real LoginActivity screens against HmTestBase's account server.
 * Each test checks what reaches the recorded callback, what UserStore and HmManager keep, and what
 * the error view shows. Callback calls are recorded as "name:argument" strings, which find and
 * awaitCall look up.
 */
package com.jay.sdk.hm;

import android.widget.TextView;

import com.jay.sdk.hm.stub.HmAccountServer;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.ui.LoginQuickFragment;
import com.jay.sdk.hm.utils.LoginToast;
import com.jay.sdk.hm.utils.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends HmTestBase {

    /**
     * Static so ForgotPasswordTest can import it. It puts the account in the server's map under
     * its name, replacing any earlier one, and returns it so a caller can set more fields such as
     * email.
     */
    static HmAccountServer.Account account(String name, String password) {
        HmAccountServer.Account account = new HmAccountServer.Account();
        account.username = name;
        account.password = password;
        server.accounts.put(name, account);
        return account;
    }

    @Test
    public void accountLoginFillsUserStoreAndReportsTheToken() throws Exception {
        account("player01", "secret01");
        final LoginActivity activity = openLogin();
        LoginFragment login = waitFor(activity, LoginFragment.class);
        type(login, R.id.name, "player01");
        type(login, R.id.password, "secret01");
        click(login, R.id.login);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return callback.find("loginSuccess") != null;
            }
        });
        // The token the game receives must equal the one stored in UserStore and HmManager; the
        // account and the plain password are kept as well, and the login type is 0.
        String token = callback.find("loginSuccess");
        assertEquals(token, UserStore.getToken(app));
        assertEquals(token, HmManager.getInstance(app).getToken());
        assertEquals("player01", UserStore.getAUserAccount(app));
        assertEquals("secret01", UserStore.getAUserPwd(app));
        assertTrue(HmManager.getInstance(app).getUserInfo().contains("\"username\":\"player01\""));
        assertEquals(0, HmManager.getInstance(app).getLoginType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyNameOrPasswordShowsItsError() throws Exception {
        LoginFragment login = waitFor(openLogin(), LoginFragment.class);
        // Empty fields are caught before any request: the name is checked first, then the
        // password, and no callback fires.
        click(login, R.id.login);
        TextView error = (TextView) login.getView().findViewById(R.id.error);
        assertEquals(app.getString(R.string.account_null_error), error.getText().toString());
        type(login, R.id.name, "player01");
        click(login, R.id.login);
        assertEquals(app.getString(R.string.password_null_error), error.getText().toString());
        assertTrue(callback.calls.isEmpty());
    }

    @Test
    public void serverErrorShowsItsTextAndReportsLoginFailed() throws Exception {
        account("player02", "secret02");
        final LoginActivity activity = openLogin();
        LoginFragment login = waitFor(activity, LoginFragment.class);
        type(login, R.id.name, "player02");
        // A wrong password gets error 21002, whose text goes both to loginFailed and to the error
        // view; the screen stays open and no token is stored.
        type(login, R.id.password, "wrong999");
        click(login, R.id.login);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return callback.find("loginFailed") != null;
            }
        });
        assertEquals(app.getString(R.string.error_21002), callback.find("loginFailed"));
        assertEquals(app.getString(R.string.error_21002),
                ((TextView) login.getView().findViewById(R.id.error)).getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals("", UserStore.getToken(app));
    }

    @Test
    public void userInfoFailuresHideTheDialogAndAreReported() throws Exception {
        final LoginActivity activity = openLogin();
        LoginFragment login = waitFor(activity, LoginFragment.class);
        TextView error = (TextView) login.getView().findViewById(R.id.error);
        String expired = app.getString(R.string.error_24001);
        String unknown = app.getString(R.string.error_00000);

        // Tries all three user-info paths with an unknown token, which maps to error 24001. The
        // LoginFragment form with a callback and error view reports loginFailed; the one-argument
        // form and LoginQuickFragment's report fastLoginFailed.
        login.fetchUserInfo("no-such-token", callback, error);
        awaitCall("loginFailed", expired);
        login.fetchUserInfo("no-such-token");
        awaitCall("fastLoginFailed", expired);
        login.start(LoginQuickFragment.newInstance("guest1", "gpw1"));
        LoginQuickFragment quick = waitFor(activity, LoginQuickFragment.class);
        quick.fetchUserInfo("no-such-token");
        awaitCall("fastLoginFailed", expired);

        // an error status has no body to read
        server.down = true;
        try {
            login.fetchUserInfo("no-such-token", callback, error);
            awaitCall("loginFailed", unknown);
            assertEquals(unknown, error.getText().toString());
            login.fetchUserInfo("no-such-token");
            awaitCall("fastLoginFailed", unknown);
            quick.fetchUserInfo("no-such-token");
            awaitCall("fastLoginFailed", unknown);
        } finally {
            // Restored in finally because the static server is shared with later tests.
            server.down = false;
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void welcomeToastIsRemovedOnCancel() {
        android.view.WindowManager windows = (android.view.WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE);
        // LoginToast adds its view straight to the window manager, so the shadow's view list shows
        // it and cancel must remove it.
        LoginToast toast = LoginToast.MakeText(app, "player01 " + app.getString(R.string.welcome_loging));
        toast.show();
        assertEquals(1, ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().size());
        toast.cancel();
        assertTrue(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().isEmpty());
    }

    /**
     * Removes the matching record so the same call can be awaited again later in the test, then
     * checks that the progress dialog was hidden.
     */
    private void awaitCall(String name, String argument) throws Exception {
        final String call = name + ":" + argument;
        await(() -> callback.calls.remove(call));
        assertFalse(dialogShowing());
    }
}
