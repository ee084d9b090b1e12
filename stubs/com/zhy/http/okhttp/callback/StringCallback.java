// Stand-in for okhttputils' StringCallback: receives, on the main thread, the body of a request
// made through OkHttpUtils (onResponse) or its failure (onError: no connection, a non-2xx
// status, or an unusable URL). id is the request's id (0; the callers set none).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Unlike okhttputils, there are no onBefore, onAfter or inProgress hooks here.
 */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
