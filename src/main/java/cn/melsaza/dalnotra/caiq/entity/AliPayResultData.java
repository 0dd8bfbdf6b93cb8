/*
 * Copies the raw payment result map into three strings and formats them for logging through
 * toString.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.Map;

/**
 * The result map of an Alipay payment (payV2): resultStatus ("9000" paid, "6001" cancelled),
 * result and memo.
 */
public class AliPayResultData {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A key missing from the map leaves its field null. A null map throws NullPointerException.
     */
    public AliPayResultData(Map<String, String> rawResult) {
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

    @Override
    public String toString() {
        // A null field prints as the text null inside its braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
