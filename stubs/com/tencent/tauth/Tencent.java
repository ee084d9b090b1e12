// Stand-in for the QQ SDK's Tencent (QQ sign-in; the service is not rebuilt).
//
// login(fragment, scope, listener) only hands the request to the QQ app: the fragment starts
// Intent(ACTION_LOGIN) for result with request code REQUEST_LOGIN and the extras
// EXTRA_APP_ID ("appid") and EXTRA_SCOPE ("scope").
//
// The QQ app's answer is the result Intent delivered to that request code; the caller passes it
// to onActivityResult (which keeps the session) and to the static onActivityResultData (which
// tells the listener given there). Answer extras:
//   EXTRA_OPENID ("openid"), EXTRA_ACCESS_TOKEN ("access_token"), EXTRA_EXPIRES_IN ("expires_in")
//     with RESULT_OK: onComplete(JSONObject holding those three, as given);
//   EXTRA_ERROR_CODE ("error_code", int), EXTRA_ERROR_MESSAGE ("error_message"),
//   EXTRA_ERROR_DETAIL ("error_detail"): onError(UiError), whatever the result code;
//   anything else (RESULT_CANCELED, no Intent): onCancel().
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String ACTION_LOGIN = "com.tencent.tauth.stub.LOGIN";
    public static final int REQUEST_LOGIN = 20301;
    public static final String EXTRA_APP_ID = "appid";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_OPENID = "openid";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_EXPIRES_IN = "expires_in";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";
    public static final String EXTRA_ERROR_DETAIL = "error_detail";

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra(EXTRA_APP_ID, appId)
                .putExtra(EXTRA_SCOPE, scope);
        fragment.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    /** Keeps the openid and token of a successful login answer; true for a login answer. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && !data.hasExtra(EXTRA_ERROR_CODE)
                && data.hasExtra(EXTRA_ACCESS_TOKEN)) {
            setAccessToken(string(data, EXTRA_ACCESS_TOKEN), string(data, EXTRA_EXPIRES_IN));
            setOpenId(string(data, EXTRA_OPENID));
        }
        return true;
    }

    /** Tells listener the outcome of a login answer; true for a login answer. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (data != null && data.hasExtra(EXTRA_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, -1),
                    data.getStringExtra(EXTRA_ERROR_MESSAGE), data.getStringExtra(EXTRA_ERROR_DETAIL)));
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            JSONObject response = new JSONObject();
            Bundle extras = data.getExtras();
            try {
                for (String key : new String[]{EXTRA_OPENID, EXTRA_ACCESS_TOKEN, EXTRA_EXPIRES_IN}) {
                    if (extras != null && extras.get(key) != null) {
                        response.put(key, extras.get(key));
                    }
                }
            } catch (JSONException e) {
                listener.onError(new UiError(-1, "unreadable answer", e.toString()));
                return true;
            }
            listener.onComplete(response);
        } else {
            listener.onCancel();
        }
        return true;
    }

    private static String string(Intent data, String key) {
        Object value = data.getExtras() == null ? null : data.getExtras().get(key);
        return value == null ? null : String.valueOf(value);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * The SDK's getOpenId, isSessionValid and logout are absent from this stub.
     */
    public String getAccessToken() {
        return accessToken;
    }
}
