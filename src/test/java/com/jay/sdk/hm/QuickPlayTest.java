/*
 * Follows one guest account through two sessions. A quick-play click registers and logs in a new
 * guest; the SDK keeps the guest's name and password in its preferences and also writes them,
 * encrypted, to a file on external storage. After the preferences are wiped, that file alone fills
 * the login screen's name field and the guest screen's account field. Logging in again then
 * reports a single loginSuccess.
 */
package com.jay.sdk.hm;

import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.jay.sdk.hm.stub.HmAccountServer;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.ui.LoginQuickFragment;
import com.jay.sdk.hm.utils.AESUtil;
import com.jay.sdk.hm.utils.PreferenceManager;
import com.jay.sdk.hm.utils.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuickPlayTest extends HmTestBase {

    @Test
    public void guestRegistersLogsInAndComesBackFromTheSdCopy() throws Exception {
        LoginActivity activity = openLogin();
        click(waitFor(activity, LoginFragment.class), R.id.login_quick);
        // The click needs no typed input; registration and login both finish before loginSuccess
        // arrives.
        await(() -> callback.find("loginSuccess") != null);

        String token = callback.find("loginSuccess");
        String guest = UserStore.getQuickUserAccount(app);
        HmAccountServer.Account account = server.accounts.get(guest);
        assertTrue(account.quickReg);
        // Index 0 must be quickRegisterSuccess, so the registration is reported before the login
        // that follows it.
        assertEquals("quickRegisterSuccess", callback.calls.get(0).split(":")[0]);
        // The stored password must equal the one the server holds for the guest, so a later login
        // with it can succeed.
        assertEquals(account.password, UserStore.getQuickUserPwd(app));
        assertEquals(token, UserStore.getToken(app));
        assertEquals(-1, HmManager.getInstance(app).getLoginType());
        assertTrue(activity.isFinishing());
        final File sd = new File(Environment.getExternalStorageDirectory(), ".hm_account");
        // The file write may finish after the callback, so the file is awaited on its own.
        await(sd::isFile);
        // The file holds "name,password" encrypted with AESUtil and kept as UTF-8 text.
        assertEquals(guest + "," + account.password, AESUtil.decrypt(new String(Files.readAllBytes(sd.toPath()), "UTF-8")));

        // the app's data is cleared: the SD copy fills the login screen and the guest screen
        app.getSharedPreferences(PreferenceManager.PREFERENCE_FILE, Context.MODE_PRIVATE).edit().clear().commit();
        callback.calls.clear();
        activity = openLogin();
        LoginFragment login = waitFor(activity, LoginFragment.class);
        assertEquals(guest, ((TextView) login.getView().findViewById(R.id.name)).getText().toString());
        click(login, R.id.login_quick);
        LoginQuickFragment quick = waitFor(activity, LoginQuickFragment.class);
        assertEquals(guest, ((TextView) quick.getView().findViewById(R.id.account)).getText().toString());
        click(quick, R.id.login);
        await(() -> callback.find("loginSuccess") != null);
        // Exactly one call: the second session neither registers again nor reports
        // quickRegisterSuccess.
        assertEquals(1, callback.calls.size());
        assertEquals(callback.find("loginSuccess"), UserStore.getToken(app));
        assertEquals(guest, UserStore.getQuickUserAccount(app));
        assertTrue(activity.isFinishing());
    }
}
