/*
 * Drives QQ, WeChat, Facebook and Google sign-in, binding those to a guest account, and WeChat
 * image sharing, all through the real screens. The outside apps never run. The test takes the
 * Intent a screen sent with startActivityForResult and hands back a chosen result, or it builds
 * WXEntryActivity with the extras WeChat would send. WeChat's OAuth HTTP calls go through
 * OkHttpUtils to a local WeChat server, so the tests can check which endpoint was hit and can swap
 * in a client whose DNS lookups all fail. Successful logins are checked against the account
 * server's identity map, the stored tokens and the login type. Failures must leave nothing stored
 * and the login fragment on top.
 */
package com.jay.sdk.hm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.facebook.login.LoginManager;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.linkSDK.GooglleSDK;
import com.jay.sdk.hm.stub.HmAccountServer;
import com.jay.sdk.hm.stub.WeChatOAuthServer;
import com.jay.sdk.hm.ui.BindFragment;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.wxapi.WXEntryActivity;
import com.jay.sdk.hm.wxapi.WechatShareManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Third-party sign-in, third-party bind, WeChat image share. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest extends HmTestBase {
    /**
     * Started once, like the account server. Its recorded requests keep growing across tests, so
     * tests compare counts or look only at the last entry.
     */
    private static WeChatOAuthServer weChat;
    /**
     * Saved at construction and put back after each test, because several tests set the static
     * Config.localEnviron.
     */
    private final int environ = Config.localEnviron;

    @Before
    public void pointOkHttpUtilsAtWeChatStandIn() throws Exception {
        synchronized (ThirdPartyTest.class) {
            if (weChat == null) {
                weChat = new WeChatOAuthServer(Config.WECHAT_APP_ID, Config.APP_SECRET_WX);
                weChat.start();
            }
        }
        // Set again for every test, because one test replaces the OkHttpUtils client with a
        // failing one.
        OkHttpUtils.initClient(weChat.client());
    }

    @After
    public void restoreEnviron() {
        Config.localEnviron = environ;
    }

    /**
     * Adds a package with WeChat's package name to Robolectric's package manager, so code that
     * looks for WeChat sees it as installed.
     */
    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = IWXAPI.WECHAT_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = IWXAPI.WECHAT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String awaitCall(final String name) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return callback.find(name) != null;
            }
        });
        return callback.find(name);
    }

    /** The Intent the screen started for the outside app (popped). */
    private static Intent request(Activity screen, String action) {
        // Takes the oldest pending request and removes it, so two requests from one screen are
        // read in the order they were sent.
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("nothing asked of the outside app", sent);
        assertEquals(action, sent.intent.getAction());
        return sent.intent;
    }

    /** Plays the outside app: its answer comes back as the result of the screen's request. */
    private static Intent answer(Activity screen, String action, int resultCode, Intent data) {
        Intent sent = request(screen, action);
        // receiveResult calls the screen's onActivityResult with the request code that Intent was
        // started with, as the system would.
        shadowOf(screen).receiveResult(sent, resultCode, data);
        return sent;
    }

    private static Intent qqAnswer(String token) {
        return new Intent().putExtra(Tencent.EXTRA_OPENID, "qq-openid").putExtra(Tencent.EXTRA_ACCESS_TOKEN, token)
                .putExtra(Tencent.EXTRA_EXPIRES_IN, "7776000");
    }

    /** Plays WeChat: its answer starts WXEntryActivity. */
    private WXEntryActivity weChatAnswer(int errCode, String code) {
        Intent intent = new Intent(app, WXEntryActivity.class).putExtra(IWXAPI.EXTRA_ERR_CODE, errCode)
                .putExtra(IWXAPI.EXTRA_CODE, code).putExtra(IWXAPI.EXTRA_STATE, "wechat_sdk_微信登录");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** loginSuccess reported the token now stored, for the server's account of identity. */
    private void assertSignedIn(LoginActivity screen, String identity, int ptype) throws Exception {
        // The token in the callback must match both the general token store and the third-party
        // token store. The user info must contain the uuid of the server account mapped from
        // identity, for example Config.QQ plus ":qq-at-1".
        String token = awaitCall("loginSuccess");
        HmAccountServer.Account account = server.identities.get(identity);
        assertNotNull("no account for " + identity, account);
        assertEquals(token, UserStore.getToken(app));
        assertEquals(token, UserStore.getOtherLToken(app));
        assertTrue(UserStore.getUserInfo(app).contains(account.uuid));
        assertEquals(ptype, HmManager.getInstance(app).getLoginType());
        assertTrue(screen.isFinishing());
    }

    private void assertNothingStored(LoginActivity screen, int identities) {
        // The call list is the failure message, so an unexpected callback shows up in the report.
        assertTrue(callback.calls.toString(), callback.calls.isEmpty());
        assertEquals("", UserStore.getToken(app));
        assertEquals(identities, server.identities.size());
        assertFalse(screen.isFinishing());
        assertTrue(top(screen) instanceof LoginFragment);
    }

    @Test
    public void qqLoginFromItsButton() throws Exception {
        Config.localEnviron = 3; // every value but 2 offers QQ and WeChat
        LoginActivity screen = openLogin();
        click(waitFor(screen, LoginFragment.class), R.id.login_qq);
        // The QQ answer carries openid, access token and expiry; the request must carry
        // Config.QQ_LOGIN_APP_ID as its app id.
        Intent sent = answer(screen, Tencent.ACTION_LOGIN, Activity.RESULT_OK, qqAnswer("qq-at-1"));
        assertEquals(Config.QQ_LOGIN_APP_ID, sent.getStringExtra(Tencent.EXTRA_APP_ID));
        // The QQ identity key is Config.QQ, a colon and the QQ access token.
        assertSignedIn(screen, Config.QQ + ":qq-at-1", 13);
        assertEquals("login", UserStore.getQQLogin(app));
        assertEquals("qq-at-1", UserStore.getQQAccessToken(app));
    }

    @Test
    public void weChatLoginThroughWXEntryActivityIsResumedByItsRefreshToken() throws Exception {
        installWeChat();
        LoginActivity screen = openLogin();
        click(waitFor(screen, LoginFragment.class), R.id.login_weixin);
        // The auth request goes to WeChat's package with the SendAuth type, the userinfo scope and
        // the configured app id.
        Intent sent = request(screen, IWXAPI.ACTION_SEND_REQ);
        assertEquals(IWXAPI.WECHAT_PACKAGE, sent.getPackage());
        assertEquals("SendAuth", sent.getStringExtra("req_type"));
        assertEquals("snsapi_userinfo", sent.getStringExtra("scope"));
        assertEquals(Config.WECHAT_APP_ID, sent.getStringExtra(IWXAPI.EXTRA_APP_ID));
        // Code c1 makes the local WeChat server answer with openid-c1, at-c1 and rt-c1, which the
        // asserts below expect.
        WXEntryActivity entry = weChatAnswer(0, "c1");
        assertSignedIn(screen, Config.WECHAT + ":openid-c1", 14);
        assertTrue(entry.isFinishing());
        // The last request to the WeChat server must be the exchange of the code for a token.
        assertTrue(weChat.requests.get(weChat.requests.size() - 1).startsWith("/sns/oauth2/access_token?"));
        assertEquals("login", UserStore.getWeiChartLogin(app));
        assertEquals("at-c1", UserStore.getWeiChartToken(app));
        assertEquals("rt-c1", UserStore.getWeiChartReToken(app));

        // The game starts again (SdkBase's tokens gone): the stored refresh token signs in, no UI.
        SdkBase.WXToken = null;
        SdkBase.WXopenID = null;
        callback.calls.clear();
        // No setListener here: the manager and Recorder from openLogin are still in place, and
        // only their calls were cleared.
        HmManager.getInstance(app).startLogin();
        LoginActivity again = startNext(LoginActivity.class).get();
        assertSignedIn(again, Config.WECHAT + ":openid-c1", 14);
        // The second sign-in used the refresh-token endpoint with the stored rt-c1.
        assertTrue(weChat.requests.get(weChat.requests.size() - 1)
                .matches("/sns/oauth2/refresh_token\\?.*refresh_token=rt-c1.*"));
        // No fragment was pushed, so the sign-in needed no UI.
        assertNull(top(again));
    }

    @Test
    public void weChatAnswersThatCannotBeUsedEndWithTheirMessage() throws Exception {
        installWeChat();
        final LoginActivity screen = openLogin();
        click(waitFor(screen, LoginFragment.class), R.id.login_weixin);
        request(screen, IWXAPI.ACTION_SEND_REQ);
        String refused = app.getString(R.string.worring_error_token);
        String offline = app.getString(R.string.error_msg);
        // This response goes straight to the static handler, skipping WXEntryActivity, to check
        // that path as well.
        SendAuth.Resp noCode = new SendAuth.Resp();
        noCode.code = "";

        awaitToast(weChatAnswer(0, ""), refused); // WeChat's OAuth API answers 40029
        WXEntryActivity.onWeiChartResp(noCode);
        awaitToast(null, refused);
        // Every host lookup now fails, so each WeChat request ends in the offline message.
        OkHttpUtils.initClient(new okhttp3.OkHttpClient.Builder().dns(host -> {
            throw new java.net.UnknownHostException(host);
        }).build());
        awaitToast(weChatAnswer(0, "c3"), offline);
        // The direct handler path must also end with the offline text.
        WXEntryActivity.onWeiChartResp(noCode);
        awaitToast(null, offline);
        // None of the four failures stored a WeChat login flag.
        assertEquals("", UserStore.getWeiChartLogin(app));
        assertNothingStored(screen, server.identities.size());

        // a stored WeChat login whose refresh token WeChat refuses shows the login screen
        OkHttpUtils.initClient(weChat.client());
        // "expired" is stored as the refresh token; WeChat refuses it, so startLogin falls back to
        // the login fragment and shows the refused toast.
        UserStore.updataWeiChartLogin("at-x", "expired", "openid-x", app);
        HmManager.getInstance(app).startLogin();
        LoginActivity again = startNext(LoginActivity.class).get();
        waitFor(again, LoginFragment.class);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }

    private static void awaitToast(final Activity entry, final String text) throws Exception {
        // Waits for the toast text and, when an entry activity is given, for it to finish. The
        // reset afterwards keeps the next wait from matching the same toast.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()) && (entry == null || entry.isFinishing()));
        ShadowToast.reset();
    }

    @Test
    public void facebookLoginFromItsButton() throws Exception {
        // Environment 2 shows the Facebook and Google buttons; click asserts they are visible.
        Config.localEnviron = 2;
        LoginActivity screen = openLogin();
        click(waitFor(screen, LoginFragment.class), R.id.faceBook_login_bt);
        // Facebook answers with an access token and a user id, and the identity key below uses the
        // token.
        Intent sent = answer(screen, LoginManager.ACTION_LOGIN, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-at-1").putExtra(LoginManager.EXTRA_USER_ID, "fb-1"));
        assertEquals(Config.FaceBook_APP_ID, sent.getStringExtra(LoginManager.EXTRA_APP_ID));
        assertSignedIn(screen, Config.FACEBOOK + ":fb-at-1", 12);
        assertEquals("login", UserStore.getFaceBookLogin(app));
        assertEquals("fb-at-1", UserStore.getFaceBookToken(app));
    }

    @Test
    public void googleLoginFromItsButton() throws Exception {
        Config.localEnviron = 2;
        LoginActivity screen = openLogin();
        click(waitFor(screen, LoginFragment.class), R.id.google_signIn_bt);
        // Google's answer carries an account id and an id token; the identity key below uses the
        // id token.
        Intent sent = answer(screen, Auth.ACTION_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra(Auth.EXTRA_ID, "g-1").putExtra(Auth.EXTRA_ID_TOKEN, "g-idt-1"));
        assertEquals(Config.Google_APP_ID, sent.getStringExtra(Auth.EXTRA_SERVER_CLIENT_ID));
        assertSignedIn(screen, Config.GOOGLE + ":g-idt-1", 11);
        assertEquals("login", UserStore.getGoogleLogin(app));
        assertEquals("g-idt-1", UserStore.getGoogleToken(app));

        // A separate sign-in through GooglleSDK on a client built here must request the same
        // server client id.
        GoogleApiClient client = new GoogleApiClient.Builder(screen).addApi(Auth.GOOGLE_SIGN_IN_API,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(Config.Google_APP_ID).build()).build();
        GooglleSDK.googlleSDK().signIn(client);
        assertEquals(Config.Google_APP_ID, request(screen, Auth.ACTION_SIGN_IN).getStringExtra(Auth.EXTRA_SERVER_CLIENT_ID));
    }

    @Test
    public void qqErrorAndWeChatCancelStoreNothing() throws Exception {
        installWeChat();
        int identities = server.identities.size();
        LoginActivity screen = openLogin();
        LoginFragment login = waitFor(screen, LoginFragment.class);
        click(login, R.id.login_qq);
        // An error code inside an OK result must still be treated as a failure.
        answer(screen, Tencent.ACTION_LOGIN, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, -6).putExtra(Tencent.EXTRA_ERROR_MESSAGE, "refused"));
        click(login, R.id.login_qq);
        // A result with no openid must show error_31001 and store nothing.
        answer(screen, Tencent.ACTION_LOGIN, Activity.RESULT_OK, qqAnswer("qq-at-2").putExtra(Tencent.EXTRA_OPENID, (String) null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.error_31001), ShadowToast.getTextOfLatestToast());
        click(login, R.id.login_weixin);
        request(screen, IWXAPI.ACTION_SEND_REQ);
        int oauthRequests = weChat.requests.size();
        // With errCode -2, WXEntryActivity finishes at once, shows its cancel text and sends no
        // OAuth request.
        assertTrue(weChatAnswer(-2, null).isFinishing());
        assertEquals("取消登录请求", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(oauthRequests, weChat.requests.size());
        assertNothingStored(screen, identities);
    }

    @Test
    public void facebookCancelAndGoogleErrorStoreNothing() throws Exception {
        Config.localEnviron = 2;
        int identities = server.identities.size();
        LoginActivity screen = openLogin();
        LoginFragment login = waitFor(screen, LoginFragment.class);
        click(login, R.id.faceBook_login_bt);
        // A cancelled Facebook answer carries no data at all.
        answer(screen, LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        click(login, R.id.google_signIn_bt);
        // A status code in an OK result must end in the SDK's "failed" toast.
        answer(screen, Auth.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(Auth.EXTRA_STATUS_CODE, 7));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("failed,result is :"));
        // Joining the two strings checks both login flags are empty in one assert.
        assertEquals("", UserStore.getFaceBookLogin(app) + UserStore.getGoogleLogin(app));
        assertNothingStored(screen, identities);
    }

    @Test
    public void guestBindsQqThenWeChatFromBindFragment() throws Exception {
        installWeChat();
        // The guest is created first because binding attaches third-party identities to the guest
        // that is logged in.
        click(waitFor(openLogin(), LoginFragment.class), R.id.login_quick);
        awaitCall("loginSuccess");
        HmAccountServer.Account guest = server.accounts.get(UserStore.getQuickUserAccount(app));
        assertTrue(guest.quickReg);

        callback.calls.clear();
        // userBind opens LoginActivity on BindFragment rather than on the login fragment.
        HmManager.getInstance(app).userBind();
        LoginActivity screen = startNext(LoginActivity.class).get();
        click(waitFor(screen, BindFragment.class), R.id.login_qq);
        answer(screen, Tencent.ACTION_LOGIN, Activity.RESULT_OK, qqAnswer("qq-at-7"));
        // A bind is reported by BindUserAccount, not by loginSuccess.
        awaitCall("BindUserAccount");
        // assertSame shows the QQ identity maps to that very guest account object, not to a new
        // account.
        assertSame(guest, server.identities.get(Config.QQ + ":qq-at-7"));
        assertEquals(app.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        callback.calls.clear();
        HmManager.getInstance(app).userBind();
        screen = startNext(LoginActivity.class).get();
        click(waitFor(screen, BindFragment.class), R.id.login_weixin);
        request(screen, IWXAPI.ACTION_SEND_REQ);
        weChatAnswer(0, "c7");
        awaitCall("BindUserAccount");
        assertSame(guest, server.identities.get(Config.WECHAT + ":openid-c7"));
        assertTrue(screen.isFinishing());
        // Both identities ended up linked to the one guest.
        assertEquals(2, guest.linked.size());
    }

    @Test
    public void shareSendsTheImageAndItsThumbnail() throws Exception {
        // Granted up front, so a check for writing to external storage passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        File png = new File(app.getCacheDir(), "share.png");
        Bitmap picture = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WechatShareManager share = WechatShareManager.GetInstance(game);
        installWeChat();
        share.shareByWebchat(png.getPath(), WechatShareManager.WECHAT_SHARE_TYPE_FRENDS);
        Intent sent = request(game, IWXAPI.ACTION_SEND_REQ);
        assertEquals(IWXAPI.WECHAT_PACKAGE, sent.getPackage());
        assertEquals(SendMessageToWX.TYPE, sent.getStringExtra("req_type"));
        assertEquals(WechatShareManager.WECHAT_SHARE_TYPE_FRENDS, sent.getIntExtra(SendMessageToWX.EXTRA_SCENE, -1));
        byte[] imageData = sent.getByteArrayExtra(WXImageObject.EXTRA_IMAGE_DATA);
        Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        // The image sent is 1920x1280, four times the 480x320 source on each side.
        assertEquals(1920, image.getWidth());
        assertEquals(1280, image.getHeight());
        byte[] thumbData = sent.getByteArrayExtra(WXMediaMessage.EXTRA_THUMB_DATA);
        Bitmap thumb = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
        // The thumbnail is a 40x40 square even though the source has a 3:2 shape.
        assertEquals(40, thumb.getWidth());
        assertEquals(40, thumb.getHeight());

        int oauthRequests = weChat.requests.size();
        // A share reply, marked by its req_type, arrives through the same WXEntryActivity as a
        // login reply.
        Intent shared = new Intent(app, WXEntryActivity.class).putExtra(IWXAPI.EXTRA_ERR_CODE, 0).putExtra("req_type", SendMessageToWX.TYPE);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, shared).setup().get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // A share reply must not start an OAuth exchange: the WeChat request count stays the same.
        assertEquals(oauthRequests, weChat.requests.size());
    }
}
