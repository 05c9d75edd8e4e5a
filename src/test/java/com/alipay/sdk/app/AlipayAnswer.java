package com.alipay.sdk.app;

/** For tests: what the Alipay stand-in's payV2 answers ("9000" paid, "6001" left unpaid). */
public class AlipayAnswer {

    public static void set(String resultStatus) {
        PayTask.resultStatus = resultStatus;
    }
}
