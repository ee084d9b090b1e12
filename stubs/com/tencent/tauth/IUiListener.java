// Stand-in for the QQ SDK's IUiListener: told the outcome of a QQ login that came back through
// Tencent.onActivityResultData (see Tencent for the answer's extras).
package com.tencent.tauth;

public interface IUiListener {
    /** response: an org.json.JSONObject with openid, access_token and expires_in. */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
