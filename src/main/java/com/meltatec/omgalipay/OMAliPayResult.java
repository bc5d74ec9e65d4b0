package com.meltatec.omgalipay;

import java.util.Map;

/**
 * Reads the result map of Alipay's PayTask.payV2: resultStatus ("9000" paid, "6001" cancelled,
 * ...), result and memo.
 */
public class OMAliPayResult {
    public String resultStatus;
    public String result;
    public String memo;

    public OMAliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
