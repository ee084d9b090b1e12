/*
 * Checks the screen that startLogin opens with Config.localEnviron left at its starting value.
 * Once its requests finish, the login fragment offers name and password fields and the quick-play,
 * register, forgot-password and WeChat buttons, while the Google button stays gone; the visibility
 * asserts depend on that environment.
 */
package com.jay.sdk.hm;

import android.view.View;
import android.widget.EditText;

import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends HmTestBase {

    @Test
    public void startLoginFetchesFlagsAndShowsLoginFragment() throws Exception {
        LoginActivity activity = openLogin();
        LoginFragment login = waitFor(activity, LoginFragment.class);
        View root = login.getView();
        assertTrue(root.findViewById(R.id.name) instanceof EditText);
        assertTrue(root.findViewById(R.id.password) instanceof EditText);
        assertEquals(View.VISIBLE, root.findViewById(R.id.login_quick).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.register).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.forget_password).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.login_weixin).getVisibility());
        // GONE rather than INVISIBLE, so the hidden button also takes no space.
        assertEquals(View.GONE, root.findViewById(R.id.google_signIn_bt).getVisibility());
    }
}
