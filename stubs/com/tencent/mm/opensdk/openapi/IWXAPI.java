// Stand-in for the WeChat SDK's IWXAPI (WeChat sign-in and sharing; the service is not
// rebuilt). Made by WXAPIFactory.createWXAPI(context, appId, checkSignature).
//
// isWXAppInstalled asks the PackageManager for the package WECHAT_PACKAGE ("com.tencent.mm").
// sendReq only hands the request to the WeChat app, and only when it is installed (else it
// returns false and sends nothing): Intent(ACTION_SEND_REQ) for package WECHAT_PACKAGE, with the
// extra EXTRA_APP_ID ("appId") and the request's own (BaseReq.toBundle: "transaction",
// "req_type", and for SendAuth "scope", "state"; for SendMessageToWX "scene", "thumbData",
// "imageData"), is started for result with REQUEST_CODE when the context given to createWXAPI is
// an Activity, else started as a new task.
//
// The WeChat app's answer is an Intent (the one that starts the caller's WXEntryActivity) given
// to handleIntent. One carrying EXTRA_ERR_CODE ("errCode", int) becomes a SendAuth.Resp with
// errCode, errStr (EXTRA_ERR_STR "errStr"), code (EXTRA_CODE "code") and state (EXTRA_STATE
// "state"), or, when its "req_type" is SendMessageToWX.TYPE (a share's answer), a
// SendMessageToWX.Resp with errCode and errStr; either is passed to the handler's onResp, and
// handleIntent returns true; any other Intent returns false.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Only four methods are declared here; the SDK's IWXAPI also has others, such as unregisterApp,
 * openWXApp and getWXAppSupportAPI.
 */
public interface IWXAPI {
    String WECHAT_PACKAGE = "com.tencent.mm";
    String ACTION_SEND_REQ = "com.tencent.mm.stub.SEND_REQ";
    int REQUEST_CODE = 20303;
    String EXTRA_APP_ID = "appId";
    String EXTRA_ERR_CODE = "errCode";
    String EXTRA_ERR_STR = "errStr";
    String EXTRA_CODE = "code";
    String EXTRA_STATE = "state";

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
