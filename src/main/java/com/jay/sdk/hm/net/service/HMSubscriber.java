/*
 * Base Subscriber for the network calls, with logging defaults for completion and error and an
 * empty onNext, so subclasses override only what they need. analysisError turns a positive server
 * error code into a localized message from the app's string resources, using the supplied Context.
 * Codes without a case give an empty string, and so do zero and negative codes. If a resource
 * lookup throws, a generic resource message is returned instead.
 */
package com.jay.sdk.hm.net.service;

import android.content.Context;
import android.util.Log;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.utils.HMLog;

import rx.Subscriber;

public abstract class HMSubscriber<T> extends Subscriber<T>{

    /**
     * Only logs; a subclass that must react to completion has to override this.
     */
    @Override
    public void onCompleted() {
        HMLog.i("onCompleted");
    }

    /**
     * Logs the throwable's text but neither rethrows nor shows it, so showing a failure to the
     * user needs an override.
     */
    @Override
    public void onError(Throwable e) {
        HMLog.i("onError");
        HMLog.i(e.toString());

    }

    /**
     * Empty by default: a subclass that does not override this drops every result.
     */
    @Override
    public void onNext(T t) {

    }
    /**
     * Returns a message for a known code and "" for an unknown positive code. Zero or below also
     * returns "", without touching context. Example: 21001 reads R.string.error_21001. 21004 has
     * no case, so error stays "" and that is returned.
     */
    protected String analysisError(int  errorCode, Context context) {
        if (errorCode > 0) {
            String error = "";
            try {
                // Each case maps a code to the resource whose name carries the same number. Adding
                // a code needs both a new case here and a matching string resource, since R.string
                // entries are generated from resources.
                switch (errorCode) {
                    case 21001:
                        error = context.getString(R.string.error_21001);
                        break;
                    case 21002:
                        error = context.getString(R.string.error_21002);
                        break;
                    case 21003:
                        error = context.getString(R.string.error_21003);
                        break;
                    case 21005:
                        error = context.getString(R.string.error_21005);
                        break;
                    case 21006:
                        error = context.getString(R.string.error_21006);
                        break;
                    case 21007:
                        error = context.getString(R.string.error_21007);
                        break;
                    case 21008:
                        error = context.getString(R.string.error_21008);
                        break;
                    case 21009:
                        error = context.getString(R.string.error_21009);
                        break;
                    case 21011:
                        error = context.getString(R.string.error_21011);
                        break;
                    case 21012:
                        error = context.getString(R.string.error_21012);
                        break;
                    case 21016:
                        error = context.getString(R.string.error_21016);
                        break;
                    case 21017:
                        error = context.getString(R.string.error_21017);
                        break;
                    case 24001:
                        error = context.getString(R.string.error_24001);
                        break;
                    case 21201:
                        error = context.getString(R.string.error_21201);
                        break;
                    case 21202:
                        error = context.getString(R.string.error_21202);
                        break;
                    case 21203:
                        error = context.getString(R.string.error_21203);
                        break;
                    case 21204:
                        error = context.getString(R.string.error_21204);
                        break;
                    case 21205:
                        error = context.getString(R.string.error_21205);
                        break;
                    case 21206:
                        error = context.getString(R.string.error_21206);
                        break;
                    case 21207:
                        error = context.getString(R.string.error_21207);
                        break;
                    case 23002:
                        error = context.getString(R.string.error_23002);
                        break;
                    case 30007:
                        error = context.getString(R.string.error_30007);
                        break;
                    case 31001:
                        error = context.getString(R.string.error_31001);
                        break;
                    case 31002:
                        error = context.getString(R.string.error_31002);
                        break;
                    case 31003:
                        error = context.getString(R.string.error_31003);
                        break;
                    case 31004:
                        error = context.getString(R.string.error_31004);
                        break;
                    case 31005:
                        error = context.getString(R.string.error_31005);
                        break;
                    case 31006:
                        error = context.getString(R.string.error_31006);
                        break;
                    case 31007:
                        error = context.getString(R.string.error_31007);
                        break;
                    case 31010:
                        error = context.getString(R.string.error_31010);
                        break;
                    case 31013:
                        error = context.getString(R.string.error_31013);
                        break;
                    case 31014:
                        error = context.getString(R.string.error_31014);
                        break;
                    case 31015:
                        error = context.getString(R.string.error_31015);
                        break;
                    case 33301:
                        error = context.getString(R.string.error_33301);
                        break;
                    case 33302:
                        error = context.getString(R.string.error_33302);
                        break;
                    case 33303:
                        error = context.getString(R.string.error_33303);
                        break;
                    case 33306:
                        error = context.getString(R.string.error_33306);
                        break;
                    case 50000:
                        error = context.getString(R.string.error_50000);
                        break;
                    case 50001:
                        error = context.getString(R.string.error_50001);
                        break;
                    case 50002:
                        error = context.getString(R.string.error_50002);
                        break;
                    case 50003:
                        error = context.getString(R.string.error_50003);
                        break;
                    case 50005:
                        error = context.getString(R.string.error_50005);
                        break;
                    case 50006:
                        error = context.getString(R.string.error_50006);
                        break;
                    case 50007:
                        error = context.getString(R.string.error_50007);
                        break;
                    case 50203:
                        error = context.getString(R.string.error_50203);
                        break;
                }
            } catch (Exception e) {
                // fall back to the generic error message
                HMLog.printStackTrace(e);
                // Logs the Context that was passed in, next to the stack trace printed above.
                Log.i("context", "context ：" + context);
                // Any lookup failure maps to the generic error_00000 message rather than an empty
                // string.
                return context.getString(R.string.error_00000);
            }
            // Reached after a matched case, or when no case matched, in which case it is still "".
            return error;
        }
        // Zero and negative codes skip the lookup entirely.
        return "";
    }
}
