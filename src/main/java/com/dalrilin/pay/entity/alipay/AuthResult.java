/*
 * The constructor reads the three entries from the answer map and keeps them as given; resultCode
 * is the only derived field.
 */
package com.dalrilin.pay.entity.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * An authorisation answer: resultStatus, result and memo, with result_code read from result
 * ("k=v&k=v"; values in quotes when removeBrackets is false keep them).
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (!TextUtils.isEmpty(result)) {
            // Splits on every '&', and if result_code appears twice the last one wins. With result
            // 'success=true&result_code="200"', removeBrackets true gives 200, while false keeps
            // "200" in its quotes.
            for (String value : result.split("&")) {
                if (value.startsWith("result_code=")) {
                    resultCode = value.substring("result_code=".length());
                    // Both a leading and a trailing quote are needed; a value quoted on one side
                    // only is kept as it is.
                    if (removeBrackets && resultCode.startsWith("\"") && resultCode.endsWith("\"")) {
                        resultCode = resultCode.substring(1, resultCode.length() - 1);
                    }
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        // resultCode is printed under the label authCode.
        return "authCode={" + resultCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo + "}; result={" + result + "}";
    }
}
