// Stand-in for the WeChat SDK's BaseReq: a request sent to the WeChat app by IWXAPI.sendReq,
// which writes its fields into the request Intent's extras through toBundle
// (EXTRA_TRANSACTION "transaction" here; EXTRA_REQ_TYPE "req_type", naming the request's kind,
// and the rest in each subclass).
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * The SDK's BaseReq also carries openId and declares abstract getType and checkArgs, which are
 * absent here.
 */
public abstract class BaseReq {
    public static final String EXTRA_TRANSACTION = "transaction";
    public static final String EXTRA_REQ_TYPE = "req_type";

    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString(EXTRA_TRANSACTION, transaction);
    }
}
