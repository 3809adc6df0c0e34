package com.welsatec.sweetfun.http.bean;

import java.util.Map;

/**
 * The map that Alipay's PayTask.payV2 returns: resultStatus "9000" is a payment made.
 */
public class AlipayResult {
    private String resultStatus;
    private String result;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
