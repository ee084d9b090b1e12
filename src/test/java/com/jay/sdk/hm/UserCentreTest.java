/*
 * Robolectric tests that drive the account screens of LoginActivity against HmAccountServer and
 * check the screens, UserStore and the callback calls the SDK reports. Each test first signs in,
 * as a named account or a quick-play guest, through the login screen and clears the recorded
 * calls. It then opens a screen by running an HmManager starter such as userInfo, userBind or
 * authentica and building the LoginActivity that starter starts. Text and clicks go through the
 * views, and results arrive asynchronously, so tests wait with awaitCall. After that they read
 * UserStore, the server's account records and the activity's fragments.
 */
package com.jay.sdk.hm;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.stub.HmAccountServer;
import com.jay.sdk.hm.ui.BindEmailFragment;
import com.jay.sdk.hm.ui.BindEmailResultFragment;
import com.jay.sdk.hm.ui.BindFragment;
import com.jay.sdk.hm.ui.ChangePwdFragment;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.ui.OnlyAutherFragment;
import com.jay.sdk.hm.ui.RegBindAllFragment;
import com.jay.sdk.hm.ui.RegBindFragment;
import com.jay.sdk.hm.ui.RegisterAutherFragment;
import com.jay.sdk.hm.ui.UserInfoFragment;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre and the screens it and HmManager open. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends HmTestBase {

    /**
     * The LoginActivity built by the last open call; later waitFor calls and the isFinishing
     * checks read it, so open must run before them.
     */
    private LoginActivity activity;

    /**
     * Puts a named account on the server and returns the same record, so a test can set fields
     * such as email before signing in or read them after; it does not sign in.
     */
    private HmAccountServer.Account account(String name, String password) {
        HmAccountServer.Account account = new HmAccountServer.Account();
        account.username = name;
        account.password = password;
        server.accounts.put(name, account);
        return account;
    }

    /** Logs the account in through the login screen; the recorded calls start empty after it. */
    private HmAccountServer.Account signIn(String name, String password) throws Exception {
        return signIn(account(name, password));
    }

    /**
     * Types the record's own username and password, so the login always matches what the server
     * holds. Calls are cleared only after loginSuccess arrives, so later checks of callback.calls
     * see only what the test itself triggers.
     */
    private HmAccountServer.Account signIn(HmAccountServer.Account account) throws Exception {
        LoginFragment login = waitFor(openLogin(), LoginFragment.class);
        type(login, R.id.name, account.username);
        type(login, R.id.password, account.password);
        click(login, R.id.login);
        awaitCall("loginSuccess");
        callback.calls.clear();
        return account;
    }

    /** Plays as a new quick-play guest through the login screen. */
    private HmAccountServer.Account signInGuest() throws Exception {
        click(waitFor(openLogin(), LoginFragment.class), R.id.login_quick);
        awaitCall("loginSuccess");
        callback.calls.clear();
        // The tests take 1 as the login type that a quick-play guest leaves; the QQ test expects 2
        // instead.
        assertEquals(1, UserStore.getLogingType(app));
        // The guest's name is known only through UserStore, so the server record is looked up by
        // it; the bind tests later check that record's gameAccountExists.
        return server.accounts.get(UserStore.getQuickUserAccount(app));
    }

    /** Runs an HmManager starter and builds the LoginActivity it starts, as openLogin does. */
    private <T extends Fragment> T open(Runnable starter, Class<T> type) throws Exception {
        // The starter must run first because startNext builds the LoginActivity it started; the
        // new activity replaces the field, so older screens are no longer checked.
        starter.run();
        activity = startNext(LoginActivity.class).get();
        return waitFor(activity, type);
    }

    private HmManager hm() {
        return HmManager.getInstance(app);
    }

    /**
     * Polls until callback.find no longer returns null, that is, until a call with this name has
     * been recorded.
     */
    private void awaitCall(String name) throws Exception {
        await(() -> callback.find(name) != null);
    }

    /** Waits until the guest copy on external storage is gone (or there). */
    private static void awaitSdData(boolean gone) throws Exception {
        // A guest sign-in is expected to leave a copy on external storage and a bind to remove it;
        // both happen asynchronously, so the state is awaited rather than checked once.
        await(() -> SDUtil.readDataFromSD().isEmpty() == gone);
    }

    /** bindAccountSuccess then loginSuccess with the stored token; the account is the current one. */
    private void assertBoundAs(String name) throws Exception {
        // Only loginSuccess is awaited because bindAccountSuccess must come before it. Comparing
        // the whole list also proves no failure or other call came between, and that both calls
        // carry the token read after the wait.
        awaitCall("loginSuccess");
        String token = UserStore.getToken(app);
        assertEquals(Arrays.asList("bindAccountSuccess:" + token, "loginSuccess:" + token), callback.calls);
        assertEquals(name, UserStore.getAUserAccount(app));
        // The quick-play name must be emptied once the guest is bound, and the LoginActivity must
        // close at the end of the flow.
        assertEquals("", UserStore.getQuickUserAccount(app));
        assertTrue(activity.isFinishing());
    }

    /**
     * Assumes the fragment's view exists and the id is a TextView; if the id is missing,
     * findViewById gives null and getText throws NullPointerException.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static int visibility(Fragment fragment, int id) {
        return fragment.getView().findViewById(id).getVisibility();
    }

    @Test
    public void userInfoShowsTheAccountAndSwitchAccountSignsOut() throws Exception {
        HmAccountServer.Account account = account("player11", "secret11");
        account.email = "p11@example.com";
        signIn(account);
        UserInfoFragment info = open(() -> hm().userInfo(), UserInfoFragment.class);
        assertEquals(app.getString(R.string.username_name) + " player11", text(info, R.id.username));
        // The account has an email, so the cancel-mail row shows and the bind-mail row is hidden;
        // bind_account stays hidden for a named, non-guest sign-in.
        assertEquals(View.VISIBLE, visibility(info, R.id.cancel_mail));
        assertEquals(View.GONE, visibility(info, R.id.binding_mail));
        assertEquals(View.GONE, visibility(info, R.id.bind_account));

        // The sign-out happens at once. The only call is signOutNowPlayer with an empty argument,
        // and the token and getUserInfo become empty. The same activity then returns to
        // LoginFragment instead of finishing.
        click(info, R.id.change_account);
        assertEquals(Collections.singletonList("signOutNowPlayer:"), callback.calls);
        assertEquals("", UserStore.getToken(app));
        assertEquals("", hm().getUserInfo());
        waitFor(activity, LoginFragment.class);
    }

    @Test
    public void changePasswordChecksTheOldOneAndUpdatesTheAccount() throws Exception {
        HmAccountServer.Account account = signIn("player12", "secret12");
        String oldToken = UserStore.getToken(app);
        click(open(() -> hm().userInfo(), UserInfoFragment.class), R.id.modify_pwd_text);
        ChangePwdFragment pwd = waitFor(activity, ChangePwdFragment.class);

        // Three attempts run on one screen. Different new and confirm passwords fail on the screen
        // itself. A wrong old password fails at the server with the error_21009 text. Then the
        // right old password succeeds.
        type(pwd, R.id.old_password, "secret12");
        type(pwd, R.id.new_password, "newpass12");
        type(pwd, R.id.confirm_password, "newpass13");
        click(pwd, R.id.confirm);
        assertEquals(app.getString(R.string.password_different), text(pwd, R.id.error_confirm_pwd));

        type(pwd, R.id.old_password, "wrong9999");
        type(pwd, R.id.confirm_password, "newpass12");
        click(pwd, R.id.confirm);
        awaitCall("modifyPasswordFailed");
        assertEquals(app.getString(R.string.error_21009), callback.find("modifyPasswordFailed"));
        // The failed attempt must leave the server's password unchanged.
        assertEquals("secret12", account.password);

        type(pwd, R.id.old_password, "secret12");
        click(pwd, R.id.confirm);
        awaitCall("modifyPasswordSuccess");
        // Success changes both the server record and the stored password, issues a new token and
        // returns to UserInfoFragment.
        assertEquals("newpass12", account.password);
        assertEquals("newpass12", UserStore.getAUserPwd(app));
        assertNotEquals(oldToken, UserStore.getToken(app));
        waitFor(activity, UserInfoFragment.class);
    }

    @Test
    public void bindEmailChecksTheAddressThenShowsTheResult() throws Exception {
        HmAccountServer.Account account = signIn("player13", "secret13");
        UserInfoFragment info = open(() -> hm().userInfo(), UserInfoFragment.class);
        // No email is set on this account, so binding_mail shows, unlike in the first test.
        assertEquals(View.VISIBLE, visibility(info, R.id.binding_mail));
        click(info, R.id.binding_mail);
        BindEmailFragment mail = waitFor(activity, BindEmailFragment.class);

        // The screen rejects player13@example itself with mail_error_format; the same field is
        // then retyped with a full address.
        type(mail, R.id.email, "player13@example");
        click(mail, R.id.next);
        assertEquals(app.getString(R.string.mail_error_format), text(mail, R.id.error_tip));

        type(mail, R.id.email, "player13@example.com");
        click(mail, R.id.next);
        awaitCall("bindEmailSuccess");
        waitFor(activity, BindEmailResultFragment.class);
        // Sign-in cleared the list, so bindEmailSuccess with an empty argument must be the only
        // call.
        assertEquals(Collections.singletonList("bindEmailSuccess:"), callback.calls);
        assertEquals("player13@example.com", account.email);
    }

    // a guest binds to an existing account
    @Test
    public void guestBindsToAnExistingAccount() throws Exception {
        // The target account exists on the server but is never signed in, so the guest can bind to
        // it.
        account("player14", "secret14");
        HmAccountServer.Account guest = signInGuest();
        // The test waits for the guest copy to appear before binding, so the final wait for its
        // removal can only pass because of the bind.
        awaitSdData(false);
        BindFragment bind = open(() -> hm().userBind(), BindFragment.class);

        type(bind, R.id.name, "player14");
        type(bind, R.id.password, "wrong9999");
        click(bind, R.id.bind);
        awaitCall("bindAccountFailed");
        // A wrong password gives bindAccountFailed with the error_21002 text and leaves the guest
        // as the quick-play user, so the same screen can try again.
        assertEquals(app.getString(R.string.error_21002), callback.find("bindAccountFailed"));
        assertEquals(guest.username, UserStore.getQuickUserAccount(app));

        // Clearing here makes assertBoundAs compare only the calls of the second attempt.
        callback.calls.clear();
        type(bind, R.id.password, "secret14");
        click(bind, R.id.bind);
        assertBoundAs("player14");
        // After the bind, the guest's game account must no longer exist on the server.
        assertFalse(guest.gameAccountExists);
        awaitSdData(true);
    }

    // a QQ login binds to an existing account (BindContorl.doBindler)
    @Test
    public void qqLoginBindsToAnExistingAccount() throws Exception {
        HmAccountServer.Account account = account("player19", "secret19");
        LoginActivity login = openLogin();
        click(waitFor(login, LoginFragment.class), R.id.login_qq);
        // The QQ button starts an activity for a result. The test answers that request itself with
        // RESULT_OK and the openid, access_token and expires_in extras the SDK reads.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("openid", "qq-open-19").putExtra("access_token", "qq-token-19")
                .putExtra("expires_in", "7776000"));
        awaitCall("loginSuccess");
        callback.calls.clear();
        assertEquals(2, UserStore.getLogingType(app));

        BindFragment bind = open(() -> hm().userBind(), BindFragment.class);
        type(bind, R.id.name, "player19");
        type(bind, R.id.password, "secret19");
        click(bind, R.id.bind);
        assertBoundAs("player19");
        // The server must now hold the QQ token as an identity of the bound account; == checks it
        // is the same record object, not an equal copy.
        assertTrue(server.identities.get("13:qq-token-19") == account);
        // The stored QQ login is cleared once the bind succeeds.
        assertEquals("", UserStore.getQQLogin(app));
    }

    // register-and-bind with real name and ID number (localEnviron 1)
    @Test
    public void guestRegistersAndBindsWithRealName() throws Exception {
        // Config.localEnviron is left as it is here, and Register must lead to RegBindAllFragment,
        // which also asks for a real name and ID number.
        HmAccountServer.Account guest = signInGuest();
        click(open(() -> hm().userBind(), BindFragment.class), R.id.register);
        RegBindAllFragment reg = waitFor(activity, RegBindAllFragment.class);
        type(reg, R.id.name, "player15");
        type(reg, R.id.password, "secret15");
        type(reg, R.id.authentication_name, "张三");
        type(reg, R.id.authentication_number, "11010519491231002X");
        click(reg, R.id.next);
        assertBoundAs("player15");
        // The ID number typed on the screen must be stored on the newly created server account.
        assertEquals("11010519491231002X", server.accounts.get("player15").idCard);
        assertFalse(guest.gameAccountExists);
    }

    // register-and-bind with name and password only (localEnviron 2)
    @Test
    public void guestRegistersAndBindsInEnvironmentTwo() throws Exception {
        HmAccountServer.Account guest = signInGuest();
        // With localEnviron set to 2, Register leads to RegBindFragment, which asks for a password
        // confirmation instead of real-name fields. The field is static, so it is restored in
        // finally; otherwise a failing assertion would leave 2 for later tests in the same run.
        int environ = Config.localEnviron;
        Config.localEnviron = 2;
        try {
            click(open(() -> hm().userBind(), BindFragment.class), R.id.register);
            RegBindFragment reg = waitFor(activity, RegBindFragment.class);
            type(reg, R.id.name, "player16");
            type(reg, R.id.password, "secret16");
            type(reg, R.id.confirm_password, "secret16");
            click(reg, R.id.next);
            assertBoundAs("player16");
        } finally {
            Config.localEnviron = environ;
        }
        assertEquals("secret16", server.accounts.get("player16").password);
        assertFalse(guest.gameAccountExists);
    }

    // a guest verifies and stays a guest
    @Test
    public void realNameVerificationFromAuthentica() throws Exception {
        // The guest verifies through authentica and stays signed in as the guest. The ID number
        // lands on the guest's own server record, isAutherVerifica turns true, getLoginType gives
        // -1 and the activity finishes.
        HmAccountServer.Account account = signInGuest();
        RegisterAutherFragment auther = open(() -> hm().authentica(), RegisterAutherFragment.class);
        type(auther, R.id.authentication_name, "李四");
        type(auther, R.id.authentication_number, "110105194912310021");
        click(auther, R.id.log_reg);
        awaitCall("autherVerificaSuccess");
        assertEquals("110105194912310021", account.idCard);
        assertTrue(hm().isAutherVerifica());
        assertEquals(-1, hm().getLoginType());
        assertTrue(activity.isFinishing());
    }

    // the real name is checked when its field is left; the back arrow closes the screen
    @Test
    public void autherScreensCheckTheNameAndCloseOnBack() throws Exception {
        signIn("player20", "secret20");
        RegisterAutherFragment auther = open(() -> hm().authentica(), RegisterAutherFragment.class);
        // Both real-name screens get the same checks. The first pass uses the open
        // RegisterAutherFragment; the second starts an OnlyAutherFragment on top of it.
        for (Fragment screen : Arrays.asList(auther, OnlyAutherFragment.newInstance())) {
            if (screen != auther) {
                auther.start((OnlyAutherFragment) screen);
                waitFor(activity, OnlyAutherFragment.class);
            }
            View name = screen.getView().findViewById(R.id.authentication_name);
            // The focus listener is called directly with hasFocus false, as if the field were
            // left. A one-character name shows the error text, and a two-character name clears it
            // to empty.
            type(screen, R.id.authentication_name, "李");
            ((View.OnFocusChangeListener) screen).onFocusChange(name, false);
            assertEquals("请输入正确的姓名", text(screen, R.id.authen_number_error));
            type(screen, R.id.authentication_name, "李四");
            ((View.OnFocusChangeListener) screen).onFocusChange(name, false);
            assertEquals("", text(screen, R.id.authen_number_error));
        }
        // Back removes the OnlyAutherFragment and shows RegisterAutherFragment again, whose left
        // arrow then finishes the activity.
        activity.onBackPressedSupport();
        click(waitFor(activity, RegisterAutherFragment.class), R.id.left);
        assertTrue(activity.isFinishing());
    }

    // a bad ID number fails and leads to OnlyAutherFragment, where a good one passes
    @Test
    public void badIdNumberFailsThenOnlyAutherFragmentVerifies() throws Exception {
        HmAccountServer.Account account = signIn("player18", "secret18");
        RegisterAutherFragment auther = open(() -> hm().authentica(), RegisterAutherFragment.class);
        type(auther, R.id.authentication_name, "王五");
        // A five-digit ID number fails. Nothing is stored and the activity stays open; instead an
        // OnlyAutherFragment is shown.
        type(auther, R.id.authentication_number, "12345");
        click(auther, R.id.log_reg);
        awaitCall("autherVerificaFailed");
        assertEquals("", account.idCard);
        assertFalse(activity.isFinishing());

        OnlyAutherFragment only = waitFor(activity, OnlyAutherFragment.class);
        // Counting instances shows that each failure adds a new OnlyAutherFragment rather than
        // reusing one: one after the first failure, two after the second.
        assertEquals(1, onlyAutherScreens());
        callback.calls.clear();
        type(only, R.id.authentication_name, "王五");
        // On the new screen only the name is typed, so this attempt fails too and adds the second
        // screen.
        click(only, R.id.log_reg);
        awaitCall("autherVerificaFailed");
        only = waitFor(activity, OnlyAutherFragment.class);
        assertEquals(2, onlyAutherScreens());
        callback.calls.clear();
        type(only, R.id.authentication_name, "王五");
        type(only, R.id.authentication_number, "110105194912310048");
        click(only, R.id.log_reg);
        awaitCall("autherVerificaSuccess");
        // The list was cleared before this attempt, so autherVerificaSuccess with an empty
        // argument must be the only call.
        assertEquals(Collections.singletonList("autherVerificaSuccess:"), callback.calls);
        assertEquals("110105194912310048", account.idCard);
        assertTrue(hm().isAutherVerifica());
        assertTrue(activity.isFinishing());
    }

    /**
     * Counts the OnlyAutherFragment instances in the activity's fragment manager, which tells a
     * new screen from a reused one.
     */
    private int onlyAutherScreens() {
        int screens = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnlyAutherFragment) {
                screens++;
            }
        }
        return screens;
    }
}
