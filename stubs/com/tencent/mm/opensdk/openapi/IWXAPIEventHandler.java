// Stand-in for the WeChat SDK's IWXAPIEventHandler: told by IWXAPI.handleIntent of an answer
// from the WeChat app (onResp). onReq (requests coming from WeChat) is never called here.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
