/*
 * Covers the forgot-password flow from the login screen. submit opens step one through the
 * forget_password link, types the account and presses next. Each test then checks the callback,
 * the server's record of the reset mail and the screen shown.
 */
package com.jay.sdk.hm;

import android.widget.TextView;

import com.jay.sdk.hm.ui.ForgetPwdResultFragment;
import com.jay.sdk.hm.ui.ForgetPwdStep1Fragment;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.jay.sdk.hm.AccountLoginTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends HmTestBase {

    private ForgetPwdStep1Fragment submit(LoginActivity activity, String name) throws Exception {
        click(waitFor(activity, LoginFragment.class), R.id.forget_password);
        ForgetPwdStep1Fragment step1 = waitFor(activity, ForgetPwdStep1Fragment.class);
        type(step1, R.id.account, name);
        click(step1, R.id.next);
        return step1;
    }

    @Test
    public void resetMailIsSentAndTheResultShown() throws Exception {
        account("forgot01", "secret01").email = "forgot01@example.com";
        LoginActivity activity = openLogin();
        submit(activity, "forgot01");
        ForgetPwdResultFragment result = waitFor(activity, ForgetPwdResultFragment.class);
        // Expects exactly one callback, retrievePasswordSuccess with an empty argument, and a mail
        // sent for the typed account.
        assertEquals(Collections.singletonList("retrievePasswordSuccess:"), callback.calls);
        assertEquals("forgot01", server.lastResetMail);
        assertEquals(app.getString(R.string.mail_find_password),
                ((TextView) result.getView().findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void unknownAccountShowsTheServersText() throws Exception {
        // The server is shared across tests, so the record is cleared before checking that no mail
        // goes out.
        server.lastResetMail = null;
        LoginActivity activity = openLogin();
        ForgetPwdStep1Fragment step1 = submit(activity, "nobody01");
        await(() -> callback.find("retrievePasswordFailed") != null);
        assertEquals(app.getString(R.string.error_21001), callback.find("retrievePasswordFailed"));
        assertEquals(app.getString(R.string.error_21001),
                ((TextView) step1.getView().findViewById(R.id.error_tip)).getText().toString());
        // On failure the step-one screen stays on top and shows the server's error text in
        // error_tip.
        assertSame(step1, top(activity));
        assertNull(server.lastResetMail);
    }
}
