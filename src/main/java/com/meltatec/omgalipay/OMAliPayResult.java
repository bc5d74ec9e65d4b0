/*
 * Copies the two fields out of the raw result map once, at construction. A null map or a missing
 * key leaves that field null, which callers must allow for.
 */
package com.meltatec.omgalipay;

import java.util.Map;

/**
 * Reads the result map of Alipay's PayTask.payV2: resultStatus ("9000" paid, "6001" cancelled,
 * ...) and result.
 */
public class OMAliPayResult {
    public String resultStatus;
    public String result;

    public OMAliPayResult(Map<String, String> rawResult) {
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
