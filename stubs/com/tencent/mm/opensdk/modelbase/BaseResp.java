// Stand-in for the WeChat SDK's BaseResp: the WeChat app's answer as IWXAPI.handleIntent reads
// it (see IWXAPI for the extras). errCode is one of ErrCode's values, or another code the app
// reported.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /**
     * This ErrCode lacks the SDK's ERR_COMM (-1), ERR_SENT_FAILED (-3) and ERR_UNSUPPORT (-5).
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
        int ERR_BAN = -6;
    }
}
