// Stand-in for the WeChat SDK's SendAuth: the sign-in request (Req: scope and state, sent as the
// extras EXTRA_SCOPE "scope" and EXTRA_STATE "state" with BaseReq.EXTRA_REQ_TYPE "req_type" =
// TYPE "SendAuth") and the WeChat app's answer (Resp: errCode, errStr, code, state; see IWXAPI).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static final String TYPE = "SendAuth";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_STATE = "state";

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(EXTRA_REQ_TYPE, TYPE);
            bundle.putString(EXTRA_SCOPE, scope);
            bundle.putString(EXTRA_STATE, state);
        }
    }

    /**
     * The SDK's SendAuth.Resp also carries url, lang and country, which this stub never fills.
     */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
