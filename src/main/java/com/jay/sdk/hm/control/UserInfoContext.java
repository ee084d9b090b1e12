/*
 * Fetches profile data for a third-party login and keeps the raw JSON. fetchOtherUserInfo reads
 * the reply body as text and parses it with Gson. On a non-positive error code it passes the
 * result and the text to userInfoOtherSuccess, which labels the result by auth_type and stores the
 * JSON through UserStore.
 */
package com.jay.sdk.hm.control;

import com.google.gson.Gson;
import com.jay.sdk.hm.net.bean.UserInforOtherResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class UserInfoContext extends AllNeedContext {

    public static void fetchOtherUserInfo(final String accessToken, final boolean pop) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("access_token", accessToken);
        APIUtil.getUtil().GetUserInfoReg(paramMap, new HMSubscriber<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                super.onNext( responseBodyResponse );
                try {
                    // The body is read once into json so the same text can be both parsed and
                    // stored. A missing body or malformed JSON throws, and the exception is only
                    // logged.
                    String json = responseBodyResponse.body().string();
                    UserInforOtherResult userInforResult = new Gson().fromJson( json, UserInforOtherResult.class );
                    if (userInforResult.error <= 0) {
                        userInfoOtherSuccess( accessToken, userInforResult, json);
                    } else {
                        // With pop set, a failed reply still leads to no action.
                        if (pop) {

                        }
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace( e );
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError( e );

            }
        });
    }

    private static void userInfoOtherSuccess(final String token, UserInforOtherResult result, String json) {
        // auth_type 13 gets the QQ login label and 14 gets the WeChat label; any other value keeps
        // userName as parsed.
        if (result.auth_type == 13) {
            result.userName = "QQ登录";
        }

        if ( result.auth_type == 14) {
            result.userName = "微信登录";
        }

        // The original json text is what gets stored, so the userName set above is not part of the
        // saved data.
        UserStore.setOtherUserInfo_WeiChar( context, json);  //Json数据
    }
}
