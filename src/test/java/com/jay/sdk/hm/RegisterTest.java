/*
 * Exercises the register button of the login screen. With Config.localEnviron at 2 it opens a
 * plain form with a confirmed password; other values open a form that also asks for a real name
 * and an ID number. Each success must report registerSuccess before loginSuccess, store the token
 * and credentials, create the server account with that password and close the screen. A taken name
 * must leave the server's account unchanged and show the server's text both as the callback
 * argument and as a toast. The last test pins the Validator rules.
 */
package com.jay.sdk.hm;

import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.ui.RegisterAllFragment;
import com.jay.sdk.hm.ui.RegisterFragment;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.utils.Validator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.SupportFragment;

import static com.jay.sdk.hm.AccountLoginTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends HmTestBase {
    /**
     * Read when the test instance is built, before any test changes it, so restoreEnviron can put
     * the static back for later tests.
     */
    private final int environ = Config.localEnviron;

    @After
    public void restoreEnviron() {
        Config.localEnviron = environ;
    }

    /**
     * The caller names the form it expects; waitFor times out if the environment opens the other
     * form.
     */
    private <T extends SupportFragment> T openRegister(LoginActivity activity, Class<T> type) throws Exception {
        click(waitFor(activity, LoginFragment.class), R.id.register);
        return waitFor(activity, type);
    }

    private void assertRegisteredAndLoggedIn(LoginActivity activity, String name, String password) throws Exception {
        await(() -> callback.find("loginSuccess") != null);
        String token = callback.find("loginSuccess");
        // registerSuccess must be the first call, ahead of the login that follows it.
        assertEquals("registerSuccess", callback.calls.get(0).split(":")[0]);
        assertEquals(token, UserStore.getToken(app));
        assertEquals(name, UserStore.getAUserAccount(app));
        assertEquals(password, UserStore.getAUserPwd(app));
        assertEquals(password, server.accounts.get(name).password);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void environ2RegistersWithNameAndConfirmedPassword() throws Exception {
        Config.localEnviron = 2;
        LoginActivity activity = openLogin();
        RegisterFragment register = openRegister(activity, RegisterFragment.class);
        type(register, R.id.name, "newuser01");
        type(register, R.id.password, "secret01");
        type(register, R.id.confirm_password, "secret01");
        click(register, R.id.next);
        assertRegisteredAndLoggedIn(activity, "newuser01", "secret01");
        assertFalse(UserStore.GetLongRefreshToken(app).isEmpty());
    }

    @Test
    public void otherEnvironsRegisterWithRealNameAndIdNumber() throws Exception {
        // Relies on the starting Config.localEnviron not being 2; otherwise the other form opens
        // and waitFor fails.
        LoginActivity activity = openLogin();
        RegisterAllFragment register = openRegister(activity, RegisterAllFragment.class);
        type(register, R.id.name, "newuser02");
        type(register, R.id.password, "secret02");
        type(register, R.id.authentication_name, "张三");
        type(register, R.id.authentication_number, "11010119900307803X");
        click(register, R.id.next);
        assertRegisteredAndLoggedIn(activity, "newuser02", "secret02");
        assertEquals("11010119900307803X", server.accounts.get("newuser02").idCard);
    }

    @Test
    public void takenNameShowsTheServersText() throws Exception {
        // The name is created on the server before the screen opens, so the register request meets
        // a name already in use.
        account("taken001", "secret03");
        LoginActivity activity = openLogin();
        RegisterAllFragment register = openRegister(activity, RegisterAllFragment.class);
        type(register, R.id.name, "taken001");
        type(register, R.id.password, "secret09");
        type(register, R.id.authentication_name, "张三");
        type(register, R.id.authentication_number, "110101199003078031");
        click(register, R.id.next);
        await(() -> callback.find("registerFailed") != null);
        assertEquals(app.getString(R.string.error_21005), callback.find("registerFailed"));
        assertEquals(app.getString(R.string.error_21005), ShadowToast.getTextOfLatestToast());
        // Only registerFailed is reported: no login is tried after a refused register.
        assertEquals(1, callback.calls.size());
        // The existing password is untouched, so a refused register never overwrites an account.
        assertEquals("secret03", server.accounts.get("taken001").password);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void validatorRules() {
        // Names and passwords share one rule, as the cases show: letters and digits only, 6 to 20
        // characters. "abc12" has 5 characters and the long bad case has 21.
        for (String ok : new String[]{"abc123", "ABCdef", "a1b2c3d4e5f6g7h8i9j0"}) {
            assertTrue(ok, Validator.isUsername(ok));
            assertTrue(ok, Validator.isPassword(ok));
        }
        // null must give false rather than throw; spaces, underscores and non-Latin letters are
        // refused.
        for (String bad : new String[]{null, "", "abc12", "a1b2c3d4e5f6g7h8i9j0k", "abc 123", "abc_123", "张三abcdef"}) {
            assertFalse(bad, Validator.isUsername(bad));
            assertFalse(bad, Validator.isPassword(bad));
        }
        for (String ok : new String[]{"a@b.co", "first.last+tag@mail.example.com", "x_y%z-1@host-1.org"}) {
            assertTrue(ok, Validator.isEmail(ok));
        }
        for (String bad : new String[]{null, "", "a@b", "a@b.c", "@b.com", "a@.com", "a@@b.com", "a b@c.com", "a@b.c0m"}) {
            assertFalse(bad, Validator.isEmail(bad));
        }
    }
}
