// Stand-in for the Alipay SDK (com.alipay.sdk): there is no Alipay app or server here, so payV2
// pays nothing and answers resultStatus "6001", the user left without paying. Only a test in this
// package can change the answer (resultStatus).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    // For tests only: the resultStatus payV2 answers.
    static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        return result;
    }
}
