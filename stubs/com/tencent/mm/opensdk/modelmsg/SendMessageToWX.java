// Stand-in for the WeChat SDK's SendMessageToWX: the share request (Req: message and scene, sent
// as the message's extras (see WXMediaMessage) plus EXTRA_SCENE "scene" (int) and
// BaseReq.EXTRA_REQ_TYPE "req_type" = TYPE "SendMessageToWX") and the WeChat app's answer (Resp:
// errCode, errStr; see IWXAPI).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendMessageToWX {
    public static final String TYPE = "SendMessageToWX";
    public static final String EXTRA_SCENE = "scene";

    private SendMessageToWX() {
    }

    /**
     * The SDK's Req also defines scene constants such as WXSceneSession and WXSceneTimeline, which
     * are absent here.
     */
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(EXTRA_REQ_TYPE, TYPE);
            bundle.putInt(EXTRA_SCENE, scene);
            if (message != null) {
                message.toBundle(bundle);
            }
        }
    }

    public static class Resp extends BaseResp {
    }
}
