package cn.melsaza.dalnotra.caiq.entity;

import java.util.Map;

/**
 * The result map of an Alipay authorization (authV2): resultStatus ("9000" on success), memo and
 * result, an "&"-joined list of key=value pairs such as result_code and auth_code. The result code
 * ("200" on success) is read out of result; with removeBrackets the quotes around it are dropped.
 */
public class AuthResultData {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;

    public AuthResultData(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                if (removeBrackets && resultCode.startsWith("\"") && resultCode.endsWith("\"")
                        && resultCode.length() > 1) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * The whole result string, not only the auth code.
     */
    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }
}
